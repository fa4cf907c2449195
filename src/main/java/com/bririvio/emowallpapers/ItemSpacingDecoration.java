package com.bririvio.emowallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the items by the given dp: half of it on each side of every item. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public ItemSpacingDecoration(Context context, float dp) {
        // 4 dp at density 1.5 gives round(3.0) = 3 px per side, so 6 px between neighbours.
        halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        // Outer edges get only the half spacing.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}

/*
 * Stand-in for the support library's RecyclerView, which no registry here serves: it hands on
 * to android.widget.GridView, with the columns of its layout manager, and keeps only the members
 * that the galleries call.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends GridView here, while the library's RecyclerView extends ViewGroup and lays out its
 * children through the LayoutManager.
 */
public class RecyclerView extends GridView {
    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Every GridView cell is measured on its own, so there is nothing to skip.
    }

    public void setLayoutManager(LayoutManager layout) {
        setNumColumns(layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1);
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = adapter.onCreateViewHolder(parent, 0);
                    Rect offsets = new Rect();
                    for (ItemDecoration decor : decorations) {
                        decor.getItemOffsets(offsets, holder.itemView, RecyclerView.this);
                    }
                    // Offsets become the item's own padding here, set once when a view is created;
                    // the library's RecyclerView keeps them outside the child and asks the
                    // decorations again on each layout.
                    holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
                    holder.itemView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        });
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }
}

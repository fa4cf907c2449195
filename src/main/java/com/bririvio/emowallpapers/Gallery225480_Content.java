/*
 * Shows one full-size photo. The int extra "index_position" picks a file name from a string-array
 * resource, that name is joined to a folder to form an asset path, and the decoded asset is set on
 * an ImageView that fills the content view. Subclasses choose the folder and the array through the
 * protected constructor.
 */
package com.bririvio.emowallpapers;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The detail screen of Gallery225480: the full-size photo at the "index_position" extra. */
public class Gallery225480_Content extends Activity {
    private final String resourceDir;
    private final int photoFilesArrayId;

    public Gallery225480_Content() {
        this("Gallery225480/gallery_0", R.array.Gallery225480_photo_files);
    }

    protected Gallery225480_Content(String resourceDir, int photoFilesArrayId) {
        this.resourceDir = resourceDir;
        this.photoFilesArrayId = photoFilesArrayId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        setContentView(photo);

        // A missing extra gives 0, the first photo; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        int index = getIntent().getIntExtra("index_position", 0);
        String assetPath = resourceDir + "/" + getResources().getStringArray(photoFilesArrayId)[index];
        try {
            InputStream in = getAssets().open(assetPath);
            try {
                photo.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w("Gallery", "Cannot read " + assetPath, e);
        }
    }
}

package com.bririvio.emowallpapers;

/** The detail screen of Gallery225481: the full-size photo at the "index_position" extra. */
public class Gallery225481_Content extends Gallery225480_Content {
    /**
     * The same screen, over the second gallery's asset folder and file list.
     */
    public Gallery225481_Content() {
        super("Gallery225481/gallery_1", R.array.Gallery225481_photo_files);
    }
}

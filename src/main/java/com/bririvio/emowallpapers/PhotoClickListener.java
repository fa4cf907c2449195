package com.bririvio.emowallpapers;

public interface PhotoClickListener {
    void onPhotoClick(int index);
}

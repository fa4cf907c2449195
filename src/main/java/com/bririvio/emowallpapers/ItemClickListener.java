/*
 * Callback that receives the position of a clicked item.
 */
package com.bririvio.emowallpapers;

public interface ItemClickListener {
    void onItemClick(int position);
}

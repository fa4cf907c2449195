/* Stand-in for the ad service's restriction check, which does not exist here: nothing is restricted. */
package com.bririvio.emowallpapers;

public class AdsHelper {
    public static boolean isWallpaperRestricted() {
        return false;
    }
}

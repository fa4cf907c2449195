/* Stand-in for the analytics service, which does not exist here: each event goes to the log. */
package com.bririvio.emowallpapers;

import android.util.Log;

public class Analytics {
    public static void trackEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}

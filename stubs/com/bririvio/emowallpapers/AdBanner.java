/* Stand-in for the ad service's banner, which does not exist here: it shows no ad. */
package com.bririvio.emowallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBanner {
    public static void load(Activity activity, LinearLayout layout) {
        // No ad service: the layout stays empty.
    }
}

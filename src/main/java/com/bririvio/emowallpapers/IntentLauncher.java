/*
 * Starts an intent from an activity; AndromoActivity's options menu launches through it.
 */
package com.bririvio.emowallpapers;

import android.app.Activity;
import android.content.Intent;

public class IntentLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

package com.bririvio.emowallpapers;

import android.content.Context;
import android.os.Process;

/** The id of this run of the app: its process id. */
public class IdProvider {
    public static int getId(Context context) {
        // A restarted process gets a new id.
        return Process.myPid();
    }
}

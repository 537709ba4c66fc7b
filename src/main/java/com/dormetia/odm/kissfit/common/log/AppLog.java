/*
 * Passes a tag and a message straight to Android's Log.d.
 */
package com.dormetia.odm.kissfit.common.log;

import android.util.Log;

public class AppLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}

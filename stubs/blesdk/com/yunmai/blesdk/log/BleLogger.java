// Stand-in for the scale SDK's logger (the SDK itself can't be had).
package com.yunmai.blesdk.log;

import android.util.Log;

public class BleLogger {
    public static void debug(String tag, String msg) {
        // Exception messages may be null, which android.util.Log refuses.
        Log.d(tag, String.valueOf(msg));
    }
}

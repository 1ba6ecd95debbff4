package com.altatro.paycontrol.sdk;

import android.util.Log;

/**
 * Stand-in for the signing SDK's logger (the SDK can't be had here): lines go to the Android log.
 */
class Logger2 {
    static void log(String tag, String message) {
        Log.d(tag, message);
    }
}

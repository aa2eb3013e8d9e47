/*
 * Both methods write the message to the Android debug log under the given tag.
 */
package com.valravan.videorecording.screen.recorder.utils;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

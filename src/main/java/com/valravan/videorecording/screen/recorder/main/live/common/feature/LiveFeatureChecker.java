package com.valravan.videorecording.screen.recorder.main.live.common.feature;

import android.os.Build;

public class LiveFeatureChecker {
    /** Live streaming needs the screen capture API of Android 5.0. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

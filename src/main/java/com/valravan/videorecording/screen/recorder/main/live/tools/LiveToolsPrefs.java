/*
 * Keeps one flag in the live tools preferences file. The flag reads true until
 * setFirstEnableFailure stores another value.
 */
package com.valravan.videorecording.screen.recorder.main.live.tools;

public class LiveToolsPrefs {
    public static boolean isFirstEnableFailure() {
        return LiveAccountStore.prefs().getBoolean("first_enable_failure", true);
    }

    public static void setFirstEnableFailure(boolean first) {
        LiveAccountStore.prefs().edit().putBoolean("first_enable_failure", first).apply();
    }
}

package com.valravan.videorecording.screen.recorder.main.live.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

public class LiveToolsPrefs {
    private static SharedPreferences prefs() {
        return DuRecorderApplication.getInstance().getSharedPreferences("live_tools", Context.MODE_PRIVATE);
    }

    public static boolean isFirstEnableFailure() {
        return prefs().getBoolean("first_enable_failure", true);
    }

    public static void setFirstEnableFailure(boolean first) {
        prefs().edit().putBoolean("first_enable_failure", first).apply();
    }
}

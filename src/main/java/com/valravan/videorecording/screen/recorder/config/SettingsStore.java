package com.valravan.videorecording.screen.recorder.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

/**
 * The app's stored settings.
 */
public class SettingsStore {
    private static final String PREFS_NAME = "sp_settings";
    private static final String KEY_LANGUAGE = "k_language";
    private static final String KEY_NOTIFICATION_DISMISSED = "k_notification_dismissed";

    private static SharedPreferences prefs() {
        return DuRecorderApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored language name (a LocaleUtils.LANGUAGES name), or defValue when none is stored.
     */
    public static String getLanguage(String defValue) {
        return prefs().getString(KEY_LANGUAGE, defValue);
    }

    /**
     * Stores whether the recorder notification has been dismissed.
     */
    public static void setNotificationDismissed(boolean dismissed) {
        prefs().edit().putBoolean(KEY_NOTIFICATION_DISMISSED, dismissed).apply();
    }
}

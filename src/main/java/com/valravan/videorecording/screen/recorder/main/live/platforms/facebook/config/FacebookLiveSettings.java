/*
 * Stores the Facebook live privacy and target type in the "facebook_live" preferences. The
 * preferences are opened on each call through the application instance, so DuRecorderApplication
 * must already have been created.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

/**
 * Where and to whom the Facebook live goes: privacy EVERYONE, ALL_FRIENDS or SELF, and the target
 * type (see FacebookPageUtils).
 */
public class FacebookLiveSettings {
    private static final FacebookLiveSettings INSTANCE = new FacebookLiveSettings();

    public static FacebookLiveSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return DuRecorderApplication.getInstance().getSharedPreferences("facebook_live", Context.MODE_PRIVATE);
    }

    public String getPrivacy() {
        // EVERYONE is used until a privacy has been saved.
        return prefs().getString("privacy", "EVERYONE");
    }

    public void setPrivacy(String privacy) {
        // apply writes to disk in the background, but getPrivacy sees the new value at once
        // through the shared in-memory preferences.
        prefs().edit().putString("privacy", privacy).apply();
    }

    public void setTargetType(int type) {
        prefs().edit().putInt("target_type", type).apply();
    }
}

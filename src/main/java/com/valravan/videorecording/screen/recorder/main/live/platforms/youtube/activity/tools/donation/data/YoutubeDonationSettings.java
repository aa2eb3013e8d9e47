/*
 * Stores the YouTube donation-list switch in private shared preferences named "youtube_donation".
 * Access goes through the single instance.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.donation.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

/**
 * The stored donation settings of YouTube lives.
 */
public class YoutubeDonationSettings {
    private static final YoutubeDonationSettings INSTANCE = new YoutubeDonationSettings();
    private static final String KEY_LIST_ENABLED = "donation_list_enabled";

    public static YoutubeDonationSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // The preferences are looked up on each call, through the application instance, instead of
        // being cached.
        return DuRecorderApplication.getInstance().getSharedPreferences("youtube_donation", Context.MODE_PRIVATE);
    }

    public boolean isDonationListEnabled() {
        // Defaults to false when the key was never written.
        return prefs().getBoolean(KEY_LIST_ENABLED, false);
    }

    public void setDonationListEnabled(boolean enabled) {
        // apply writes in the background; the in-memory value changes at once, so a read right
        // after sees the new value.
        prefs().edit().putBoolean(KEY_LIST_ENABLED, enabled).apply();
    }
}

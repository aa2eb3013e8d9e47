/*
 * Keeps the per-platform multicast choices as booleans in the "multicast" preferences, opened on
 * each call through the application instance. Every getter defaults to true, so on a fresh install
 * YouTube, Facebook and Twitch are all selected and Facebook is enabled. The setters use apply,
 * which writes to disk in the background.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

/**
 * Stored multicast choices. A platform counts as selected until the user unselects it.
 */
public class MulticastConfig {
    private static final MulticastConfig INSTANCE = new MulticastConfig();

    public static MulticastConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return DuRecorderApplication.getInstance().getSharedPreferences("multicast", Context.MODE_PRIVATE);
    }

    public boolean isFacebookEnabled() {
        return prefs().getBoolean("facebook_enabled", true);
    }

    public boolean isYoutubeSelected() {
        return prefs().getBoolean("youtube_selected", true);
    }

    /**
     * Only a stored false unselects a platform; storing true gives the same result as the default.
     */
    public void setYoutubeSelected(boolean selected) {
        prefs().edit().putBoolean("youtube_selected", selected).apply();
    }

    public boolean isFacebookSelected() {
        return prefs().getBoolean("facebook_selected", true);
    }

    public void setFacebookSelected(boolean selected) {
        prefs().edit().putBoolean("facebook_selected", selected).apply();
    }

    public boolean isTwitchSelected() {
        return prefs().getBoolean("twitch_selected", true);
    }

    public void setTwitchSelected(boolean selected) {
        prefs().edit().putBoolean("twitch_selected", selected).apply();
    }
}

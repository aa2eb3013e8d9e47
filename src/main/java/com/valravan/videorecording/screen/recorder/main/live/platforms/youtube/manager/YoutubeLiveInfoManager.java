/*
 * Holds YouTube live settings in one process-wide instance. The donation ranking period is read
 * from and written to a private preferences file on every call, so it survives restarts. The game
 * category is held only in memory.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;
import com.valravan.videorecording.screenrecorder.live.api.youtube.model.category.GameCategoryList;

/**
 * Stored information about the YouTube live.
 */
public class YoutubeLiveInfoManager {
    private static final YoutubeLiveInfoManager INSTANCE = new YoutubeLiveInfoManager();
    private static final String KEY_RANK_RANGE_DAYS = "rank_range_days";

    private GameCategoryList.GameInfo gameCategory;

    public static YoutubeLiveInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * The file is looked up again on each call rather than cached, so the application instance
     * must exist before any call.
     */
    private SharedPreferences prefs() {
        return DuRecorderApplication.getInstance().getSharedPreferences("youtube_live_info", Context.MODE_PRIVATE);
    }

    /** Days the donation ranking covers: 1 (this stream), 7 or 30. */
    public int getRankRangeDays() {
        // When nothing has been stored yet, the period reads as 1.
        return prefs().getInt(KEY_RANK_RANGE_DAYS, 1);
    }

    public void setRankRangeDays(int days) {
        // apply() writes to disk asynchronously, but a later getInt already sees the new value.
        prefs().edit().putInt(KEY_RANK_RANGE_DAYS, days).apply();
    }

    /** The chosen game category, or null. */
    public GameCategoryList.GameInfo getGameCategory() {
        return gameCategory;
    }
}

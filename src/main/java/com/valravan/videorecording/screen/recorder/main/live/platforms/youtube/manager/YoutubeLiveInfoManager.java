package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.manager;

import com.valravan.videorecording.screenrecorder.live.api.youtube.model.category.GameCategoryList;

/**
 * What the YouTube live is set up with.
 */
public class YoutubeLiveInfoManager {
    private static final YoutubeLiveInfoManager INSTANCE = new YoutubeLiveInfoManager();

    private GameCategoryList.GameInfo gameCategory;

    public static YoutubeLiveInfoManager getInstance() {
        return INSTANCE;
    }

    /** The chosen game category, or null. */
    public GameCategoryList.GameInfo getGameCategory() {
        return gameCategory;
    }
}

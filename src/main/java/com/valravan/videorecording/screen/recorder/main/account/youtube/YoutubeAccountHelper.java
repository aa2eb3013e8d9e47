/*
 * Supplies the single helper for the "youtube" platform. The instance is built eagerly, and
 * getInstance returns the same object whatever context it is given.
 */
package com.valravan.videorecording.screen.recorder.main.account.youtube;

import android.content.Context;

import com.valravan.videorecording.screen.recorder.main.account.AccountHelper;

/**
 * The Youtube account.
 */
public class YoutubeAccountHelper extends AccountHelper {
    private static final YoutubeAccountHelper INSTANCE = new YoutubeAccountHelper();

    private YoutubeAccountHelper() {
        super("youtube");
    }

    public static YoutubeAccountHelper getInstance(Context context) {
        return INSTANCE;
    }
}

/*
 * Supplies the single helper for the "twitch" platform. The instance is built eagerly and passes
 * that name to AccountHelper, which does all the sign-in work.
 */
package com.valravan.videorecording.screen.recorder.main.account.twitch;

import com.valravan.videorecording.screen.recorder.main.account.AccountHelper;

/**
 * The Twitch account.
 */
public class TwitchAccountHelper extends AccountHelper {
    private static final TwitchAccountHelper INSTANCE = new TwitchAccountHelper();

    private TwitchAccountHelper() {
        super("twitch");
    }

    public static TwitchAccountHelper getInstance() {
        return INSTANCE;
    }
}

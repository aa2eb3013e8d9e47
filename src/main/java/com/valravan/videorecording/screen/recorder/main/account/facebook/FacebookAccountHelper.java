/*
 * Supplies the single helper for the "facebook" platform. The instance is built eagerly and passes
 * that name to AccountHelper, which does all the sign-in work.
 */
package com.valravan.videorecording.screen.recorder.main.account.facebook;

import com.valravan.videorecording.screen.recorder.main.account.AccountHelper;

/**
 * The Facebook account.
 */
public class FacebookAccountHelper extends AccountHelper {
    private static final FacebookAccountHelper INSTANCE = new FacebookAccountHelper();

    private FacebookAccountHelper() {
        super("facebook");
    }

    public static FacebookAccountHelper getInstance() {
        return INSTANCE;
    }
}

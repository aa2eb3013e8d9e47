package com.valravan.videorecording.screen.recorder.main.account.twitch;

import standin.signin.SignIn;

public class TwitchAccountUtils {
    /** The signed-in Twitch account's name, or null. */
    public static String getUserName() {
        SignIn.Account account = SignIn.current("twitch");
        return account == null ? null : account.name;
    }
}

package com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.config;

public class FacebookPageUtils {
    /** Target types: 0 the user's own timeline, 1 a page, 2 a group. */
    public static int getDefaultTargetType() {
        return 0;
    }
}

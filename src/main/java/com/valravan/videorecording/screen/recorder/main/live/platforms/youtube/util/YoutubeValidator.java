/*
 * Checks a text field: null and the empty string both count as invalid, while anything else
 * passes, even spaces.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.util;

import android.text.TextUtils;

public class YoutubeValidator {
    /** An empty value is invalid. */
    public static boolean isInvalid(String value) {
        return TextUtils.isEmpty(value);
    }
}

/*
 * Checks text against Android's built-in email address pattern; the whole string must match, and
 * null is invalid.
 */
package com.valravan.videorecording.screen.recorder.utils;

import android.util.Patterns;

public class EmailUtils {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

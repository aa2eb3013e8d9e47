/*
 * Shows toasts from string resources through the application instance's context, so callers need
 * no Context of their own. show and showToast behave alike.
 */
package com.valravan.videorecording.screen.recorder.ui;

import android.widget.Toast;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

public class ToastUtils {

    public static void showToast(int resId) {
        Toast.makeText(DuRecorderApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        showToast(resId);
    }

    /**
     * A warning stays on screen longer than a plain toast.
     */
    public static void showWarning(int resId) {
        Toast.makeText(DuRecorderApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }
}

/*
 * Hides the soft keyboard tied to an activity's window, for use as that activity is destroyed.
 */
package com.valravan.videorecording.screen.recorder.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

    /**
     * Closes the soft keyboard that a destroyed screen may still hold.
     */
    public static void onActivityDestroyed(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Either the service or the window may be null. Hiding needs the decor view's window
        // token, and the 0 flags put no condition on hiding.
        if (imm != null && activity.getWindow() != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}

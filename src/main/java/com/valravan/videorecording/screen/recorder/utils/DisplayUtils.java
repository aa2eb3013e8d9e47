/*
 * Small display helpers: one broadcast that closes system dialogs, and a dp-to-pixel conversion.
 */
package com.valravan.videorecording.screen.recorder.utils;

import android.content.Context;
import android.content.Intent;

public class DisplayUtils {

    /**
     * Collapses the notification shade and other system dialogs.
     */
    public static void closeSystemDialogs(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating in order to round. For example, 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.0, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

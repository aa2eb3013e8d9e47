package com.baidu.a;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the page-analytics SDK that the base screen calls on resume, pause and touch. The
 * analytics service is not rebuilt; these calls only let the project's code run.
 */
public final class a_2 {
    private a_2() {
    }

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }

    public static void a(MotionEvent event, Activity activity) {
    }
}

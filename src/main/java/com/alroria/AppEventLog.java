/*
 * Sends named analytics events through Firebase Analytics using one shared instance created by
 * get; log skips events while the stored context is null and prints, rather than rethrows, any
 * exception.
 */
package com.alroria;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppEventLog {
    private Context context;

    private AppEventLog(Context context) {
        this.context = context;
    }

    public void log(String event) {
        try {
            if (context != null) {
                FirebaseAnalytics.getInstance(context).logEvent(event, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static AppEventLog inst;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static AppEventLog get(Context context) {
        synchronized (AppEventLog.class) {
            if (inst == null) {
                inst = new AppEventLog(context);
            }

            return inst;
        }
    }
}

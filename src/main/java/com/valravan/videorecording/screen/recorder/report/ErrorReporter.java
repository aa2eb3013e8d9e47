package com.valravan.videorecording.screen.recorder.report;

import android.util.Log;

/**
 * The one sink of every report and stats call: each event is written to the log. The analytics
 * service behind it is not part of this app.
 */
public class ErrorReporter {
    private static final String TAG = "DuReport";

    public static void init() {
    }

    public static void report(String category, String action, String label) {
        Log.i(TAG, category + "|" + action + "|" + label);
    }

    public static void onPageResume(String page) {
        report("page", "resume", page);
    }

    public static void reportDuration(String category, String action, String label, long duration) {
        report(category, action, label + ":" + duration);
    }

    public static void reportException(String message, Throwable t) {
        report("exception", message, String.valueOf(t));
    }

    public static void reportUserActive() {
        report("user", "active", null);
    }
}

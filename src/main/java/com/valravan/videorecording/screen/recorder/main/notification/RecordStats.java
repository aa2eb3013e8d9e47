/*
 * Logs clicks on the recorder notification to ErrorReporter as one "click" action whose label
 * names the button. The three fixed methods all go through reportClick, which also accepts any
 * other label.
 */
package com.valravan.videorecording.screen.recorder.main.notification;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Clicks on the recorder notification, into the report sink.
 */
public class RecordStats {
    private static final String CATEGORY = "record_notification";

    public static void reportStartClick() {
        reportClick("record_start");
    }

    public static void reportStopClick() {
        reportClick("record_stop");
    }

    public static void reportHomeClick() {
        reportClick("home");
    }

    public static void reportClick(String button) {
        // For example, reportHomeClick logs "record_notification|click|home".
        ErrorReporter.report(CATEGORY, "click", button);
    }
}

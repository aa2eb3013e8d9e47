/*
 * Logs a floating window "record_stop" event to ErrorReporter under the "floating_window"
 * category, with the caller's source as the label.
 */
package com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Floating window events, into the report sink.
 */
public class FloatingWindowStats {
    private static final String CATEGORY = "floating_window";

    public static void reportRecordStop(String from) {
        ErrorReporter.report(CATEGORY, "record_stop", from);
    }
}

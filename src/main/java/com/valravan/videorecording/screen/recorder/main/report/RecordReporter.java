/*
 * Logs recording and live streaming events to ErrorReporter under the "record" category. The error
 * methods put the type or platform into the action name and the error text into the label.
 */
package com.valravan.videorecording.screen.recorder.main.report;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Recording and live events, into the report sink.
 */
public class RecordReporter {
    private static final String CATEGORY = "record";

    public static void reportStart(String from) {
        ErrorReporter.report(CATEGORY, "record_start", from);
    }

    public static void reportStop(String from) {
        ErrorReporter.report(CATEGORY, "record_stop", from);
    }

    public static void reportLinkChannelClick(String platform) {
        ErrorReporter.report(CATEGORY, "link_channel_click", platform);
    }

    public static void reportStartClick(boolean youtube, boolean facebook, boolean twitch) {
        // The three flags are joined into one label, so YouTube and Twitch without Facebook give
        // "true_false_true".
        ErrorReporter.report(CATEGORY, "live_start_click", youtube + "_" + facebook + "_" + twitch);
    }

    public static void reportStartSuccess(int duration) {
        // The duration is logged as text in the label.
        ErrorReporter.report(CATEGORY, "live_start_success", String.valueOf(duration));
    }

    public static void reportStreamError(String type, String error) {
        ErrorReporter.report(CATEGORY, "stream_error_" + type, error);
    }

    public static void reportPlatformError(String platform, String error) {
        ErrorReporter.report(CATEGORY, "platform_error_" + platform, error);
    }
}

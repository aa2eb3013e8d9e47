/*
 * Sends multicast screen and session events to the error reporter, all under the one category
 * "multicast". Each method fixes the event name and builds the value string from its arguments.
 * Events without a detail pass null as the value.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.report;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Multicast events, into the report sink.
 */
public class MulticastController {
    private static final String CATEGORY = "multicast";

    public static void reportCheckBoxClick(String platform, boolean checked) {
        // The value joins the platform and the new state with an underscore, e.g. "twitch" and
        // true give "twitch_true".
        ErrorReporter.report(CATEGORY, "checkbox_click", platform + "_" + checked);
    }

    public static void reportLinkChannelClick(String platform) {
        ErrorReporter.report(CATEGORY, "link_channel_click", platform);
    }

    public static void reportEditTitleClick(String platform) {
        ErrorReporter.report(CATEGORY, "edit_title_click", platform);
    }

    public static void reportSettingsClick() {
        ErrorReporter.report(CATEGORY, "settings_click", null);
    }

    public static void reportStartClick(boolean youtube, boolean facebook, boolean twitch) {
        // The three flags are joined in a fixed order, YouTube then Facebook then Twitch. For
        // example, true, false, true gives "true_false_true".
        ErrorReporter.report(CATEGORY, "start_click", youtube + "_" + facebook + "_" + twitch);
    }

    public static void reportStartSuccess(int duration) {
        // The duration goes out as its decimal string; its unit is whatever the caller passes.
        ErrorReporter.report(CATEGORY, "start_success", String.valueOf(duration));
    }

    public static void reportPlatformError(String platform, String error) {
        // The platform is part of the event name, so each platform's errors form their own event.
        // The error text is the value.
        ErrorReporter.report(CATEGORY, "platform_error_" + platform, error);
    }

    public static void reportInvalidEndTime() {
        ErrorReporter.report(CATEGORY, "invalid_end_time", null);
    }

    public static void reportFetchStreamUrlFailed(String error) {
        ErrorReporter.report(CATEGORY, "fetch_stream_url_failed", error);
    }

    public static void reportStreamError(String error) {
        ErrorReporter.report(CATEGORY, "stream_error", error);
    }
}

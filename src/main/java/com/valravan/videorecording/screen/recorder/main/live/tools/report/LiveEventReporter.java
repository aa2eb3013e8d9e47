/*
 * Sends payout account and reward guide events to ErrorReporter under the "live_tools" category,
 * each as an action name with an optional label. The three check results share one action and
 * differ only in their label.
 */
package com.valravan.videorecording.screen.recorder.main.live.tools.report;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Reward and payout account events of the live tools.
 */
public class LiveEventReporter {
    private static final String CATEGORY = "live_tools";

    public static void onPaypalCleared() {
        // A null label is written by ErrorReporter as the text "null".
        ErrorReporter.report(CATEGORY, "paypal_cleared", null);
    }

    public static void onSaveClick() {
        ErrorReporter.report(CATEGORY, "paypal_save_click", null);
    }

    public static void onSaveError(String reason, String type) {
        // The type becomes part of the action name, so a type of "network" logs action
        // "paypal_save_error_network" with the reason as its label.
        ErrorReporter.report(CATEGORY, "paypal_save_error_" + type, reason);
    }

    public static void onCheckClick() {
        ErrorReporter.report(CATEGORY, "paypal_check_click", null);
    }

    public static void onCheckAvailable() {
        ErrorReporter.report(CATEGORY, "paypal_check_result", "available");
    }

    public static void onCheckLimited() {
        ErrorReporter.report(CATEGORY, "paypal_check_result", "limited");
    }

    public static void onCheckFailed() {
        ErrorReporter.report(CATEGORY, "paypal_check_result", "failed");
    }

    public static void onSettingsClick() {
        ErrorReporter.report(CATEGORY, "paypal_settings_click", null);
    }

    public static void onGuideStartClick() {
        ErrorReporter.report(CATEGORY, "reward_guide_start_click", null);
    }
}

/*
 * Reports user actions on the payout account screen through ErrorReporter, all under the
 * "live_common" category. There is one static method per action. Each sends a fixed event name
 * with no extra data.
 */
package com.valravan.videorecording.screen.recorder.main.live.common.report;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Payout account events of the live tools.
 */
public class LiveCommonEvents {
    private static final String CATEGORY = "live_common";

    public static void onUnbindClick() {
        ErrorReporter.report(CATEGORY, "paypal_unbind_click", null);
    }

    public static void onUnbindConfirm() {
        ErrorReporter.report(CATEGORY, "paypal_unbind_confirm", null);
    }

    public static void onAccountChanged() {
        ErrorReporter.report(CATEGORY, "paypal_account_changed", null);
    }

    public static void onSaveSuccess() {
        ErrorReporter.report(CATEGORY, "paypal_save_success", null);
    }

    public static void onAccountInput() {
        ErrorReporter.report(CATEGORY, "paypal_account_input", null);
    }
}

/*
 * Sends usage events of the live tools to ErrorReporter under "live_tools_stats". Booleans and
 * numbers are turned into text labels or action suffixes, so that each event is one category,
 * action and label line.
 */
package com.valravan.videorecording.screen.recorder.main.live.tools.stats;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Usage figures of the live tools (donation list, auto-replies).
 */
public class LiveToolsStats {
    private static final String CATEGORY = "live_tools_stats";

    public static void reportRewardGuideClick(String from) {
        ErrorReporter.report(CATEGORY, "reward_guide_click", from);
    }

    public static void reportSwitchChanged(String name, boolean on, boolean living) {
        // The name gets an "_on" or "_off" suffix, and the label is "living" or "idle". For
        // example, name "auto_reply" with on true and living false logs
        // "live_tools_stats|auto_reply_on|idle".
        ErrorReporter.report(CATEGORY, name + (on ? "_on" : "_off"), living ? "living" : "idle");
    }

    public static void reportTopDonationSwitch(boolean on) {
        ErrorReporter.report(CATEGORY, "top_donation_switch", on ? "on" : "off");
    }

    public static void reportRankRangeChanged(int days) {
        // The day count is logged as text, so 7 gives the label "7".
        ErrorReporter.report(CATEGORY, "rank_range_changed", String.valueOf(days));
    }

    public static void reportCustomReplyEditEnter(boolean add) {
        ErrorReporter.report(CATEGORY, "custom_reply_edit_enter", add ? "add" : "edit");
    }

    public static void reportCustomReplyEnableChanged(boolean enable) {
        ErrorReporter.report(CATEGORY, "custom_reply_enable", String.valueOf(enable));
    }

    public static void reportCustomReplySaved() {
        ErrorReporter.report(CATEGORY, "custom_reply_saved", null);
    }

    public static void reportCustomReplyDeleted() {
        ErrorReporter.report(CATEGORY, "custom_reply_deleted", null);
    }
}

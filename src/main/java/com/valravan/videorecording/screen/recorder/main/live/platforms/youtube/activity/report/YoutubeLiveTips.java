/*
 * Reports when the sync tip is shown and when it is clicked, as two events under one category with
 * no value.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.report;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

public class YoutubeLiveTips {
    public static void reportSyncTipShow() {
        ErrorReporter.report("youtube_live_tips", "sync_tip_show", null);
    }

    public static void reportSyncTipClick() {
        ErrorReporter.report("youtube_live_tips", "sync_tip_click", null);
    }
}

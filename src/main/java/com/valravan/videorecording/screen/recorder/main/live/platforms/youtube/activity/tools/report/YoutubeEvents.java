package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.report;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Events of the YouTube live tools screens.
 */
public class YoutubeEvents {

    public static void onPageShown() {
        ErrorReporter.report("youtube_tools", "paypal_page_show", null);
    }
}

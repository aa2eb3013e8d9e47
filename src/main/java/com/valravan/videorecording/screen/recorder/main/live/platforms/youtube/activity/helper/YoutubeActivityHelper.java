/*
 * Reports a download event from the YouTube activity, with the given name as the value.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.helper;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

public class YoutubeActivityHelper {
    public static void reportDownload(String name) {
        ErrorReporter.report("youtube_activity", "download", name);
    }
}

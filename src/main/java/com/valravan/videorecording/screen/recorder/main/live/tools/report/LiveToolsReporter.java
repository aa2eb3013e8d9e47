/*
 * Logs YouTube enable failure events under the "live_tools" category to ErrorReporter. The two
 * methods differ only in their action name, and neither passes a label.
 */
package com.valravan.videorecording.screen.recorder.main.live.tools.report;

import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

public class LiveToolsReporter {
    public static void reportEnableFailed() {
        ErrorReporter.report("live_tools", "youtube_enable_failed", null);
    }

    public static void reportFirstEnableFailed() {
        ErrorReporter.report("live_tools", "youtube_first_enable_failed", null);
    }
}

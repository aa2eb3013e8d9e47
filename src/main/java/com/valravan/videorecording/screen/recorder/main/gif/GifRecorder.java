package com.valravan.videorecording.screen.recorder.main.gif;

/**
 * Whether a GIF is being recorded; the GIF recording keeps this up to date.
 */
public class GifRecorder {
    static volatile boolean recording;

    public static boolean isRecording() {
        return recording;
    }
}

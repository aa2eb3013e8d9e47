package com.valravan.videorecording.screen.recorder.main.gif;

/**
 * Whether a GIF is being recorded. This app has no GIF recording of its own: nothing here sets
 * it, so it reads false.
 */
public class GifRecorder {
    static volatile boolean recording;

    public static boolean isRecording() {
        return recording;
    }
}

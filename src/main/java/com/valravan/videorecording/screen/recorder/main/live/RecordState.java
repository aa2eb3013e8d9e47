package com.valravan.videorecording.screen.recorder.main.live;

/**
 * Whether a live stream is running or starting; the live session keeps these up to date.
 */
public class RecordState {
    public static volatile boolean isLiving;
    public static volatile boolean isLivePending;
}

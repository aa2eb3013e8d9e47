package com.valravan.videorecording.screen.recorder;

/**
 * Feature switches.
 */
public class RecorderFlags {
    /** The multicast screen's tip about syncing the live with the live-gaming app. */
    public static boolean syncTipEnabled = true;
}

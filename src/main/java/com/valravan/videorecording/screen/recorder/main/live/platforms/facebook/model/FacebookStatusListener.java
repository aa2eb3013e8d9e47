package com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.model;

/**
 * Hears the status of the Facebook live that is being created.
 */
public interface FacebookStatusListener {
    void onStatus(String status);
}

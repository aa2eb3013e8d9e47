package com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.model;

/**
 * Hears why the Facebook live could not be created.
 */
public interface FacebookErrorListener {
    void onError(Exception e);
}

package com.valravan.videorecording.screen.recorder.main.live.common.stream.error;

/**
 * An error of a running live.
 */
public class LiveError extends Exception {
    public LiveError(String message) {
        super(message);
    }
}

package com.valravan.videorecording.screen.recorder;

/**
 * App-wide state shared by the screens.
 */
public class AppState {

    /**
     * Implemented by every screen, so that it can be told about app state changes.
     */
    public interface AppStateListener {
    }
}

/*
 * Declares the two listener interfaces a live session reports to. One follows the connection from
 * connecting to finished. The other reports the stream starting and its failures, including a live
 * error with its name.
 */
package com.valravan.videorecording.screen.recorder.main.live.common.stream.callback;

import com.valravan.videorecording.screen.recorder.main.live.common.stream.error.LiveError;

/**
 * What a live session tells the screens registered with it.
 */
public interface LiveSessionCallbacks {
    interface PermissionCallback {
        void onConnecting();

        void onConnected();

        void onDisconnected();

        void onConnectFinished();
    }

    interface StreamStatusCallback {
        void onMediaFailed(Exception e);

        void onConnectServerFailed();

        void onNeedMobilePermission();

        void onLiveError(LiveError error, String name);

        void onStreamStart();
    }
}

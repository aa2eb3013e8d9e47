/*
 * Creates a Facebook broadcast with the state's Facebook title and reports the outcome in two
 * ways: through the state's Facebook status and error listeners, and through a list of flow
 * callbacks. On success the status listener hears "LIVE" and the stream key is returned. On an
 * IOException the error listener receives the exception, and each callback receives one classified
 * failure.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.flow;

import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import standin.live.LiveServices;

/**
 * Creates the Facebook live; the state's status and error listeners hear how it went.
 */
public class FacebookLiveFlow {
    public interface Callback {
        void onNeedLogin();

        void onTimeout();

        void onLackLivePermission();

        void onOtherException(Exception reason);
    }

    /** Answers the live's stream key, or null after telling each callback why it failed. */
    public static String start(MulticastState state, List<Callback> callbacks) {
        MulticastState.FacebookInfo info = state.facebookInfo;
        try {
            String streamKey = LiveServices.createBroadcast("facebook", state.liveTitles.getFacebookTitle());
            if (info.statusListener != null) {
                info.statusListener.onStatus("LIVE");
            }
            return streamKey;
        } catch (IOException e) {
            if (info.errorListener != null) {
                info.errorListener.onError(e);
            }
            // Only an ApiException carries a reason. Other IOExceptions get an empty reason, so
            // they fall through to onOtherException unless they are timeouts.
            String reason = e instanceof LiveServices.ApiException ? ((LiveServices.ApiException) e).reason : "";
            for (Callback callback : callbacks) {
                // A timeout is checked first, so it takes precedence over any reason. For example,
                // the reason "login" calls onNeedLogin and "permission" calls
                // onLackLivePermission.
                if (e instanceof SocketTimeoutException) {
                    callback.onTimeout();
                } else if (reason.equals("login")) {
                    callback.onNeedLogin();
                } else if (reason.equals("permission")) {
                    callback.onLackLivePermission();
                } else {
                    callback.onOtherException(e);
                }
            }
            // Null tells the caller that there is no stream key; the failure has already been
            // reported.
            return null;
        }
    }
}

/*
 * Creates a Twitch broadcast through the live services and returns its stream key. It uses the
 * Twitch title, or the default title when empty. On an IOException, each callback is told the
 * reason, and null is returned so the session stops its attempt.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.twitch.flow;

import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.flow.LiveFlow;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import standin.live.LiveServices;

/**
 * Gets the Twitch channel's stream key.
 */
public class TwitchLiveFlow {
    public interface Callback {
        void onNeedLogin();

        void onTimeout();

        void onOtherException(Exception reason);
    }

    /** Answers the stream key, or null after telling each callback why it failed. */
    public static String start(MulticastState state, List<Callback> callbacks) {
        try {
            // The default title comes from the YouTube flow's helper, so both platforms share the
            // same fallback text.
            return LiveServices.createBroadcast("twitch", LiveFlow.titleOrDefault(state.liveTitles.getTwitchTitle()));
        } catch (IOException e) {
            for (Callback callback : callbacks) {
                // A timeout is checked first, before any API reason.
                if (e instanceof SocketTimeoutException) {
                    callback.onTimeout();
                } else if (e instanceof LiveServices.ApiException
                        && ((LiveServices.ApiException) e).reason.equals("login")) {
                    callback.onNeedLogin();
                } else {
                    callback.onOtherException(e);
                }
            }
            // Null is the failure signal the session checks for.
            return null;
        }
    }
}

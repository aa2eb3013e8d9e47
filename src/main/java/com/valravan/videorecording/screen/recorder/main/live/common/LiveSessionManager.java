package com.valravan.videorecording.screen.recorder.main.live.common;

import android.content.Context;

import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.session.MulticastSession;

/**
 * Holds the current live session, made on first use of its type.
 */
public class LiveSessionManager {
    public enum LiveType {
        MULTICAST
    }

    private static MulticastSession session;

    /** That type's state; its session becomes the current one. */
    public static MulticastState getLiveState(LiveType type) {
        if (session == null) {
            session = new MulticastSession();
        }
        return session.getState();
    }

    public static MulticastSession getLiveSession() {
        return session;
    }

    /** Drops the current session unless it is live; a start still under way is cancelled first. */
    public static void release(Context context) {
        if (session != null && !session.isLiving()) {
            session.cancel();
            session = null;
        }
    }
}

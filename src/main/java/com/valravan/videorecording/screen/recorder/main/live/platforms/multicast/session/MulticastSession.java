/*
 * Runs one live pushed to several platforms. start collects the selected channels into pending,
 * and checkNext runs each platform's flow in order through posts to the main looper, keeping the
 * stream keys. connect then fetches one stream URL for all keys and starts the push. Status moves
 * from idle to connecting to living, and back to idle on failure or cancel. setStatus mirrors it
 * into global flags. Callbacks are stored untyped and picked out by interface at each step. A flow
 * that returns null ends the attempt.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.session;

import android.os.Handler;
import android.os.Looper;

import com.valravan.videorecording.screen.recorder.main.live.RecordState;
import com.valravan.videorecording.screen.recorder.main.live.common.stream.callback.LiveSessionCallbacks;
import com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.flow.FacebookLiveFlow;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;
import com.valravan.videorecording.screen.recorder.main.live.platforms.twitch.flow.TwitchLiveFlow;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.flow.LiveFlow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import standin.live.LiveServices;

/**
 * One live on several platforms at once. start() checks each selected platform in turn (1 YouTube,
 * 2 Facebook, 4 Twitch) on the main looper, then fetches the stream URL and connects the push.
 * Every callback registered is told of the steps that match its type.
 */
public class MulticastSession {
    public interface ChannelCallback {
        void onChannelChecking(int channelMode);

        void onChannelChecked(int channelMode);

        void onConnectFailed();

        void onChannelCancelled(int channelMode);
    }

    public interface StreamUrlCallback {
        void onFetchStreamUrlSucceeded();

        void onFetchStreamUrlFailed(String error);
    }

    private static final int IDLE = 0;
    private static final int CONNECTING = 1;
    private static final int LIVING = 2;

    private final MulticastState state = new MulticastState();
    /**
     * One list holds callbacks of any interface. A callback that implements several interfaces is
     * told of the events of each one.
     */
    private final List<Object> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The selected channels not yet checked in this start. */
    private final List<Integer> pending = new ArrayList<>();
    /**
     * Keys are added in check order, YouTube then Facebook then Twitch, and only for channels that
     * succeeded.
     */
    private final List<String> streamKeys = new ArrayList<>();
    private int status = IDLE;

    public MulticastState getState() {
        return state;
    }

    /** Any of LiveSessionCallbacks' callbacks, the three flows' callbacks or this class's. */
    public void registerCallback(Object callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Object callback) {
        callbacks.remove(callback);
    }

    public boolean isIdle() {
        return status == IDLE;
    }

    public boolean isLiving() {
        return status == LIVING;
    }

    public void start() {
        // A second start while connecting or living is ignored.
        if (status != IDLE) {
            return;
        }
        setStatus(CONNECTING);
        each(LiveSessionCallbacks.PermissionCallback.class, LiveSessionCallbacks.PermissionCallback::onConnecting);
        pending.clear();
        streamKeys.clear();
        // The check order is fixed: 1 YouTube, 2 Facebook, 4 Twitch.
        for (int mode : new int[]{1, 2, 4}) {
            // Facebook needs both its bit and facebookInfo.enabled. With mask 7 and Facebook
            // disabled, pending becomes [1, 4].
            if (state.isPlatformSelected(mode) && (mode != 2 || state.facebookInfo.enabled)) {
                pending.add(mode);
            }
        }
        // With nothing selected, pending is empty, and checkNext calls connect at once with an
        // empty key list.
        checkNext();
    }

    /** Stops a start, telling which channels were not checked, or ends the live. */
    public void cancel() {
        // Drops any queued channel check, so a flow posted before the cancel never runs.
        handler.removeCallbacksAndMessages(null);
        if (status == CONNECTING) {
            // A channel stays in pending until its check succeeds, so the one being checked is
            // reported as cancelled too.
            for (int mode : pending) {
                each(ChannelCallback.class, c -> c.onChannelCancelled(mode));
            }
            endAttempt();
        } else if (status == LIVING) {
            // Stops the push before going idle, then tells permission callbacks the live is
            // disconnected.
            LiveServices.stopPush();
            setStatus(IDLE);
            each(LiveSessionCallbacks.PermissionCallback.class, LiveSessionCallbacks.PermissionCallback::onDisconnected);
        }
    }

    private void checkNext() {
        if (pending.isEmpty()) {
            connect();
            return;
        }
        // Always checks the head of the list. The head is removed only after success, so pending
        // stays accurate for cancel.
        int mode = pending.get(0);
        each(ChannelCallback.class, c -> c.onChannelChecking(mode));
        // The flow runs in a later main-looper message, so checking callbacks fire before the
        // flow's own callbacks.
        handler.post(() -> {
            // Each flow gets only the callbacks that implement its own Callback interface.
            String streamKey = mode == 1 ? LiveFlow.start(state, callbacks(LiveFlow.Callback.class))
                    : mode == 2 ? FacebookLiveFlow.start(state, callbacks(FacebookLiveFlow.Callback.class))
                    : TwitchLiveFlow.start(state, callbacks(TwitchLiveFlow.Callback.class));
            // The flow has already told its callbacks why it failed. Here the attempt just ends,
            // and later channels are neither checked nor reported cancelled.
            if (streamKey == null) {
                endAttempt();
                return;
            }
            streamKeys.add(streamKey);
            pending.remove(0);
            each(ChannelCallback.class, c -> c.onChannelChecked(mode));
            // Recursion through posts: each success queues the next check until pending is empty
            // and connect runs.
            checkNext();
        });
    }

    private void connect() {
        String url;
        try {
            // One URL is fetched for all collected keys. Failure arrives as an IOException, whose
            // message goes to the stream URL callbacks.
            url = LiveServices.fetchStreamUrl(streamKeys);
        } catch (IOException e) {
            each(StreamUrlCallback.class, c -> c.onFetchStreamUrlFailed(e.getMessage()));
            endAttempt();
            return;
        }
        each(StreamUrlCallback.class, StreamUrlCallback::onFetchStreamUrlSucceeded);
        // A false result from push means the server connection failed. Stream status callbacks
        // hear of it before the attempt ends.
        if (!LiveServices.push(url)) {
            each(LiveSessionCallbacks.StreamStatusCallback.class,
                    LiveSessionCallbacks.StreamStatusCallback::onConnectServerFailed);
            endAttempt();
            return;
        }
        // onConnected fires while the status is still connecting. Status is living before
        // onConnectFinished and onStreamStart, so isLiving is true inside them.
        each(LiveSessionCallbacks.PermissionCallback.class, LiveSessionCallbacks.PermissionCallback::onConnected);
        setStatus(LIVING);
        each(LiveSessionCallbacks.PermissionCallback.class, LiveSessionCallbacks.PermissionCallback::onConnectFinished);
        each(LiveSessionCallbacks.StreamStatusCallback.class, LiveSessionCallbacks.StreamStatusCallback::onStreamStart);
    }

    private void endAttempt() {
        // Clearing pending keeps a later cancel from reporting channels of an attempt that is
        // already over.
        pending.clear();
        setStatus(IDLE);
        // onConnectFinished fires on every failed or cancelled attempt, as well as after a
        // successful connect.
        each(LiveSessionCallbacks.PermissionCallback.class, LiveSessionCallbacks.PermissionCallback::onConnectFinished);
    }

    private void setStatus(int status) {
        this.status = status;
        // The global record flags follow the status on every change: pending while connecting,
        // living only while living.
        RecordState.isLivePending = status == CONNECTING;
        RecordState.isLiving = status == LIVING;
    }

    /**
     * Returns a new filtered list, so callbacks may register or unregister during a dispatch
     * without disturbing the loop in each.
     */
    private <T> List<T> callbacks(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object callback : callbacks) {
            if (type.isInstance(callback)) {
                list.add(type.cast(callback));
            }
        }
        return list;
    }

    private <T> void each(Class<T> type, Consumer<T> action) {
        for (T callback : callbacks(type)) {
            action.accept(callback);
        }
    }
}

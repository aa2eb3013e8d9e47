/*
 * Creates a YouTube live broadcast and returns its stream key. It uses the YouTube title, or a
 * default "Live with" title when empty. On an IOException it tells each callback the specific
 * reason and returns null, which the session treats as a failed channel. titleOrDefault is shared
 * with the Twitch flow.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.flow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.DuRecorderApplication;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import standin.live.LiveServices;

/**
 * Creates the YouTube live broadcast.
 */
public class LiveFlow {
    public interface Callback {
        void onUserEnabledFailed();

        void onTimeout();

        void onQuotaExceeded();

        void onNeedUserEnabled();

        void onServerError();

        void onAccountEmpty();

        void onInvalidTitle(String errorDesc);

        void onInvalidDesc(String errorDesc);

        void onInvalidEndTime(String errorDesc);

        void onNeedUserAuth(Intent intent);

        void onOtherException(String errorDesc);
    }

    /** Answers the broadcast's stream key, or null after telling each callback why it failed. */
    public static String start(MulticastState state, List<Callback> callbacks) {
        try {
            return LiveServices.createBroadcast("youtube", titleOrDefault(state.liveTitles.getYoutubeTitle()));
        } catch (IOException e) {
            for (Callback callback : callbacks) {
                // Each callback gets the same classified reason.
                report(callback, e);
            }
            return null;
        }
    }

    /** An empty title is the default that the platform's row shows: "Live with" the app's name. */
    public static String titleOrDefault(String title) {
        // Both null and empty titles fall back to the default.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        Context context = DuRecorderApplication.getInstance();
        // Builds the default from the app name resource, using the application context, so no
        // activity is needed.
        return context.getString(R.string.durec_live_with_app,
                context.getString(R.string.app_name));
    }

    private static void report(Callback callback, IOException e) {
        // A timeout is classified first and needs no API reason.
        if (e instanceof SocketTimeoutException) {
            callback.onTimeout();
            return;
        }
        // An IOException that is not an API exception gets an empty reason, which falls to the
        // default branch.
        String reason = e instanceof LiveServices.ApiException ? ((LiveServices.ApiException) e).reason : "";
        switch (reason) {
            case "login":
                // For YouTube, reason "login" maps to onAccountEmpty, while the Twitch flow maps
                // the same reason to onNeedLogin.
                callback.onAccountEmpty();
                break;
            case "invalidTitle":
                callback.onInvalidTitle(e.getMessage());
                break;
            case "invalidDescription":
                callback.onInvalidDesc(e.getMessage());
                break;
            case "invalidScheduledEndTime":
                callback.onInvalidEndTime(e.getMessage());
                break;
            case "liveStreamingNotEnabled":
                callback.onNeedUserEnabled();
                break;
            case "enableFailed":
                callback.onUserEnabledFailed();
                break;
            case "quotaExceeded":
                callback.onQuotaExceeded();
                break;
            case "backendError":
                callback.onServerError();
                break;
            case "auth":
                // The cast holds because only an API exception can carry the "auth" reason here.
                // The exception's intent goes to the callback so it can start authorisation.
                callback.onNeedUserAuth(((LiveServices.ApiException) e).intent);
                break;
            default:
                // Any unlisted reason, and every non-API IOException, passes the exception message
                // to onOtherException.
                callback.onOtherException(e.getMessage());
                break;
        }
    }
}

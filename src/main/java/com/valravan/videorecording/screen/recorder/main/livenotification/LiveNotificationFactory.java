/*
 * Builds the ongoing notification shown during a live stream and the channel it posts on.
 * `buildNotification` chooses a small icon and attaches the custom button row from
 * `buildRemoteViews`. Its content intent sends the stop action. It returns null when neither icon
 * is valid or when building throws `NoSuchMethodError`, so callers must handle null. Every button
 * and the content intent are broadcasts to `DuReceiver` made by `buildActionIntent`, told apart by
 * action string. The channel id here must match the one in `createChannel`.
 */
package com.valravan.videorecording.screen.recorder.main.livenotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.valravan.videorecording.screen.recorder.DuReceiver;
import com.valravan.videorecording.screen.recorder.main.live.common.LiveProtocolChecker;
import com.valravan.videorecording.screen.recorder.main.live.common.LiveProtocolChecker.Protocol;
import com.valravan.videorecording.screen.recorder.ui.notification.NotificationIconUtils;

import com.valravan.videorecording.editor.R;

public class LiveNotificationFactory {
    /**
     * `liveState` 1 adds a pause button, 2 adds a resume button, and any other value adds neither.
     * `commentSwitchOn` only picks the comment icon.
     */
    public static Notification buildNotification(Context context, int liveState, boolean commentSwitchOn) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.valravan.videorecording.editor.LiveNotification");
        builder.setContentTitle(context.getString(R.string.app_name));
        if (NotificationIconUtils.isValidIcon(R.drawable.durec_notification_icon)) {
            builder.setSmallIcon(R.drawable.durec_notification_icon);
        } else if (NotificationIconUtils.isValidIcon(R.style.AlertDialog_AppCompat)) {
            builder.setSmallIcon(R.style.AlertDialog_AppCompat);
        } else {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.style.AlertDialog_AppCompat)).getBitmap();
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        // Priority only matters where there are no channels; with a channel, the channel's
        // importance applies.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setCustomContentView(buildRemoteViews(context, liveState, commentSwitchOn));
        // Ongoing, so the user cannot swipe it away while the stream runs.
        builder.setOngoing(true);
        try {
            builder.setContentIntent(buildActionIntent(context, "com.valravan.videorecording.editor.live.notification.stop"));
            return builder.build();
        } catch (NoSuchMethodError e) {
            return null;
        }
    }

    /**
     * NotificationChannel exists only on API 26 and later.
     * Lights, vibration and sound are turned off so repeated updates do not alert.
     */
    public static NotificationChannel createChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("com.valravan.videorecording.editor.LiveNotification", "LiveNotification", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setSound(null, null);
        return notificationChannel;
    }

    /**
     * The container is cleared first so the buttons never stack up. All five button views are
     * built, but only the ones the state allows are added, in the order stop, pause or resume,
     * comment, tools. For example, state 1 with neither protocol supported gives stop, pause,
     * comment and tools; state 0 with RTMP supported gives just stop and tools.
     */
    private static RemoteViews buildRemoteViews(Context context, int state, boolean commentSwitchOn) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.string.leak_canary_display_activity_label);
        remoteViews.setImageViewResource(R.id.durec_cn_icon, R.drawable.durec_live_notification_icon);
        remoteViews.removeAllViews(R.id.durec_noti_buttons);
        RemoteViews stopAction = buildActionButton(context, R.drawable.durec_livefloat_stoplive_selector, buildActionIntent(context, "com.valravan.videorecording.editor.live.notification.stop"));
        RemoteViews pauseAction = buildActionButton(context, R.drawable.durec_livefloat_pause_selector, buildActionIntent(context, "com.valravan.videorecording.editor.live.notification.pause"));
        RemoteViews resumeActionButton = buildActionButton(context, R.drawable.durec_livefloat_resume_selector, buildActionIntent(context, "com.valravan.videorecording.editor.live.notification.resume"));
        RemoteViews commentAction = buildActionButton(context, commentSwitchOn ? R.drawable.durec_livefloat_comment_selector : R.drawable.durec_livefloat_comment_close_selector, buildActionIntent(context, "com.valravan.videorecording.editor.live.notification.comment"));
        RemoteViews toolsAction = buildActionButton(context, R.drawable.durec_livefloat_tools_selector, buildActionIntent(context, "com.valravan.videorecording.editor.live.notification.toolsbox"));
        remoteViews.addView(R.id.durec_noti_buttons, stopAction);
        if (state == 1) {
            remoteViews.addView(R.id.durec_noti_buttons, pauseAction);
        } else if (state == 2) {
            remoteViews.addView(R.id.durec_noti_buttons, resumeActionButton);
        }
        // The comment button appears only when neither the TAMAGO nor the RTMP protocol is
        // supported.
        if (!(LiveProtocolChecker.isSupported(Protocol.TAMAGO) || LiveProtocolChecker.isSupported(Protocol.RTMP))) {
            remoteViews.addView(R.id.durec_noti_buttons, commentAction);
        }
        remoteViews.addView(R.id.durec_noti_buttons, toolsAction);
        return remoteViews;
    }

    /**
     * Each button is its own `RemoteViews`, with the icon and the click intent set on the same
     * view id.
     */
    private static RemoteViews buildActionButton(Context context, int iconId, PendingIntent pendingIntent) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.durec_noti_action_btn_layout);
        remoteViews.setImageViewResource(R.layout.notification_action_tombstone, iconId);
        remoteViews.setOnClickPendingIntent(R.layout.notification_action_tombstone, pendingIntent);
        return remoteViews;
    }

    /**
     * The action string sets both the intent action and the request code, so each button keeps its
     * own `PendingIntent`. `FLAG_UPDATE_CURRENT` updates an existing one on rebuild instead of
     * making another. `setPackage` limits delivery to this app. `FLAG_INCLUDE_STOPPED_PACKAGES`
     * lets the broadcast reach the app even when it is in the stopped state.
     */
    private static PendingIntent buildActionIntent(Context context, String actionName) {
        Intent intent = new Intent(context, DuReceiver.class);
        intent.setAction(actionName);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getBroadcast(context, actionName.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

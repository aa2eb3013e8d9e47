/*
 * Builds the ongoing recorder notification and its silent channel. buildNotification checks the
 * recorder state and picks the icons. It then gets the collapsed layout from buildButtonsView and
 * the expanded one from buildContentView, which first fills in text through fillContentViews. Each
 * button is a RemoteViews from buildActionButton whose tap fires a broadcast PendingIntent from
 * buildActionIntent, addressed to DuReceiver with a per-action string, so taps return to the app
 * as named actions. Ready, recording and paused each get their own button set and body-tap action;
 * any other state yields null.
 */
package com.valravan.videorecording.screen.recorder.main.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.DuReceiver;
import com.valravan.videorecording.screen.recorder.main.recorder.RecorderController;
import com.valravan.videorecording.screen.recorder.report.ErrorReporter;
import com.valravan.videorecording.screen.recorder.ui.resource.ResourceChecker;
import com.valravan.videorecording.screen.recorder.utils.Logger;

public class NotificationBuilder {

    private static final String TAG = "RecNotification";

    /**
     * Channel id used both by createChannel and by the builder, so notifications are posted to the
     * channel this class creates.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "com.valravan.videorecording.editor.RecordNotification";

    /**
     * Creates the channel with default importance but with lights, vibration and sound turned off,
     * so frequent state refreshes stay silent. The channel is only returned here; registering it
     * is up to the caller.
     */
    public static NotificationChannel createChannel() {
        NotificationChannel result = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                "RecordNotification",
                NotificationManager.IMPORTANCE_DEFAULT);
        result.enableLights(false);
        result.enableVibration(false);
        result.setSound(null, null);
        return result;
    }

    /*
     * state: 1 = ready, 4 = recording, 5 = paused; any other state yields no notification.
     */
    public static Notification buildNotification(Context context, int state, boolean canPause) {
        Logger.d(TAG, "refresh notification with state:" + state);
        // Unsupported states return null before any builder work is done, so callers of
        // getNotification must handle a null notification.
        if (state != RecorderController.STATE_RECORDING && state != RecorderController.STATE_PAUSED && state != RecorderController.STATE_READY) {
            return null;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(context.getString(R.string.app_name));
        // A notification needs a small icon. The dedicated icon is preferred and the app icon is
        // the fallback; with neither present, null is returned.
        if (ResourceChecker.exists(R.drawable.durec_notification_icon)) {
            builder.setSmallIcon(R.drawable.durec_notification_icon);
        } else if (ResourceChecker.exists(R.drawable.durec_app_icon)) {
            builder.setSmallIcon(R.drawable.durec_app_icon);
        } else {
            return null;
        }
        // The large icon is set only when the app icon loads as a BitmapDrawable; a missing
        // resource or any other drawable type leaves it unset.
        Drawable appIcon = ResourceChecker.exists(R.drawable.durec_app_icon)
                ? context.getResources().getDrawable(R.drawable.durec_app_icon) : null;
        Bitmap original = appIcon instanceof BitmapDrawable ? ((BitmapDrawable) appIcon).getBitmap() : null;
        if (original != null) {
            builder.setLargeIcon(original);
        }
        builder.setPriority(Notification.PRIORITY_MAX);
        // The collapsed view holds only the button row, while the expanded view adds a title and
        // subtitle above the same buttons.
        builder.setCustomContentView(buildButtonsView(context, state, canPause));
        builder.setCustomBigContentView(buildContentView(context, state, canPause));
        // Marks the notification as ongoing, so it cannot be swiped away.
        builder.setOngoing(true);
        try {
            // Tapping the notification body runs the main action for the state: paused resumes,
            // recording stops, ready starts. These strings are the same ones
            // RecordNotificationController.handleAction dispatches on.
            switch (state) {
                case RecorderController.STATE_PAUSED:
                    builder.setContentIntent(buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.RESUME_RECORD"));
                    break;
                case RecorderController.STATE_RECORDING:
                    builder.setContentIntent(buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.STOP_RECORD"));
                    break;
                case RecorderController.STATE_READY:
                    builder.setContentIntent(buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.START_RECORD"));
                    break;
                default:
                    break;
            }
            return builder.build();
        } catch (NoSuchMethodError e) {
            ErrorReporter.reportException("打开录制悬浮窗时，创建录制通知异常", e);
            return null;
        }
    }

    /**
     * Writes the state's title, subtitle and small-button label into the expanded layout.
     * Recording and ready also force the small button visible, while paused leaves it at the
     * layout's default, since buildContentView passes in a freshly inflated RemoteViews. Any other
     * state leaves the views untouched.
     */
    private static RemoteViews fillContentViews(Context context, RemoteViews views, int state) {
        Resources resources = context.getResources();
        switch (state) {
            case RecorderController.STATE_RECORDING:
                views.setViewVisibility(R.id.durec_cn_small_button, View.VISIBLE);
                views.setTextViewText(R.id.durec_cn_title, resources.getString(R.string.durec_recorder_noti_recording));
                views.setTextViewText(R.id.durec_cn_content, resources.getString(R.string.durec_recorder_noti_recording_sub));
                views.setTextViewText(R.id.durec_cn_small_button, resources.getString(R.string.durec_common_stop));
                break;
            case RecorderController.STATE_READY:
                views.setTextViewText(R.id.durec_cn_title, resources.getString(R.string.durec_recorder_noti_ready));
                views.setTextViewText(R.id.durec_cn_content, resources.getString(R.string.durec_recorder_noti_ready_sub));
                views.setViewVisibility(R.id.durec_cn_small_button, View.VISIBLE);
                views.setTextViewText(R.id.durec_cn_small_button, resources.getString(R.string.durec_recorder_noti_start));
                break;
            case RecorderController.STATE_PAUSED:
                views.setTextViewText(R.id.durec_cn_title, resources.getString(R.string.durec_recorder_noti_paused));
                views.setTextViewText(R.id.durec_cn_content, resources.getString(R.string.durec_recorder_noti_paused_sub));
                views.setTextViewText(R.id.durec_cn_small_button, resources.getString(R.string.durec_recorder_noti_resume));
                break;
        }
        return views;
    }

    private static RemoteViews buildButtonsView(Context context, int state, boolean canPause) {
        // Collapsed layout: a single row of icon buttons with no text.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.durec_recorder_noti_buttons_layout);
        // Clearing the container first drops any children the layout defines, so the row holds
        // exactly the buttons added below, in the order they are added.
        views.removeAllViews(R.id.durec_noti_buttons);
        // The stop, live, home and toolbox buttons are built for every state, even though each
        // state adds only some of them.
        RemoteViews exitBtn = buildActionButton(context, R.drawable.durec_float_rec_stop_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.STOP_RECORD"));
        RemoteViews liveBtn = buildActionButton(context, R.drawable.durec_float_live_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.LIVE"));
        RemoteViews homeBtn = buildActionButton(context, R.drawable.durec_rec_noti_home_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.ENTER_HOME"));
        RemoteViews toolboxBtn = buildActionButton(context, R.drawable.durec_float_tools_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.OPEN_TOOLBOX"));
        // Button order per state: recording gives pause (when allowed), stop, toolbox; paused
        // gives resume, stop, toolbox; ready gives start, home, toolbox, live, close.
        switch (state) {
            case RecorderController.STATE_RECORDING:
                RemoteViews pauseBtn = buildActionButton(context, R.drawable.durec_float_rec_pause_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.PAUSE_RECORD"));
                // Pause is shown only when pausing is possible; stop and toolbox always follow.
                if (canPause) {
                    views.addView(R.id.durec_noti_buttons, pauseBtn);
                }
                views.addView(R.id.durec_noti_buttons, exitBtn);
                views.addView(R.id.durec_noti_buttons, toolboxBtn);
                break;
            case RecorderController.STATE_PAUSED:
                views.addView(R.id.durec_noti_buttons, buildActionButton(context, R.drawable.durec_float_rec_continue_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.RESUME_RECORD")));
                views.addView(R.id.durec_noti_buttons, exitBtn);
                views.addView(R.id.durec_noti_buttons, toolboxBtn);
                break;
            case RecorderController.STATE_READY:
                RemoteViews startBtn = buildActionButton(context, R.drawable.durec_rec_noti_start_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.START_RECORD"));
                RemoteViews closeBtn = buildActionButton(context, R.drawable.durec_rec_noti_exit_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.CLOSE_NOTIFICATION"));
                views.addView(R.id.durec_noti_buttons, startBtn);
                views.addView(R.id.durec_noti_buttons, homeBtn);
                views.addView(R.id.durec_noti_buttons, toolboxBtn);
                views.addView(R.id.durec_noti_buttons, liveBtn);
                views.addView(R.id.durec_noti_buttons, closeBtn);
                break;
            default:
                break;
        }
        return views;
    }

    /*
     * state could be Ready, Recording or Paused only!
     * and it's guaranteed by callers.
     */
    private static RemoteViews buildContentView(Context context, int state, boolean canPause) {
        // Expanded layout: text from fillContentViews followed by the same per-state button order
        // as buildButtonsView, placed in a container with a different id.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.durec_recorder_noti_layout);
        fillContentViews(context, views, state);
        // Emptied for the same reason as the collapsed row, so only the buttons added below
        // appear.
        views.removeAllViews(R.id.buttons);
        RemoteViews exitBtn = buildActionButton(context, R.drawable.durec_float_rec_stop_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.STOP_RECORD"));
        RemoteViews liveBtn = buildActionButton(context, R.drawable.durec_float_live_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.LIVE"));
        RemoteViews homeBtn = buildActionButton(context, R.drawable.durec_rec_noti_home_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.ENTER_HOME"));
        RemoteViews toolboxBtn = buildActionButton(context, R.drawable.durec_float_tools_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.OPEN_TOOLBOX"));
        switch (state) {
            case RecorderController.STATE_RECORDING:
                RemoteViews pauseBtn = buildActionButton(context, R.drawable.durec_float_rec_pause_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.PAUSE_RECORD"));
                if (canPause) {
                    views.addView(R.id.buttons, pauseBtn);
                }
                views.addView(R.id.buttons, exitBtn);
                views.addView(R.id.buttons, toolboxBtn);
                break;
            case RecorderController.STATE_READY:
                RemoteViews startBtn = buildActionButton(context, R.drawable.durec_rec_noti_start_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.START_RECORD"));
                RemoteViews closeBtn = buildActionButton(context, R.drawable.durec_rec_noti_exit_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.CLOSE_NOTIFICATION"));
                views.addView(R.id.buttons, startBtn);
                views.addView(R.id.buttons, homeBtn);
                views.addView(R.id.buttons, toolboxBtn);
                views.addView(R.id.buttons, liveBtn);
                views.addView(R.id.buttons, closeBtn);
                break;
            case RecorderController.STATE_PAUSED:
                views.addView(R.id.buttons, buildActionButton(context, R.drawable.durec_float_rec_continue_selector, buildActionIntent(context, "com.capturerecorder.receditor.screen.recorder.notification.RESUME_RECORD")));
                views.addView(R.id.buttons, exitBtn);
                views.addView(R.id.buttons, toolboxBtn);
                break;
            default:
                break;
        }
        return views;
    }

    /**
     * Each button is its own small inflated layout with one image view. The drawable is a selector
     * resource, and a click fires the given PendingIntent.
     */
    private static RemoteViews buildActionButton(Context context, int drawableResId, PendingIntent pendingIntent) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.durec_noti_action_btn_layout);
        view.setImageViewResource(R.id.durec_noti_action_btn, drawableResId);
        view.setOnClickPendingIntent(R.id.durec_noti_action_btn, pendingIntent);
        return view;
    }

    private static PendingIntent buildActionIntent(Context context, String action) {
        // Explicit broadcast to DuReceiver, limited to this package. FLAG_INCLUDE_STOPPED_PACKAGES
        // lets it reach the app even when the package is in the stopped state.
        Intent rIntent = new Intent(context, DuReceiver.class);
        rIntent.setAction(action);
        rIntent.setPackage(context.getPackageName());
        rIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The request code is the action string's hash, so one action always maps to one
        // PendingIntent, which FLAG_UPDATE_CURRENT updates in place. For example, STOP_RECORD in
        // the collapsed row, the expanded row and the body tap all resolve to the same
        // PendingIntent.
        return PendingIntent.getBroadcast(context, action.hashCode(), rIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}

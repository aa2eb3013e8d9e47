package com.valravan.videorecording.screen.recorder.main.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Bundle;

/**
 * A notification that the app posts and keeps up to date, and that handles the actions of its
 * buttons.
 */
public abstract class NotificationHost {

    /**
     * Told when the notification must be posted again.
     */
    public interface NotificationCallback {
        void onNotificationChanged();
    }

    /** The notification to post now; null when none is to be shown. */
    public abstract Notification getNotification();

    public abstract NotificationChannel getChannel();

    public abstract void setCallback(NotificationCallback callback);

    /** Handles a button's broadcast, given its action and extras. */
    public abstract void handleAction(Context context, String action, Bundle bundle);

    public abstract void dismiss();
}

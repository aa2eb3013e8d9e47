package com.valravan.videorecording.screen.recorder;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valravan.videorecording.screen.recorder.main.notification.NotificationHost;
import com.valravan.videorecording.screen.recorder.main.notification.RecordNotificationController;
import com.valravan.videorecording.screen.recorder.main.recorder.RecorderController;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.live.FloatingLiveController;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.manager.FloatingWindowManager;

/**
 * The app's Application. Its start posts the recorder notification.
 */
public class DuRecorderApplication extends Application {
    private static final int NOTIFICATION_ID = 1;

    private static DuRecorderApplication instance;
    private static volatile boolean initialized;

    private NotificationHost notificationHost;

    public static DuRecorderApplication getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initialize();
    }

    private void initialize() {
        notificationHost = new RecordNotificationController(this);
        getSystemService(NotificationManager.class).createNotificationChannel(notificationHost.getChannel());
        notificationHost.setCallback(this::postNotification);
        initialized = true;
        postNotification();
    }

    /** Posts the notification as it is now; a null notification takes it away. */
    private void postNotification() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        Notification notification = notificationHost.getNotification();
        if (notification == null) {
            manager.cancel(NOTIFICATION_ID);
        } else {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    /** The recorder notification; its buttons' broadcasts are handed to it. */
    public NotificationHost getNotificationHost() {
        return notificationHost;
    }

    /**
     * Initialises the app again after it was left uninitialised, and starts recording when asked.
     */
    public void recoverFromException(boolean start, String source) {
        initialize();
        if (start) {
            RecorderController recorder = RecorderController.getInstance(this);
            recorder.setSource(source);
            recorder.startRecord();
        }
    }

    /**
     * Stops a recording, takes the notification and the floating windows away and finishes every
     * open screen. The process keeps running, uninitialised.
     */
    public void exit() {
        RecorderController.getInstance(this).stopRecord();
        notificationHost.dismiss();
        getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        FloatingWindowManager.getInstance(this).dismiss();
        FloatingLiveController.getInstance(this).dismiss();
        initialized = false;
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.capturerecorder.receditor.screen.recorder.action.QUIT_APP"));
    }
}

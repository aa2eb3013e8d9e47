/*
 * Connects the shared RecorderController to the recorder notification. The constructor registers a
 * listener whose every record event calls the host callback, and the host then rebuilds the
 * notification through getNotification, which feeds the current state and canPause into
 * NotificationBuilder. Button taps come back through handleAction, which dispatches on the action
 * string to start, pause, resume or stop recording, exit, open local videos, the toolbox or live.
 * setCallback must be called before the first recorder event, and dismiss unregisters the
 * listener.
 */
package com.valravan.videorecording.screen.recorder.main.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Bundle;

import com.appminix.AppMixActivity;
import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.DuRecorderApplication;
import com.valravan.videorecording.screen.recorder.SCListener;
import com.valravan.videorecording.screen.recorder.config.SettingsStore;
import com.valravan.videorecording.screen.recorder.main.report.RecordReporter;
import com.valravan.videorecording.screen.recorder.main.gif.GifRecorder;
import com.valravan.videorecording.screen.recorder.main.live.RecordState;
import com.valravan.videorecording.screen.recorder.main.recorder.RecorderController;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.FloatingWindowStats;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.live.FloatingLiveController;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.manager.FloatingWindowManager;
import com.valravan.videorecording.screen.recorder.report.ErrorReporter;
import com.valravan.videorecording.screen.recorder.ui.ToastUtils;
import com.valravan.videorecording.screen.recorder.utils.DisplayUtils;
import com.valravan.videorecording.screen.recorder.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RecordNotificationController extends NotificationHost {

    private static final String TAG = "RecNotification";

    private Context context;
    /**
     * Shared recorder obtained in the constructor; dismiss sets it to null after removing the
     * listener.
     */
    private RecorderController recorder;
    /**
     * Set by setCallback. invokeCallback uses it without a null check, so it must be set before
     * any recorder event arrives.
     */
    private NotificationCallback callback;

    /**
     * Every event, including a stop with an error code, just asks the host to rebuild; the new
     * content comes from getNotification reading the recorder's current state.
     */
    private RecordListener listener = new RecordListener() {
        @Override
        public void onRecordStart() {
            Logger.d(TAG, "onRecordStart");
            invokeCallback();
        }

        @Override
        public void onRecordStop(int errorCode, String savePath,
                                 long fileSize, Exception saveException) {
            Logger.d(TAG, "onRecordStop");
            invokeCallback();
        }

        @Override
        public void onRecordPause() {
            Logger.d(TAG, "onRecordPause");
            invokeCallback();
        }

        @Override
        public void onRecordResume() {
            Logger.d(TAG, "onRecordResume");
            invokeCallback();
        }

        @Override
        public void onRecordCancel() {
            Logger.d(TAG, "onRecordCancel");
            invokeCallback();
        }
    };

    /**
     * Collapses the status bar, then shows the floating window through the application instance,
     * not the passed context. A fresh SCListener is set on each tap, but show is skipped when the
     * window is already showing, so repeated taps don't stack windows.
     */
    private void openToolbox(Context context) {
        closeStatusBar();
        FloatingWindowManager manager = FloatingWindowManager.getInstance(DuRecorderApplication.getInstance());
        manager.setListener(new SCListener());
        if (manager.getState() != FloatingWindowManager.STATE_SHOWING) {
            manager.show("window");
        }
    }

    /**
     * Collapses the status bar, then flips the floating live controller between shown and
     * dismissed.
     */
    private void toggleLive(Context context) {
        closeStatusBar();
        FloatingLiveController controller = FloatingLiveController.getInstance(context);
        if (controller.isShowing()) {
            controller.dismiss();
        } else {
            controller.show();
        }
    }

    /**
     * Collapses the notification shade by reflection: it reads the status-bar service name from
     * Context, fetches that service and invokes collapsePanels on it. Any exception is printed and
     * swallowed, so the call is a no-op where that path fails.
     */
    public static void closeStatusBar() {
        try {
            Field field = Context.class.getField("STATUS_BAR_SERVICE");
            field.setAccessible(true);
            // STATUS_BAR_SERVICE is a static field, so the argument passed to get is ignored.
            Object value = DuRecorderApplication.getInstance().getSystemService((String) field.get(String.class));
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            if (value != null) {
                Method update = statusBarManager.getMethod("collapsePanels");
                update.setAccessible(true);
                update.invoke(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the dismissed flag and registers the listener right away, so notification refreshes
     * start as soon as the controller exists.
     */
    public RecordNotificationController(Context context) {
        this.context = context;

        SettingsStore.setNotificationDismissed(false);
        recorder = RecorderController.getInstance(context);
        recorder.setSource("noti_record");
        recorder.addListener(listener);
    }

    @Override
    public Notification getNotification() {
        // State and canPause are read on every call, so each rebuild reflects the recorder at that
        // moment.
        return NotificationBuilder.buildNotification(context, recorder.getState(), recorder.canPause());
    }

    @Override
    public NotificationChannel getChannel() {
        return NotificationBuilder.createChannel();
    }

    @Override
    public void setCallback(NotificationCallback callback) {
        this.callback = callback;
    }

    private void invokeCallback() {
        callback.onNotificationChanged();
    }

    @Override
    public void handleAction(Context context, String action, Bundle bundle) {
        // When the application isn't initialized, no action is dispatched. The app recovers
        // instead and is asked to start recording for every action except CLOSE_NOTIFICATION.
        if (!DuRecorderApplication.isInitialized()) {
            Logger.d(TAG, "start record exceptionally!");
            boolean shouldStart = !"com.capturerecorder.receditor.screen.recorder.notification.CLOSE_NOTIFICATION".equals(action);
            DisplayUtils.closeSystemDialogs(DuRecorderApplication.getInstance());
            DuRecorderApplication.getInstance().recoverFromException(shouldStart, "notification");
            return;
        }
        // Unknown actions match no branch and do nothing here, but they are still reported as user
        // activity below.
        if ("com.capturerecorder.receditor.screen.recorder.notification.START_RECORD".equals(action)) {
            startRecord(recorder);
        } else if ("com.capturerecorder.receditor.screen.recorder.notification.PAUSE_RECORD".equals(action)) {
            pauseRecord(recorder);
        } else if ("com.capturerecorder.receditor.screen.recorder.notification.RESUME_RECORD".equals(action)) {
            resumeRecord(recorder);
        } else if ("com.capturerecorder.receditor.screen.recorder.notification.STOP_RECORD".equals(action)) {
            stopRecord(recorder);
        } else if ("com.capturerecorder.receditor.screen.recorder.notification.CLOSE_NOTIFICATION".equals(action)) {
            exitApp();
        } else if ("com.capturerecorder.receditor.screen.recorder.notification.ENTER_HOME".equals(action)) {
            openLocalVideos();
        } else if ("com.capturerecorder.receditor.screen.recorder.notification.OPEN_TOOLBOX".equals(action)) {
            openToolbox(context);
        } else if ("com.capturerecorder.receditor.screen.recorder.notification.LIVE".equals(action)) {
            toggleLive(context);
        }
        // Closing is the only action not reported as user activity.
        if (!"com.capturerecorder.receditor.screen.recorder.notification.CLOSE_NOTIFICATION".equals(action)) {
            ErrorReporter.reportUserActive();
        }
    }

    private void startRecord(RecorderController controller) {
        Logger.d(TAG, "click RECORD to start record");
        // Can't start normal record while live!
        if (RecordState.isLiving) {
            ToastUtils.showToast(R.string.durec_can_not_record_while_live);
            return;
        }
        // While a live session is pending, the tap is dropped without any message.
        if (RecordState.isLivePending) {
            return;
        }
        // Dialogs are closed and stats reported only after the start request, so the early returns
        // above skip them.
        controller.startRecord();
        DisplayUtils.closeSystemDialogs(DuRecorderApplication.getInstance());
        RecordStats.reportStartClick();
        RecordReporter.reportStart("notification");
    }

    private void pauseRecord(RecorderController controller) {
        Logger.d(TAG, "click PAUSE to pause record");
        controller.pauseRecord();
        DisplayUtils.closeSystemDialogs(DuRecorderApplication.getInstance());
        RecordStats.reportClick("record_pause");
    }

    private void resumeRecord(RecorderController controller) {
        Logger.d(TAG, "click RESUME to resume record");
        controller.resumeRecord();
        DisplayUtils.closeSystemDialogs(DuRecorderApplication.getInstance());
        RecordStats.reportClick("record_continue");
    }

    private void stopRecord(RecorderController controller) {
        Logger.d(TAG, "click STOP to stop record");
        controller.stopRecord();
        DisplayUtils.closeSystemDialogs(DuRecorderApplication.getInstance());
        RecordStats.reportStopClick();
        FloatingWindowStats.reportRecordStop("noti");
        RecordReporter.reportStop("notification");
    }

    /**
     * Exit is refused with a toast while a GIF is recording or a live session runs, and ignored
     * silently while a live session is pending. Only when none of these holds does the app exit
     * and report the click.
     */
    private void exitApp() {
        if (GifRecorder.isRecording()) {
            ToastUtils.showToast(R.string.durec_recording_gif_exit);
            DisplayUtils.closeSystemDialogs(context);
            return;
        }
        if (RecordState.isLiving) {
            ToastUtils.showToast(R.string.durec_cannot_exit_live_prompt);
            DisplayUtils.closeSystemDialogs(context);
            return;
        }
        if (RecordState.isLivePending) {
            return;
        }
        DuRecorderApplication.getInstance().exit();
        RecordStats.reportClick("exit");
    }

    private void openLocalVideos() {
        AppMixActivity.start(context, "localVideos");
        DisplayUtils.closeSystemDialogs(context);
        RecordStats.reportHomeClick();
    }

    /**
     * Unregisters the listener so recorder events stop reaching the callback, then drops the
     * recorder. The null check makes a repeated dismiss only set the flag again.
     */
    @Override
    public void dismiss() {
        Logger.d(TAG, "dismiss the notification");
        if (recorder != null) {
            Logger.d(TAG, "unbind service, cancel record.");
            recorder.removeListener(listener);
            recorder = null;
        }
        SettingsStore.setNotificationDismissed(true);
    }

}

/*
 * Builds and shows the ready-to-record heads-up panel for an activity and holds the handlers
 * behind its buttons. `showHeadsUp` wires five action buttons plus a panel click that starts
 * recording, all under window id 205. Each handler passes that id to
 * `HeadsUpWindowManager.dismiss`. The private helpers read the shared static `LiveStatus` and
 * `GifRecorder` state to decide whether to act. Most of them collapse the status bar and report
 * the click under a "noti" or "notification" source.
 */
package com.valravan.videorecording.screen.recorder.main.headsup;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.appminix.AppMixActivity;
import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.DuRecorderApplication;
import com.valravan.videorecording.screen.recorder.main.gif.GifRecorder;
import com.valravan.videorecording.screen.recorder.main.live.common.report.LiveReporter;
import com.valravan.videorecording.screen.recorder.main.live.common.ui.select.LivePlatformSelector;
import com.valravan.videorecording.screen.recorder.main.livestatus.LiveStatus;
import com.valravan.videorecording.screen.recorder.main.headsup.HeadsUpNotification.ActionButton;
import com.valravan.videorecording.screen.recorder.main.permission.FloatPermissionManager;
import com.valravan.videorecording.screen.recorder.main.recorder.RecorderManager;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.tools.ToolsFloatingWindow;
import com.valravan.videorecording.screen.recorder.main.stats.EntranceStats;
import com.valravan.videorecording.screen.recorder.report.ReportHelper;
import com.valravan.videorecording.screen.recorder.ui.ToastHelper;
import com.valravan.videorecording.screen.recorder.utils.DeviceUtils;
import com.valravan.videorecording.screen.recorder.utils.LogHelper;

public class HeadsUpNotificationFactory {
    public static void showHeadsUp(final Activity activity) {
        // Shared by the panel body, the small button and the record action. Unlike the other
        // handlers, it starts recording before dismissing.
        OnClickListener startListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadsUpNotificationFactory.startRecording(activity);
                HeadsUpWindowManager.getInstance().dismiss(205);
            }
        };
        ActionButton record = new ActionButton();
        record.iconRes = R.drawable.durec_rec_noti_start_selector;
        record.listener = startListener;
        ActionButton home = new ActionButton();
        home.iconRes = R.drawable.durec_rec_noti_home_selector;
        home.listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadsUpWindowManager.getInstance().dismiss(205);
                HeadsUpNotificationFactory.openLocalVideos(activity);
            }
        };
        ActionButton tools = new ActionButton();
        tools.iconRes = R.drawable.durec_float_tools_selector;


        tools.listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadsUpWindowManager.getInstance().dismiss(205);
                HeadsUpNotificationFactory.openTools(activity);
            }
        };


        ActionButton live = new ActionButton();
        live.iconRes = R.drawable.durec_float_live_selector;
        live.listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadsUpWindowManager.getInstance().dismiss(205);
                HeadsUpNotificationFactory.openLive(activity);
            }
        };


        ActionButton exit = new ActionButton();
        exit.iconRes = R.drawable.durec_rec_noti_exit_selector;


        exit.listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadsUpWindowManager.getInstance().dismiss(205);
                HeadsUpNotificationFactory.exitApp(activity);
            }
        };

        // This order becomes the left-to-right order of the buttons in the panel row.
        ActionButton[] actionButtons =
                new ActionButton[]{record, home, tools, live, exit};
        // Id 205 must match the id the handlers dismiss. If `decodeResource` returns null,
        // `bindViews` leaves the default icon. `setOverlay(true)` makes the window non-focusable
        // at the application level.
        new HeadsUpNotification.Builder()
                .setId(205).setIcon(
                        BitmapFactory.decodeResource(activity.getResources(), R.drawable.durec_app_icon))
                .setTitle(R.string.durec_recorder_noti_ready).setContent(R.string.durec_recorder_noti_ready_sub)
                .setClickListener(startListener).setButtonText(R.string.durec_recorder_noti_start).setPlayVisible(false)
                .setCornerMarkVisible(true).setOverlay(true)
                .setActions(actionButtons).build(activity).show(Gravity.TOP);
    }

    /**
     * Has three outcomes: while live, it only shows a toast; while preparing, it does nothing at
     * all; otherwise it starts recording, collapses the status bar and reports. The collapse uses
     * the application instance rather than the given context.
     */
    private static void startRecording(Context context) {
        LogHelper.d("DuHeadsUpFloatingWindowFactory", "click RECORD to start record");
        if (LiveStatus.isLiving) {
            ToastHelper.show(R.string.durec_can_not_record_while_live);
        } else if (!LiveStatus.isPreparing) {
            RecorderManager.getInstance(context).startRecord();
            DeviceUtils.collapseStatusBar(DuRecorderApplication.getInstance());
            ReportHelper.report("record_details", "record_start", "noti");
            EntranceStats.reportRecordClick("notification");
        }
    }

    /**
     * Opens the local video list through `AppMixActivity` under the "localVideos" key, then
     * collapses the status bar and reports.
     */
    private static void openLocalVideos(Context context) {
        AppMixActivity.start(context, "localVideos");
        DeviceUtils.collapseStatusBar(context);
        ReportHelper.report("record_details", "local_videos", "noti");
        EntranceStats.reportLocalVideosClick("notification");
    }

    /**
     * The click is reported before the permission check, so it is counted even when only a
     * permission request follows. The tools window opens only if floating permission is already
     * granted.
     */
    private static void openTools(Context context) {
        DeviceUtils.collapseStatusBar(context);
        ReportHelper.report("record_details", "record_tools", "noti");
        EntranceStats.reportToolsClick("notification");
        if (FloatPermissionManager.getInstance().hasPermission(context)) {
            ToolsFloatingWindow.show(context);
        } else {
            FloatPermissionManager.getInstance().requestPermission(context, "notificationButton");
        }
    }

    /**
     * Reports the entrance click, then opens the platform picker tagged "head_up".
     */
    private static void openLive(Context context) {
        LiveReporter.reportEntranceClick();
        DeviceUtils.collapseStatusBar(context);
        LivePlatformSelector.start(context, "head_up");
    }

    /**
     * The GIF check comes first, so when a GIF is recording during a live stream only the GIF
     * toast shows. While preparing, nothing happens and no toast is shown.
     */
    private static void exitApp(Context context) {
        if (GifRecorder.isRecording()) {
            ToastHelper.show(R.string.durec_recording_gif_exit);
            DeviceUtils.collapseStatusBar(context);
        } else if (LiveStatus.isLiving) {
            ToastHelper.show(R.string.durec_cannot_exit_live_prompt);
            DeviceUtils.collapseStatusBar(context);
        } else if (!LiveStatus.isPreparing) {
            DuRecorderApplication.getInstance().exit();
            ReportHelper.report("record_details", "exit", "noti");
        }
    }
}

/*
 * Exercises the recorder's status notification under Robolectric: it inflates the posted
 * notification's RemoteViews, clicks their buttons as a user would, and checks recorder state,
 * titles, started activities, floating windows and toasts. The helpers read the first notification
 * held by the shadow NotificationManager, apply its expanded view into a throwaway FrameLayout and
 * index the children of the view with id buttons, inflating afresh each time so they see the
 * current layout. Every test expects the ready notification to be posted already when it starts.
 * Some tests raise the static live and GIF guards, so they are lowered after each test to keep
 * them from leaking into the next.
 */
package com.valravan.videorecording.screen.recorder.main.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appminix.AppMixActivity;
import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.DuRecorderApplication;
import com.valravan.videorecording.screen.recorder.main.gif.GifRecorder;
import com.valravan.videorecording.screen.recorder.main.live.RecordState;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.activity.MultiCastCreateLiveActivity;
import com.valravan.videorecording.screen.recorder.main.recorder.RecorderController;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.live.FloatingLiveController;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.manager.FloatingWindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordNotificationControllerTest {
    /**
     * Child indexes in the ready layout's button row only; the recording and paused rows hold
     * fewer buttons in another order, so those tests index children directly.
     */
    private static final int START = 0, HOME = 1, TOOLBOX = 2, LIVE = 3, CLOSE = 4;

    private final Application app = RuntimeEnvironment.getApplication();
    private final RecorderController recorder = RecorderController.getInstance(app);

    @After
    public void resetGuards() {
        RecordState.isLiving = false;
        RecordState.isLivePending = false;
        // The GIF flag is a static field reached by reflection, so it is cleared the same way it
        // is raised.
        ReflectionHelpers.setStaticField(GifRecorder.class, "recording", false);
    }

    private Notification notification() {
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Null when nothing is posted, which the exit tests use to see the notification removed;
        // callers that inflate it need one posted.
        return posted.isEmpty() ? null : posted.get(0);
    }

    /** The posted notification's expanded view, as the system shows it. */
    private View shown() {
        // Applying the RemoteViews into a new parent inflates a real view tree, so ids can be
        // looked up and buttons clicked.
        return notification().bigContentView.apply(app, new FrameLayout(app));
    }

    private static String title(View shown) {
        return ((TextView) shown.findViewById(R.id.durec_cn_title)).getText().toString();
    }

    private static ViewGroup buttons(View shown) {
        return shown.findViewById(R.id.buttons);
    }

    /** Taps a button; its PendingIntent goes through DuReceiver. */
    private static void tap(View button) {
        button.performClick();
        // Idling the main looper runs the work the click queued, so the next assertion sees its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int button) {
        tap(buttons(shown()).getChildAt(button));
    }

    private List<View> floatingViews() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // Floating windows are the views added through the WindowManager; the tests rely on them
        // being listed in the order they were added.
        return windows.getViews();
    }

    @Test
    public void appStartPostsReadyNotificationAndItsButtonsRecordIntoTheHomeList() {
        View ready = shown();
        assertEquals(app.getString(R.string.durec_recorder_noti_ready), title(ready));
        assertEquals(5, buttons(ready).getChildCount());
        // The collapsed view's root must have five children as well, so both layouts are checked.
        assertEquals(5, ((ViewGroup) notification().contentView.apply(app, new FrameLayout(app))).getChildCount());

        tap(START);
        assertEquals(RecorderController.STATE_RECORDING, recorder.getState());
        View recording = shown();
        assertEquals(app.getString(R.string.durec_recorder_noti_recording), title(recording));
        assertEquals(3, buttons(recording).getChildCount()); // pause, stop, toolbox

        // Child 0 pauses while recording and resumes from the paused layout.
        tap(buttons(recording).getChildAt(0));
        assertEquals(RecorderController.STATE_PAUSED, recorder.getState());
        View paused = shown();
        assertEquals(app.getString(R.string.durec_recorder_noti_paused), title(paused));
        tap(buttons(paused).getChildAt(0));
        assertEquals(RecorderController.STATE_RECORDING, recorder.getState());

        // Child 1 of the recording row stops; exactly one saved file is then expected, so the
        // recordings directory must start empty.
        tap(buttons(shown()).getChildAt(1));
        assertEquals(RecorderController.STATE_READY, recorder.getState());
        assertEquals(app.getString(R.string.durec_recorder_noti_ready), title(shown()));
        File[] saved = AppMixActivity.getRecordingsDir(app).listFiles();
        assertEquals(1, saved.length);
    }

    @Test
    public void pauseButtonOnlyWhenRecorderCanPause() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M by reflection so canPause is expected to be false, and it is
        // restored in finally so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertFalse(recorder.canPause());
            tap(START);
            assertEquals(2, buttons(shown()).getChildCount()); // stop, toolbox
            // With no pause button, child 0 is stop.
            tap(buttons(shown()).getChildAt(0));
            assertEquals(RecorderController.STATE_READY, recorder.getState());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void statesOtherThanReadyRecordingPausedGiveNoNotification() {
        for (int state : new int[]{0, 2, 3, 6}) {
            // Only these raw state values are checked; each must build no notification.
            assertNull(NotificationBuilder.buildNotification(app, state, true));
        }
    }

    @Test
    public void homeToolboxAndLiveButtons() {
        tap(HOME);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppMixActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("localVideos", started.getStringExtra("tab"));

        tap(TOOLBOX);
        assertEquals(FloatingWindowManager.STATE_SHOWING, FloatingWindowManager.getInstance(app).getState());
        assertEquals(1, floatingViews().size());
        // The toolbox window's view acts as a record toggle: one tap starts, the next stops.
        tap(floatingViews().get(0));
        assertEquals(RecorderController.STATE_RECORDING, recorder.getState());
        tap(floatingViews().get(0));
        assertEquals(RecorderController.STATE_READY, recorder.getState());

        tap(LIVE);
        assertTrue(FloatingLiveController.getInstance(app).isShowing());
        assertEquals(2, floatingViews().size());
        // The live window is added after the toolbox one, so it is index 1; tapping it opens
        // MultiCastCreateLiveActivity.
        tap(floatingViews().get(1));
        assertEquals(MultiCastCreateLiveActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // LIVE toggles: a second tap hides the live window and leaves only the toolbox.
        tap(LIVE);
        assertFalse(FloatingLiveController.getInstance(app).isShowing());
        assertEquals(1, floatingViews().size());
    }

    @Test
    public void liveAndGifGuardsToastAndKeepTheApp() {
        RecordState.isLiving = true;
        // While live, START is refused with a toast and the recorder stays ready; CLOSE is refused
        // too.
        tap(START);
        assertEquals(RecorderController.STATE_READY, recorder.getState());
        assertEquals(app.getString(R.string.durec_can_not_record_while_live), ShadowToast.getTextOfLatestToast());
        tap(CLOSE);
        assertEquals(app.getString(R.string.durec_cannot_exit_live_prompt), ShadowToast.getTextOfLatestToast());

        RecordState.isLiving = false;
        ReflectionHelpers.setStaticField(GifRecorder.class, "recording", true);
        // A GIF recording in progress blocks CLOSE with its own toast, and the app stays
        // initialised with the ready notification.
        tap(CLOSE);
        assertEquals(app.getString(R.string.durec_recording_gif_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(DuRecorderApplication.isInitialized());
        assertEquals(app.getString(R.string.durec_recorder_noti_ready), title(shown()));
    }

    @Test
    public void closeExitsAndOpenScreensFinish() {
        tap(TOOLBOX);
        View floating = floatingViews().get(0);
        // An open home screen, to show that CLOSE finishes screens as well as removing the
        // notification and the floating window and de-initialising the app.
        Activity home = Robolectric.buildActivity(AppMixActivity.class).setup().get();
        tap(CLOSE);
        assertTrue(home.isFinishing());
        assertNull(notification());
        assertFalse(floatingViews().contains(floating));
        assertFalse(DuRecorderApplication.isInitialized());
    }

    @Test
    public void buttonTappedWhenNotInitialisedRecoversTheApp() {
        // The ready view is kept from before exit, because after exit no notification is posted to
        // inflate.
        View ready = shown();
        ((DuRecorderApplication) app).exit();
        assertNull(notification());

        // Its buttons still fire after exit; CLOSE brings the app back and reposts the ready
        // notification instead of leaving it closed.
        tap(buttons(ready).getChildAt(CLOSE));
        assertTrue(DuRecorderApplication.isInitialized());
        assertEquals(app.getString(R.string.durec_recorder_noti_ready), title(shown()));

        ((DuRecorderApplication) app).exit();
        // START on the stale view likewise restores the app and begins recording.
        tap(buttons(ready).getChildAt(START));
        assertEquals(RecorderController.STATE_RECORDING, recorder.getState());
        assertEquals(app.getString(R.string.durec_recorder_noti_recording), title(shown()));
    }
}

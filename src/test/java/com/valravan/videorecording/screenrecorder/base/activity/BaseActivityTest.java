/*
 * Checks BaseActivity through subclasses built by Robolectric: an empty alias is rejected on
 * create, a local quit broadcast finishes every screen still registered, a stored language choice
 * reaches the screen's resources, and lifecycle reports reach the log under the tag DuReport.
 */
package com.valravan.videorecording.screenrecorder.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.appminix.AppMixActivity;
import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screenrecorder.base.permission.PermissionFailureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class NoAliasActivity extends BaseActivity {
        @Override
        public String getActivityAlias() {
            return "";
        }
    }

    @Test
    public void anEmptyAliasThrows() {
        assertThrows(IllegalStateException.class, () -> Robolectric.buildActivity(NoAliasActivity.class).create());
    }

    @Test
    public void quitAppBroadcastFinishesEveryOpenScreen() {
        Activity home = Robolectric.buildActivity(AppMixActivity.class).setup().get();
        // A second screen type; key 2 is used because key 3 makes this screen throw during setup.
        Activity guide = Robolectric.buildActivity(PermissionFailureActivity.class,
                new Intent().putExtra("key_permission", 2)).setup().get();
        ActivityController<AppMixActivity> destroyed = Robolectric.buildActivity(AppMixActivity.class).setup();
        // Taken through pause, stop and destroy before the broadcast is sent.
        destroyed.pause().stop().destroy();

        // The LocalBroadcastManager used here delivers inside sendBroadcast, so the finishing
        // checks need no looper idling.
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent("com.capturerecorder.receditor.screen.recorder.action.QUIT_APP"));

        assertTrue(home.isFinishing());
        assertTrue(guide.isFinishing());
        // A destroyed screen has unregistered its receiver.
        assertFalse(destroyed.get().isFinishing());
    }

    @Test
    public void storedLanguageIsAppliedToTheScreen() {
        // commit writes synchronously, so the display name is stored before the screen is created
        // and reads it; the screen's resources should then resolve as for Japanese.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_settings", Context.MODE_PRIVATE)
                .edit().putString("k_language", "日本語").commit();
        Activity home = Robolectric.buildActivity(AppMixActivity.class).setup().get();
        assertEquals("ja", home.getString(R.string.durec_current_language));
    }

    @Test
    public void enterResumeAndStayAreReported() {
        Robolectric.buildActivity(AppMixActivity.class).setup().pause().stop();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DuReport")) {
            assertEquals(Log.INFO, item.type);
            // The trailing number varies with the stay time, so it is replaced by N and the events
            // can be matched exactly.
            events.add(item.msg.replaceAll(":\\d+$", ":N"));
        }
        // The events list is the failure message, so a miss shows everything that was logged.
        assertTrue(events.toString(), events.contains("category_base|enterhome|null"));
        assertTrue(events.toString(), events.contains("page|resume|home"));
        assertTrue(events.toString(), events.contains("home|停留时长|label:N"));
    }
}

/*
 * Starts PermissionFailureActivity with the int extra key_permission and reads the dialog it shows
 * during setup. Key 1 gives the floating-window guide and key 2 the notification guide, each text
 * formatted with the app name. Key 3 makes setup throw AssertionError. Clicking the dialog's
 * positive button finishes the screen.
 */
package com.valravan.videorecording.screenrecorder.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFailureActivityTest {

    private static Intent intent(int key) {
        // Explicit intent whose only extra is the int key_permission, which chooses the guide.
        return new Intent(RuntimeEnvironment.getApplication(), PermissionFailureActivity.class)
                .putExtra("key_permission", key);
    }

    @Test
    public void floatingWindowGuideShowsAndClosingItFinishesTheScreen() {
        ActivityController<PermissionFailureActivity> controller =
                Robolectric.buildActivity(PermissionFailureActivity.class, intent(1)).setup();
        // The guide dialog shown during setup is the latest one ShadowDialog has seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.emoji_message);
        assertEquals(controller.get().getString(R.string.durec_allow_float_window_permission_guide,
                controller.get().getString(R.string.app_name)), message.getText().toString());
        // The screen stays open while the guide is showing.
        assertFalse(controller.get().isFinishing());

        dialog.findViewById(R.id.durec_dialog_positive).performClick();
        // Idling runs what the click queued, so the finishing check sees it.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void notificationGuideForKeyTwo() {
        PermissionFailureActivity activity = Robolectric.buildActivity(PermissionFailureActivity.class, intent(2)).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.emoji_message);
        assertEquals(activity.getString(R.string.durec_allow_notification_permission_guide,
                activity.getString(R.string.app_name)), message.getText().toString());
    }

    @Test
    public void anyOtherKeyThrowsAssertionError() {
        // setup is the call that throws, during the creation steps.
        assertThrows(AssertionError.class,
                () -> Robolectric.buildActivity(PermissionFailureActivity.class, intent(3)).setup());
    }
}

package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import static com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.reply.data.ReplyItem;
import com.valravan.videorecording.screen.recorder.ui.DuSwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomReplyEditActivityTest {
    private static final String KEY_ITEM = "reply_extra_item";
    private static final String KEY_OPERATION = "reply_extra_operation";

    @Rule
    public BackendRule backend = new BackendRule();

    private static CustomReplyEditActivity open(ReplyItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomReplyEditActivity.class);
        if (item != null) {
            intent.putExtra(KEY_ITEM, item);
        }
        return Robolectric.buildActivity(CustomReplyEditActivity.class, intent).setup().get();
    }

    private static ReplyItem stored() {
        ReplyItem item = new ReplyItem();
        item.id = 5;
        item.content = "hi";
        item.enable = true;
        item.duration = 10 * 60 * 1000;
        return item;
    }

    private static EditText input(Activity a) {
        return a.findViewById(R.id.textInputView);
    }

    private static Intent result(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void newReplyIsSavedOnServerAndReturnedAsAdd() throws Exception {
        CustomReplyEditActivity a = open(null);
        input(a).setText("Thanks for watching ");
        a.findViewById(R.id.durec_save).performClick();
        await(a::isFinishing);

        Intent result = result(a);
        assertEquals(1, result.getIntExtra(KEY_OPERATION, 0));
        ReplyItem item = result.getParcelableExtra(KEY_ITEM);
        assertEquals("Thanks for watching", item.content);
        JsonObject saved = backend.server.replies().get(item.id);
        assertEquals("Thanks for watching", saved.get("content").getAsString());
        assertEquals(600000, saved.get("duration").getAsLong());
        assertTrue(saved.get("enable").getAsBoolean());
    }

    @Test
    public void editAndDeleteReturnTheirOperations() throws Exception {
        CustomReplyEditActivity a = open(stored());
        SeekBar bar = a.findViewById(R.id.custom_reply_duration_seekbar);
        TextView current = a.findViewById(R.id.custom_reply_current_value);
        assertEquals(5, bar.getProgress());
        assertEquals("10min", current.getText().toString());
        bar.setProgress(0);
        assertEquals("5min", current.getText().toString());
        bar.setProgress(25);
        assertEquals("30min", current.getText().toString());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ((DuSwitchButton) a.findViewById(R.id.reply_content_status_switch)).setChecked(false);
        a.findViewById(R.id.durec_save).performClick();
        await(a::isFinishing);
        assertEquals(2, result(a).getIntExtra(KEY_OPERATION, 0));
        JsonObject saved = backend.server.replies().get(5L);
        assertEquals(1800000, saved.get("duration").getAsLong());
        assertFalse(saved.get("enable").getAsBoolean());

        CustomReplyEditActivity b = open(stored());
        b.findViewById(R.id.custom_reply_delete_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(b.getString(R.string.durec_robot_reply_content_delete_text),
                ((TextView) dialog.findViewById(R.id.emoji_message)).getText().toString());
        dialog.findViewById(R.id.durec_dialog_positive).performClick();
        await(b::isFinishing);
        assertEquals(3, result(b).getIntExtra(KEY_OPERATION, 0));
        assertFalse(backend.server.replies().containsKey(5L));
    }

    @Test
    public void blankTextIsRefusedAndTextIsCappedAt200() {
        CustomReplyEditActivity a = open(null);
        input(a).setText("   ");
        a.findViewById(R.id.durec_save).performClick();
        assertEquals(a.getString(R.string.durec_robot_reply_content_empty_text), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        input(a).setText("x".repeat(250));
        assertEquals(200, input(a).length());
        assertEquals("200/200", ((TextView) a.findViewById(R.id.textCountView)).getText().toString());
    }

    @Test
    public void backAsksFirstOnlyWithChanges() {
        CustomReplyEditActivity unchanged = open(stored());
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        CustomReplyEditActivity a = open(stored());
        input(a).setText("hello");
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.durec_cut_save_query),
                ((TextView) dialog.findViewById(R.id.emoji_message)).getText().toString());
        assertFalse(a.isFinishing());
        dialog.findViewById(R.id.durec_dialog_negative).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void serverFailureKeepsTheScreenOpen() throws Exception {
        backend.server.override("/reply/save", 500, "{}");
        CustomReplyEditActivity a = open(null);
        input(a).setText("hello");
        a.findViewById(R.id.durec_save).performClick();
        View loading = a.findViewById(R.id.save_content_loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> loading.getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.durec_robot_custom_content_save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}

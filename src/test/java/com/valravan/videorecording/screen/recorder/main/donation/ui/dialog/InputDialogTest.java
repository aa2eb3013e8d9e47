/*
 * Robolectric test of InputDialog. A Validator's three hooks decide whether the send button is
 * enabled, whether a click submits and closes the dialog, and what text the dialog keeps for its
 * next show.
 */
package com.valravan.videorecording.screen.recorder.main.donation.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void validatorDrivesSendSubmitAndTheKeptText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputDialog dialog = new InputDialog.Builder(activity)
                .setTitle("Name")
                .setSubTitle("")
                .setDefaultText("ab")
                .setValidator(new InputDialog.Validator() {
                    @Override
                    public boolean isInputValid(String value) {
                        return !value.isEmpty();
                    }

                    @Override
                    public boolean canSubmit(String value) {
                        return value.length() > 2;
                    }

                    @Override
                    public String transform(String source) {
                        return source.toUpperCase();
                    }
                })
                .build();
        dialog.show();
        EditText editor = dialog.findViewById(R.id.input_editor);
        TextView send = dialog.findViewById(R.id.send_btn);
        assertEquals("Name", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("ab", editor.getText().toString());
        // "ab" is not empty, so send starts enabled even though it could not submit.
        assertTrue(send.isEnabled());

        editor.setText("");
        assertFalse(send.isEnabled());

        // Enabled, but canSubmit refuses: the dialog stays open.
        editor.setText("xy");
        send.performClick();
        assertTrue(dialog.isShowing());

        // "xyz" has three characters, so canSubmit passes and the click closes the dialog.
        editor.setText("xyz");
        send.performClick();
        assertFalse(dialog.isShowing());

        // Reopening shows the transformed submitted text, not the text as typed.
        dialog.show();
        assertEquals("XYZ", editor.getText().toString());
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}

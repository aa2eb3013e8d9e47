/*
 * Base of the title editor screens for a multicast live. start passes the MulticastState in a
 * static field, not in the intent, then opens the given editor subclass for a result. onCreate
 * reads that field and fills the text box with the subclass's title. On save, the edited title is
 * written back into that same LiveTitles object. The caller sees the change through the shared
 * object; the result itself carries no data.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;

/**
 * Edits one platform's title in the live titles of the state it was started with; save returns
 * RESULT_OK.
 */
public abstract class MultiCastEditorActivity extends BaseActivity {
    /**
     * Shared by all editor subclasses and overwritten by each start. onCreate needs start to have
     * run first in this process; otherwise the field is null.
     */
    private static MulticastState editedState;

    static void start(Activity activity, int requestCode, MulticastState state, Class<?> editor) {
        editedState = state;
        activity.startActivityForResult(new Intent(activity, editor), requestCode);
    }

    /**
     * Each subclass chooses which platform's title it edits.
     */
    abstract String getEditedTitle(MulticastState.LiveTitles titles);

    abstract void setEditedTitle(MulticastState.LiveTitles titles, String title);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_multicast_title_editor);
        EditText titleEdit = findViewById(R.id.durec_multicast_title_edit);
        titleEdit.setText(getEditedTitle(editedState.liveTitles));
        findViewById(R.id.durec_multicast_title_save).setOnClickListener(v -> {
            // Writes directly into the shared LiveTitles, so the caller's state has changed even
            // before the caller gets the result.
            setEditedTitle(editedState.liveTitles, titleEdit.getText().toString());
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public String getPageName() {
        return "multicast_title_editor";
    }

    @Override
    protected String getPlatformName() {
        return "multicast";
    }
}

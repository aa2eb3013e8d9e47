/*
 * Edits the Facebook title of a multicast live by plugging the Facebook getter and setter of
 * LiveTitles into the shared editor screen.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.activity;

import android.app.Activity;

import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;

public class MultiCastFacebookEditorActivity extends MultiCastEditorActivity {
    public static void start(Activity activity, int requestCode, MulticastState state) {
        // Passes its own class so that the base start launches this editor.
        start(activity, requestCode, state, MultiCastFacebookEditorActivity.class);
    }

    @Override
    String getEditedTitle(MulticastState.LiveTitles titles) {
        return titles.getFacebookTitle();
    }

    @Override
    void setEditedTitle(MulticastState.LiveTitles titles, String title) {
        titles.setFacebookTitle(title);
    }
}

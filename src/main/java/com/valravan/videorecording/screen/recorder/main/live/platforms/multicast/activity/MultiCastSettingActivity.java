/*
 * Lets the user choose who may watch the Facebook live, using a radio group. onCreate checks the
 * button that matches the stored privacy, then listens for changes and saves the chosen privacy.
 * Each tap is stored at once, with no separate save step.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.config.FacebookLiveSettings;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;

/**
 * The multicast settings: who may watch the Facebook live. The setting is app-wide, so the state
 * passed in is not needed.
 */
public class MultiCastSettingActivity extends BaseActivity {
    /**
     * PRIVACIES and PRIVACY_IDS are parallel arrays: the value at an index goes with the button at
     * the same index, so both must always be changed together.
     */
    private static final String[] PRIVACIES = {"EVERYONE", "ALL_FRIENDS", "SELF"};
    private static final int[] PRIVACY_IDS = {R.id.durec_fb_privacy_everyone, R.id.durec_fb_privacy_friends,
            R.id.durec_fb_privacy_self};

    public static void start(Context context, MulticastState state) {
        context.startActivity(new Intent(context, MultiCastSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_multicast_setting_layout);
        RadioGroup group = findViewById(R.id.durec_fb_privacy_group);
        String privacy = FacebookLiveSettings.getInstance().getPrivacy();
        for (int i = 0; i < PRIVACIES.length; i++) {
            // A stored value that matches no entry leaves every button unchecked.
            if (PRIVACIES[i].equals(privacy)) {
                // The initial selection is checked before the listener is set, so it is not
                // written back to storage.
                group.check(PRIVACY_IDS[i]);
            }
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < PRIVACY_IDS.length; i++) {
                // A checkedId of -1, which the group sends when it is cleared, matches no button,
                // so nothing is saved.
                if (PRIVACY_IDS[i] == checkedId) {
                    FacebookLiveSettings.getInstance().setPrivacy(PRIVACIES[i]);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "multicast_settings";
    }

    @Override
    protected String getPlatformName() {
        return "multicast";
    }
}

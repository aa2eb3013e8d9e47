/*
 * Shows the donation settings screen. The PayPal row opens the account editor, and another row
 * opens the donation list. The account text is refreshed in onResume from the saved store, so a
 * change made in the editor shows when the user returns.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.main.live.tools.LiveAccountStore;

/**
 * Donation settings: the PayPal account (opens its editor) and the donation leader board.
 */
public class DonationSettingActivity extends BaseActivity {
    private TextView accountView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DonationSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_donation_setting_activity);
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_donation_settings);
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        accountView = findViewById(R.id.durec_donation_paypal_item);
        accountView.setOnClickListener(
                v -> PaypalAccountEditActivity.start(this, PaypalAccountEditActivity.VALUE_LAUNCH_FROM_SETTING, true));
        findViewById(R.id.durec_donation_list_entry).setOnClickListener(v -> DonationListActivity.start(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not once in onCreate, so an edit made in the editor is picked up
        // on return.
        String account = LiveAccountStore.getSavedAccount();
        accountView.setText(getString(R.string.durec_donation_paypal_row,
                TextUtils.isEmpty(account) ? getString(R.string.durec_donation_paypal_unset) : account));
    }

    @Override
    public String getPageName() {
        return "donation settings";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}

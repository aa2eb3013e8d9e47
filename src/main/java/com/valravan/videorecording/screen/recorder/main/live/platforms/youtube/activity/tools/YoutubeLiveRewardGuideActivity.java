/*
 * A guide screen that explains live-stream rewards and sends the user to enter a PayPal account.
 * Its start button opens PaypalAccountEditActivity marked as launched from the guide, with
 * availability true, reports the click and closes itself. Both the back arrow and that button
 * finish the guide, so the user never comes back to it through the back stack.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.main.live.tools.report.LiveEventReporter;
import com.valravan.videorecording.screen.recorder.ui.FontTextView;

public class YoutubeLiveRewardGuideActivity extends BaseActivity {
    private FontTextView rewardDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_reward_guide_activity_layout);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.durec_title);
        titleTv.setText(getResources().getString(R.string.durec_live_reward_guide_title));
        findViewById(R.id.durec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        findViewById(R.id.live_start_setting_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide source makes the editor open donation settings after a successful
                // save; passing true keeps the editor's limited-PayPal help panel hidden at first.
                PaypalAccountEditActivity.start(YoutubeLiveRewardGuideActivity.this, PaypalAccountEditActivity.VALUE_LAUNCH_FROM_GUIDE, true);
                LiveEventReporter.onGuideStartClick();
                // Finishing right after starting the editor takes the guide off the back stack, so
                // backing out of the editor skips it.
                finish();
            }
        });

        rewardDesc = (FontTextView) findViewById(R.id.live_reward_des);
        rewardDesc.setText(R.string.paypal_account_fillin_guide);
    }

    @Override
    public String getPageName() {
        return "reward guide";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }

    /**
     * Starts the guide with no extras, since it reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, YoutubeLiveRewardGuideActivity.class);
        context.startActivity(intent);
    }
}

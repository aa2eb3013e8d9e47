/*
 * Settings screen for the YouTube live donation leaderboard, with a preview rank view filled with
 * three sample donors, a switch that turns the leaderboard on, a switch for the top-donation area
 * and a picker for the ranking period. Both switches are non-clickable, so taps land on their rows
 * and go through onClick. There the leaderboard switch can only be toggled once a PayPal account
 * is stored; otherwise a dialog sends the user to the reward guide. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, completes that detour by turning the list on
 * when the PayPal update arrives.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.main.donation.model.DonorInfo;
import com.valravan.videorecording.screen.recorder.main.donation.ui.view.DonationRankView;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.donation.data.YoutubeDonationSettings;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.manager.YoutubeLiveInfoManager;
import com.valravan.videorecording.screen.recorder.main.live.tools.LiveToolsConfig;
import com.valravan.videorecording.screen.recorder.main.live.tools.stats.LiveToolsStats;
import com.valravan.videorecording.screen.recorder.main.settings.dialog.RankRangeDialog;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;
import com.valravan.videorecording.screen.recorder.ui.DuSwitchButton;
import com.valravan.videorecording.editor.R;

import java.util.ArrayList;
import java.util.List;

public class DonationListActivity extends BaseActivity implements View.OnClickListener {
    private DonationRankView rankView;
    private DuSwitchButton listSwitch;
    private DuSwitchButton topMaxSwitch;
    private BaseDialog goSetDialog;
    private View topMaxItem;
    /**
     * Set when the user leaves for the reward guide from the dialog; cleared by the first PayPal
     * update broadcast received after that.
     */
    private boolean awaitingReward;
    /**
     * Cached ranking period in days, compared with each picked value so that only real changes are
     * stored and reported.
     */
    private int rankRangeDays;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DonationListActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_donation_list_activity);
        initViews();
        // initSettings assigns rankView, which onResume uses, so it has to run here before the
        // first resume.
        initSettings();
        // Registered for the whole created lifetime rather than only while resumed, so a broadcast
        // sent while another activity covers this one is still received.
        registerPaypalReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPaypalReceiver();
    }

    private void initViews() {
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.durec_title))
                .setText(R.string.durec_donation_leader_board);
    }

    private void initSettings() {
        showDemoRank();

        findViewById(R.id.donation_list_item).setOnClickListener(this);
        final boolean listEnabled = YoutubeDonationSettings.getInstance().isDonationListEnabled();
        listSwitch = findViewById(R.id.donation_list_switch);
        // Not clickable, so its state changes only through toggleDonationList, after the PayPal
        // check in onClick.
        listSwitch.setClickable(false);
        listSwitch.setChecked(listEnabled);

        topMaxItem = findViewById(R.id.top_max_item);
        topMaxItem.setOnClickListener(this);
        topMaxSwitch = findViewById(R.id.top_max_switch);
        topMaxSwitch.setChecked(LiveToolsConfig.isTopDonationEnabled());
        topMaxSwitch.setClickable(false);
        // The top-donation and ranking-period rows show only while the list is enabled.
        setTopMaxVisible(listEnabled);

        setRankByVisible(listEnabled);
        rankRangeDays = YoutubeLiveInfoManager.getInstance().getRankRangeDays();
        ((TextView) findViewById(R.id.rank_by_time))
                .setText(RankRangeFormatter.getRangeText(this, rankRangeDays));

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.durec_emoji_dialog_layout, null);
        ImageView mIcon = view.findViewById(R.id.emoji_icon);
        TextView mMsg = view.findViewById(R.id.emoji_message);
        mIcon.setImageResource(R.drawable.durec_emoji_warning);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        mMsg.setText(R.string.durec_enable_donation_list_tip);

        // Built once and reused; it has only a positive button, so the user declines by
        // cancelling.
        goSetDialog = new BaseDialog.Builder(this)
                .setTitle(null)
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(R.string.durec_go_set, (dialog, which) -> {
                    // Set before leaving, so the receiver knows a later PayPal update follows this
                    // detour.
                    awaitingReward = true;
                    YoutubeLiveRewardGuideActivity.start(this);
                    dialog.dismiss();
                    LiveToolsStats.reportRewardGuideClick("youtube_live_reward_list");
                })
                .create();
        findViewById(R.id.rank_by_item).setOnClickListener(this);
    }

    private DonorInfo createDonor(String name, float price) {
        DonorInfo bean = new DonorInfo();
        bean.setName(name);
        bean.setAmount(price);
        bean.setType(0);
        return bean;
    }

    private void showDemoRank() {
        RankRangeFormatter.updateRange(this, YoutubeLiveInfoManager.getInstance().getRankRangeDays());
        rankView = findViewById(R.id.rank_view);
        rankView.setTopDonationAreaVisible(LiveToolsConfig.isTopDonationEnabled());
        rankView.setVisibility(View.VISIBLE);
        // Fixed sample donors for the preview, not real donation data.
        List<DonorInfo> data = new ArrayList<>();
        data.add(createDonor("Dana Moss", 3925));
        data.add(createDonor("Nina", 977.8f));
        data.add(createDonor("Sophia", 46.3f));
        rankView.setRankData(data);
    }

    private void setTopMaxVisible(boolean visible) {
        topMaxItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        topMaxSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_max_line).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_max_title).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_max_subtitle).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setRankByVisible(boolean visible) {
        findViewById(R.id.rank_by_item).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_time).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_title).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_line).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rank_by_right_arrow).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void toggleDonationList() {
        // The new state is the inverse of what the switch shows. It is then written to the switch,
        // the stored setting and the dependent rows so they stay in step.
        boolean newState = !listSwitch.getCheckStatus();
        listSwitch.setChecked(newState);
        YoutubeDonationSettings.getInstance().setDonationListEnabled(newState);
        setTopMaxVisible(newState);
        setRankByVisible(newState);
        LiveToolsStats.reportSwitchChanged("youtube_live_reward_list", newState, false);
    }

    private void toggleTopMax() {
        // Same flip pattern, and it also shows or hides the top-donation area in the preview.
        boolean newState = !topMaxSwitch.getCheckStatus();
        topMaxSwitch.setChecked(newState);
        LiveToolsConfig.setTopDonationEnabled(newState);
        rankView.setTopDonationAreaVisible(newState);
        LiveToolsStats.reportTopDonationSwitch(newState);
    }

    private void showRankRangePicker(Context context) {
        new RankRangeDialog.Builder()
                .setOnItemClickListener((adapter, v, item) -> {
                    ((TextView) findViewById(R.id.rank_by_time)).setText(item.text);

                    // Maps the picked label back to days by comparing it with the three range
                    // strings: single stream 1, week 7, month 30; an unmatched label gives 0.
                    int days = 0;
                    if (TextUtils.equals(item.text, getString(R.string.durec_live_tools_rank_range_by_single_stream))) {
                        days = 1;
                    } else if (TextUtils.equals(item.text, getString(R.string.durec_live_tools_rank_range_by_week))) {
                        days = 7;
                    } else if (TextUtils.equals(item.text, getString(R.string.durec_live_tools_rank_range_by_month))) {
                        days = 30;
                    }

                    // Stores and reports only a real change; picking week again while already at 7
                    // does nothing.
                    if (rankRangeDays != days) {
                        rankRangeDays = days;
                        YoutubeLiveInfoManager.getInstance().setRankRangeDays(rankRangeDays);
                        LiveToolsStats.reportRankRangeChanged(days);
                    }
                })
                .setItems(RankRangeFormatter.getRangeItems(this))
                .setSelectedItem(RankRangeFormatter.getRangeText(this, YoutubeLiveInfoManager.getInstance().getRankRangeDays()))
                .setTitle(getString(R.string.durec_live_tools_rank_range_title))
                .create(context)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeRankView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseRankView();
    }

    /**
     * The rank view runs only between onResume and onPause.
     */
    private void resumeRankView() {
        rankView.setRunning(true);
    }

    private void pauseRankView() {
        rankView.setRunning(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.donation_list_item:
                // Without a stored PayPal account the list switch cannot change here, and the
                // go-set dialog appears instead.
                if (!isPaypalBound()) {
                    goSetDialog.show();
                } else {
                    toggleDonationList();
                }
                break;

            case R.id.top_max_item:
                toggleTopMax();
                break;

            case R.id.rank_by_item:
                showRankRangePicker(DonationListActivity.this);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "DonationListActivity";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }

    private static boolean isPaypalBound() {
        // Any non-empty stored PayPal account string counts as bound.
        return !TextUtils.isEmpty(LiveToolsConfig.getPaypalAccount());
    }

    private void registerPaypalReceiver() {
        IntentFilter filter = new IntentFilter("com.valravan.videorecording.editor.action.PAYPAL_UPDATED");
        LocalBroadcastManager.getInstance(this).registerReceiver(paypalReceiver, filter);
    }

    private void unregisterPaypalReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paypalReceiver);
    }

    // Enables the list once PayPal was bound after the user went to the reward guide
    private BroadcastReceiver paypalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.valravan.videorecording.editor.action.PAYPAL_UPDATED")) {
                // Acts only on the first update after the go-set dialog, and only to turn the list
                // on. If PayPal is still unbound or the list is already on, nothing changes, but
                // the flag is cleared anyway.
                if (awaitingReward) {
                    awaitingReward = false;
                    if (isPaypalBound() && !listSwitch.getCheckStatus()) {
                        toggleDonationList();
                    }
                }
            }
        }
    };
}

/*
 * Runs the screen where the user picks at least two of YouTube, Facebook and Twitch and starts one
 * multicast live stream to all of them. Login info from LoginInfoViewModel decides whether each
 * platform row shows an account with a check box or a link-channel button. Check box changes flow
 * into MulticastConfig, MultiCastViewModel and the shared MulticastState, and the view model's
 * observers drive the start button, row titles and per-row status icons. Pressing start hands
 * control to the MulticastSession from LiveSessionManager. Its callbacks, registered in onCreate
 * and removed in onDestroy, feed connection progress and errors back into the view model and the
 * status text, while a small tip queue shows help popups one at a time.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.RecorderFlags;
import com.valravan.videorecording.screen.recorder.main.account.LoginRepository;
import com.valravan.videorecording.screen.recorder.main.account.facebook.FacebookAccountHelper;
import com.valravan.videorecording.screen.recorder.main.account.twitch.TwitchAccountHelper;
import com.valravan.videorecording.screen.recorder.main.account.twitch.TwitchAccountUtils;
import com.valravan.videorecording.screen.recorder.main.account.viewmodel.LoginInfoViewModel;
import com.valravan.videorecording.screen.recorder.main.account.youtube.YoutubeAccountHelper;
import com.valravan.videorecording.screen.recorder.main.live.common.LiveSessionManager;
import com.valravan.videorecording.screen.recorder.main.live.common.feature.LiveFeatureChecker;
import com.valravan.videorecording.screen.recorder.main.live.common.stream.callback.LiveSessionCallbacks;
import com.valravan.videorecording.screen.recorder.main.live.common.stream.error.LiveError;
import com.valravan.videorecording.screen.recorder.main.live.common.ui.dialog.DownloadDialog;
import com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.config.FacebookLiveSettings;
import com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.config.FacebookPageUtils;
import com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.flow.FacebookLiveFlow;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.MulticastConfig;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model.MulticastState;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.report.MulticastController;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.session.MulticastSession;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.ui.InterceptClickEventLinearLayout;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.viewmodel.MultiCastViewModel;
import com.valravan.videorecording.screen.recorder.main.live.platforms.twitch.flow.TwitchLiveFlow;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.YoutubeAuthorizationActivity;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.report.YoutubeLiveTips;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.flow.LiveFlow;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.helper.YoutubeErrorDialogs;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.manager.YoutubeLiveInfoManager;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.util.YoutubeValidator;
import com.valravan.videorecording.screen.recorder.main.live.tools.LiveToolsPrefs;
import com.valravan.videorecording.screen.recorder.main.live.tools.report.LiveToolsReporter;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.FloatingWindowUtils;
import com.valravan.videorecording.screen.recorder.main.report.RecordReporter;
import com.valravan.videorecording.screen.recorder.main.tip.TipPopup;
import com.valravan.videorecording.screen.recorder.ui.BaseDialog;
import com.valravan.videorecording.screen.recorder.ui.ToastUtils;
import com.valravan.videorecording.screen.recorder.utils.AppInstallUtils;
import com.valravan.videorecording.screen.recorder.utils.AvatarTransformation;
import com.valravan.videorecording.screen.recorder.utils.Logger;
import com.valravan.videorecording.screen.recorder.utils.NetworkUtils;
import com.valravan.videorecording.screenrecorder.ImageLoader;
import com.valravan.videorecording.screenrecorder.live.api.youtube.model.category.GameCategoryList;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the start, settings and close buttons; each platform
 * row has its own listener field further down.
 */
public class MultiCastCreateLiveActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Log tag for the Logger.d lines in the check box listeners and in the stream URL failure
     * handler.
     */
    private static final String TAG = "mltcstlvnfsttngctvty";

    /**
     * Read from MulticastConfig in initFacebookViews. When it is false the Facebook row is hidden,
     * its view fields stay null and no Facebook login observer is attached; it defaults to true
     * until then.
     */
    private boolean facebookEnabled = true;

    /**
     * Holds the per-platform checked flags, titles and start states plus the start-enabled and
     * connecting flags. The activity writes to it and redraws the views through its observe
     * methods.
     */
    private MultiCastViewModel viewModel;

    private LoginInfoViewModel loginInfoViewModel;

    /**
     * Shared multicast state from LiveSessionManager. It records the selected platforms by code (1
     * YouTube, 2 Facebook, 4 Twitch) and is passed to the editor and settings screens, whose title
     * edits are read back from liveTitles in onActivityResult.
     */
    private MulticastState state;

    /**
     * Performs start and cancel and delivers all the callbacks below; its lifetime is managed by
     * LiveSessionManager and by finish, not by this activity.
     */
    private MulticastSession session;

    /**
     * YouTube row views, all looked up inside R.id.platform_youtube; the Facebook and Twitch rows
     * use the same child ids inside their own containers.
     */
    private CheckBox youtubeCheckBox;
    private ImageView youtubeIcon;
    private ViewGroup youtubeAvatarContainer;
    private ImageView youtubeAvatar;
    private TextView youtubeNickName;
    private TextView youtubeAddChannelBtn;
    private ViewGroup youtubeTitleContainer;
    private TextView youtubeTitleText;
    private ViewGroup youtubeLoadingContainer;
    private ImageView youtubeLoadingIcon;
    private TextView youtubeStateText;
    private View youtubeTitleRow;

    /**
     * Facebook row views; they stay null when facebookEnabled is false, which is why the view
     * helpers further down check for null.
     */
    private CheckBox facebookCheckBox;
    private ImageView facebookIcon;
    private ViewGroup facebookAvatarContainer;
    private ImageView facebookAvatar;
    private TextView facebookNickName;
    private TextView facebookAddChannelBtn;
    private ViewGroup facebookTitleContainer;
    private TextView facebookTitleText;
    private ViewGroup facebookLoadingContainer;
    private ImageView facebookLoadingIcon;
    private TextView facebookStateText;
    private View facebookTitleRow;

    /**
     * Twitch row views, set up the same way as YouTube's in initTwitchViews.
     */
    private CheckBox twitchCheckBox;
    private ImageView twitchIcon;
    private ViewGroup twitchAvatarContainer;
    private ImageView twitchAvatar;
    private TextView twitchNickName;
    private TextView twitchAddChannelBtn;
    private ViewGroup twitchTitleContainer;
    private TextView twitchTitleText;
    private ViewGroup twitchLoadingContainer;
    private ImageView twitchLoadingIcon;
    private TextView twitchStateText;
    private View twitchTitleRow;

    /**
     * Enabled or disabled both by the start-enabled observer and by setLiveRunning, so whichever
     * of the two runs last decides its state.
     */
    private TextView startButton;
    private ImageView settingsButton;
    private ImageView closeButton;
    /**
     * Disabled by setLiveRunning while the session is connecting.
     */
    private InterceptClickEventLinearLayout platformContainer;

    /**
     * Hidden until a session or stream error writes a message into it, and hidden again when a
     * channel starts checking.
     */
    private TextView statusText;

    private TextView syncTipText;
    /**
     * Makes sure the sync tip show event is reported at most once per activity instance, whether
     * the tip first appears in initSyncTip or from the YouTube checked observer.
     */
    private boolean syncTipShown = false;

    private TipQueue tipQueue;

    /**
     * Wall-clock time of the last prepareStart; onStreamStart subtracts it to report how many
     * whole seconds the startup took.
     */
    private long startTime;

    /**
     * Set when the user taps a row's link-channel button. The next login update for that row
     * consumes the flag and forces the check box on instead of using the saved selection.
     */
    private boolean youtubeJustAdded;
    private boolean facebookJustAdded;
    private boolean twitchJustAdded;

    /**
     * Created lazily by getLoadingAnimation and shared by the loading icons of all three rows.
     */
    private RotateAnimation loadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_multicast_create_layout);

        tipQueue = new TipQueue(this);

        // Both come from LiveSessionManager; getLiveState makes the multicast session the current
        // one. The session lives outside the activity; see unregisterCallbacks.
        state = LiveSessionManager.getLiveState(LiveSessionManager.LiveType.MULTICAST);
        session = LiveSessionManager.getLiveSession();

        // Scoped to this activity through ViewModelProviders, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(MultiCastViewModel.class);

        // initViews registers the row observers and uses state, so viewModel and state must
        // already be assigned here.
        initViews();

        // Start stays disabled until updateMultiEnabled counts at least two checked platforms.
        viewModel.setStartEnabled(false);

        // Both observers ignore null values, so an unset flag leaves the button as it is.
        viewModel.observeStartEnabled(this, startEnabled -> {
            if (startEnabled == null) {
                return;
            }
            startButton.setEnabled(startEnabled);
        });

        viewModel.observeConnecting(this, running -> {
            if (running == null) {
                return;
            }
            // A true value disables the controls and shows the Connecting label; false restores
            // them.
            setLiveRunning(running);
        });

        // Registered last, after all the views that the callbacks write into have been found.
        registerCallbacks();
    }

    /**
     * Order matters here: the three row setups come first because initSyncTip reads
     * youtubeCheckBox, initNoteTip anchors on the Facebook or Twitch check box, and
     * updateOneMoreChannelTip anchors on the link-channel buttons.
     */
    private void initViews() {
        initYoutubeViews();
        initFacebookViews();
        initTwitchViews();

        startButton = findViewById(R.id.live_start_button);
        settingsButton = findViewById(R.id.live_settings);
        closeButton = findViewById(R.id.live_close);
        platformContainer = findViewById(R.id.multi_platform_container);
        statusText = findViewById(R.id.live_stream_status);

        syncTipText = findViewById(R.id.live_stream_sync_tip);

        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        initSyncTip();
        initLoginInfo();
        initNoteTip();
        updateOneMoreChannelTip();
    }

    /**
     * Finds the YouTube row's views and wires them both ways. Check box changes are saved to
     * MulticastConfig and pushed into the view model, and view model changes to the checked flag,
     * title and start state are drawn back onto the row.
     */
    private void initYoutubeViews() {
        View layout = findViewById(R.id.platform_youtube);
        youtubeCheckBox = layout.findViewById(R.id.platform_live_check_box);
        youtubeIcon = layout.findViewById(R.id.platform_platform_icon);
        youtubeAvatarContainer = layout.findViewById(R.id.platform_avatar_name_container);
        youtubeAvatar = layout.findViewById(R.id.platform_avatar_iv);
        youtubeNickName = layout.findViewById(R.id.platform_nick_name);
        youtubeAddChannelBtn = layout.findViewById(R.id.platform_add_channel_btn);
        youtubeTitleContainer = layout.findViewById(R.id.platform_title_and_loading_container);
        youtubeTitleText = layout.findViewById(R.id.platform_live_title_tv);
        youtubeLoadingContainer = layout.findViewById(R.id.platform_loading_container);
        youtubeStateText = layout.findViewById(R.id.platform_start_live_state_tv);
        youtubeLoadingIcon = layout.findViewById(R.id.platform_start_live_loading);
        youtubeTitleRow = layout.findViewById(R.id.platform_live_title_container);

        youtubeIcon.setImageResource(R.drawable.durec_multi_platform_youtube_icon);

        // Fires on user taps and also on setChecked calls from updateYoutube and
        // setCheckBoxEnabled, so changes made in code are saved to MulticastConfig too.
        youtubeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Logger.d(TAG, "mYtbCheckBox.isChecked() = " + isChecked);
            MulticastConfig.getInstance().setYoutubeSelected(isChecked);
            viewModel.setYoutubeChecked(isChecked);
        });

        // CompoundButton toggles before it calls its click listener, so isChecked here already
        // holds the new value being reported.
        youtubeCheckBox.setOnClickListener(v -> MulticastController.reportCheckBoxClick("youtube", youtubeCheckBox.isChecked()));

        // One listener serves both the link-channel button and the title; it tells them apart by
        // view id.
        youtubeAddChannelBtn.setOnClickListener(youtubeClickListener);
        youtubeTitleText.setOnClickListener(youtubeClickListener);

        youtubeAddChannelBtn.setText(getAddChannelLabel());

        // Recounts the checked rows for the start button and keeps YouTube's code 1 in the shared
        // state in step with the check box, which reportStart later reads.
        viewModel.observeYoutubeChecked(this, checked -> {
            if (checked == null) {
                return;
            }
            updateMultiEnabled();
            if (checked) {
                state.addPlatform(1);
            } else {
                state.removePlatform(1);
            }

            // The sync tip belongs to YouTube only: it shows while YouTube is checked, the flag is
            // on and LiveFeatureChecker reports support, and it is hidden in every other case.
            if (RecorderFlags.syncTipEnabled && checked
                    && LiveFeatureChecker.isSupported()) {
                syncTipText.setVisibility(View.VISIBLE);
                if (!syncTipShown) {
                    YoutubeLiveTips.reportSyncTipShow();
                    syncTipShown = true;
                }
            } else {
                syncTipText.setVisibility(View.GONE);
            }
        });

        // Titles pass through the view model so that onActivityResult and updateYoutubeTitle can
        // change them without touching the view.
        viewModel.observeYoutubeTitle(this, title -> setTitle(youtubeTitleText, title));

        // Sets the default title at creation; onActivityResult calls this again when the edited
        // YouTube title comes back empty.
        updateYoutubeTitle();

        // Start states use setStartState's codes: 0 hidden, 1 checking, 2 checked, 3 failed, 4
        // cancelled.
        viewModel.observeYoutubeState(this, startState -> {
            if (startState == null) {
                return;
            }
            setStartState(youtubeLoadingContainer, youtubeLoadingIcon, youtubeStateText, startState);
        });
    }

    /**
     * Builds the default YouTube title. It is the plain live-with-app string, or the game-category
     * variant when YoutubeLiveInfoManager has a category whose id passes YoutubeValidator; a null
     * category or an invalid id keeps the plain string.
     */
    private void updateYoutubeTitle() {
        GameCategoryList.GameInfo gameInfo = YoutubeLiveInfoManager.getInstance().getGameCategory();
        String youtubeTitle = getString(R.string.durec_live_with_app, getString(R.string.app_name));
        if (gameInfo != null && !YoutubeValidator.isInvalid(gameInfo.id)) {
            youtubeTitle = getString(R.string.durec_youtube_live_title_with_game_category_default,
                    gameInfo.name, getString(R.string.app_name));
        }
        viewModel.setYoutubeTitle(youtubeTitle);
    }

    /**
     * Same wiring as the YouTube row, using code 2, except that MulticastConfig can switch the
     * whole row off.
     */
    private void initFacebookViews() {
        View layout = findViewById(R.id.platform_facebook);

        facebookEnabled = MulticastConfig.getInstance().isFacebookEnabled();

        // The shared state receives the enabled flag before the early return below, so it is set
        // in both cases.
        state.facebookInfo.setEnabled(facebookEnabled);

        if (!facebookEnabled) {
            // Forcing the row unchecked keeps updateMultiEnabled from counting a hidden row.
            viewModel.setFacebookChecked(false);
            layout.setVisibility(View.GONE);
            return;
        }

        facebookCheckBox = layout.findViewById(R.id.platform_live_check_box);
        facebookIcon = layout.findViewById(R.id.platform_platform_icon);
        facebookAvatarContainer = layout.findViewById(R.id.platform_avatar_name_container);
        facebookAvatar = layout.findViewById(R.id.platform_avatar_iv);
        facebookNickName = layout.findViewById(R.id.platform_nick_name);
        facebookAddChannelBtn = layout.findViewById(R.id.platform_add_channel_btn);
        facebookTitleContainer = layout.findViewById(R.id.platform_title_and_loading_container);
        facebookTitleText = layout.findViewById(R.id.platform_live_title_tv);
        facebookLoadingContainer = layout.findViewById(R.id.platform_loading_container);
        facebookStateText = layout.findViewById(R.id.platform_start_live_state_tv);
        facebookLoadingIcon = layout.findViewById(R.id.platform_start_live_loading);
        facebookTitleRow = layout.findViewById(R.id.platform_live_title_container);

        facebookIcon.setImageResource(R.drawable.durec_multi_platform_facebook_icon);

        facebookCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Logger.d(TAG, "mFbCheckBox.isChecked() = " + isChecked);

            MulticastConfig.getInstance().setFacebookSelected(isChecked);
            viewModel.setFacebookChecked(isChecked);
        });

        facebookCheckBox.setOnClickListener(v -> MulticastController.reportCheckBoxClick("facebook", facebookCheckBox.isChecked()));

        facebookAddChannelBtn.setOnClickListener(facebookClickListener);
        facebookTitleText.setOnClickListener(facebookClickListener);

        facebookAddChannelBtn.setText(getAddChannelLabel());
        // Facebook starts with a hint string rather than a generated title; onActivityResult falls
        // back to the same hint.
        facebookTitleText.setText(R.string.durec_fb_live_title_hint);

        viewModel.observeFacebookChecked(this, checked -> {
            if (checked == null) {
                return;
            }
            updateMultiEnabled();
            if (checked) {
                state.addPlatform(2);
            } else {
                state.removePlatform(2);
            }
        });

        viewModel.observeFacebookTitle(this, title -> setTitle(facebookTitleText, title));

        viewModel.observeFacebookState(this, startState -> {
            if (startState == null) {
                return;
            }
            setStartState(facebookLoadingContainer, facebookLoadingIcon, facebookStateText, startState);
        });
    }

    /**
     * Twitch row with code 4 in the shared state; its default title is the same live-with-app
     * string YouTube uses when there is no game category.
     */
    private void initTwitchViews() {
        View layout = findViewById(R.id.platform_twitch);
        twitchCheckBox = layout.findViewById(R.id.platform_live_check_box);
        twitchIcon = layout.findViewById(R.id.platform_platform_icon);
        twitchAvatarContainer = layout.findViewById(R.id.platform_avatar_name_container);
        twitchAvatar = layout.findViewById(R.id.platform_avatar_iv);
        twitchNickName = layout.findViewById(R.id.platform_nick_name);
        twitchAddChannelBtn = layout.findViewById(R.id.platform_add_channel_btn);
        twitchTitleContainer = layout.findViewById(R.id.platform_title_and_loading_container);
        twitchTitleText = layout.findViewById(R.id.platform_live_title_tv);
        twitchLoadingContainer = layout.findViewById(R.id.platform_loading_container);
        twitchStateText = layout.findViewById(R.id.platform_start_live_state_tv);
        twitchLoadingIcon = layout.findViewById(R.id.platform_start_live_loading);
        twitchTitleRow = layout.findViewById(R.id.platform_live_title_container);

        twitchIcon.setImageResource(R.drawable.durec_multi_platform_twitch_icon);

        twitchCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Logger.d(TAG, "mTwitchCheckBox.isChecked() = " + isChecked);
            MulticastConfig.getInstance().setTwitchSelected(isChecked);
            viewModel.setTwitchChecked(isChecked);
        });

        twitchCheckBox.setOnClickListener(v -> MulticastController.reportCheckBoxClick("twitch", twitchCheckBox.isChecked()));

        twitchAddChannelBtn.setOnClickListener(twitchClickListener);
        twitchTitleText.setOnClickListener(twitchClickListener);

        twitchAddChannelBtn.setText(getAddChannelLabel());
        twitchTitleText.setText(getString(R.string.durec_live_with_app, getString(R.string.app_name)));

        viewModel.observeTwitchChecked(this, checked -> {
            if (checked == null) {
                return;
            }
            updateMultiEnabled();
            if (checked) {
                state.addPlatform(4);
            } else {
                state.removePlatform(4);
            }
        });

        viewModel.observeTwitchTitle(this, title -> setTitle(twitchTitleText, title));

        viewModel.observeTwitchState(this, startState -> {
            if (startState == null) {
                return;
            }
            setStartState(twitchLoadingContainer, twitchLoadingIcon, twitchStateText, startState);
        });
    }

    /**
     * Each login observer gets the platform's account info, or null when logged out. It switches
     * the row between account and link-channel views, fills in avatar and name, queues a new
     * one-more-channel tip and hides the row status by calling setStartState with 0 on the views
     * directly.
     */
    private void initLoginInfo() {
        // The factory is needed because this view model is built with the LoginRepository.
        loginInfoViewModel = ViewModelProviders.of(this, new LoginInfoViewModel.Factory(LoginRepository.getInstance(this))).get(LoginInfoViewModel.class);

        loginInfoViewModel.observeYoutubeLoginInfo(this, info -> {
            updateYoutube(info != null);

            if (info != null) {
                loadAvatar(youtubeAvatar, info.getAvatarUrl());
                setNickName(youtubeNickName, info.getNickName());
            }

            updateOneMoreChannelTip();

            setStartState(youtubeLoadingContainer, youtubeLoadingIcon, youtubeStateText, 0);
        });

        // With no Facebook views there is nothing to update, so no observer is attached.
        if (facebookEnabled) {
            loginInfoViewModel.observeFacebookLoginInfo(this, info -> {
                updateFacebook(info != null);

                if (info != null) {
                    loadAvatar(facebookAvatar, info.getAvatarUrl());
                    setNickName(facebookNickName, info.getNickName());
                }

                updateOneMoreChannelTip();

                setStartState(facebookLoadingContainer, facebookLoadingIcon, facebookStateText, 0);
            });
        }

        loginInfoViewModel.observeTwitchLoginInfo(this, info -> {
            updateTwitch(info != null);

            if (info != null) {
                // Copies the Twitch user name into the shared state before the avatar and nickname
                // are shown.
                updateTwitchAccount();
                loadAvatar(twitchAvatar, info.getAvatarUrl());
                setNickName(twitchNickName, info.getNickName());
            }

            updateOneMoreChannelTip();

            setStartState(twitchLoadingContainer, twitchLoadingIcon, twitchStateText, 0);
        });

    }

    /**
     * Builds the sync tip text with only the companion app's name clickable. Visibility starts
     * from the YouTube check box, and the YouTube checked observer keeps it in step after that.
     */
    private void initSyncTip() {
        if (RecorderFlags.syncTipEnabled && LiveFeatureChecker.isSupported()) {
            syncTipText.setVisibility(youtubeCheckBox.isChecked() ? View.VISIBLE : View.GONE);
            String app = getString(R.string.rush_gaming_app_name);
            String tip = getString(R.string.durec_livestream_sync_tip, app);
            SpannableString spannable = new SpannableString(tip);
            // The span covers the first occurrence of the app name in the formatted tip; a name of
            // 8 characters found at index 10 gives the range 10 to 18, end excluded.
            int appStart = tip.indexOf(app);
            int appEnd = appStart + app.length();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Launches the app by its package name when it is installed, and otherwise
                    // offers a download dialog for that package; the click is reported in both
                    // cases.
                    if (AppInstallUtils.isInstalled(MultiCastCreateLiveActivity.this, "tv.live.gaming.rush")) {
                        AppInstallUtils.launch(MultiCastCreateLiveActivity.this, "tv.live.gaming.rush");
                    } else {
                        String appName = getString(R.string.rush_gaming_app_name);
                        String dialogMsg = getString(R.string.durec_rush_gaming_download_dialog_msg, appName, appName);
                        new DownloadDialog(MultiCastCreateLiveActivity.this)
                                .setMessage(dialogMsg)
                                .setDownloadTarget("tv.live.gaming.rush", "MultiCastCreateLive")
                                .show();
                    }
                    YoutubeLiveTips.reportSyncTipClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.clearShadowLayer();
                }
            }, appStart, appEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            syncTipText.setText(spannable);
            // LinkMovementMethod is what routes touches to the ClickableSpan; without it the span
            // would not react to taps.
            syncTipText.setMovementMethod(LinkMovementMethod.getInstance());
            // Background colour of the span while it is being pressed.
            syncTipText.setHighlightColor(getResources().getColor(R.color.durec_sync_tip_highlight));

            // Covers the case where YouTube is already checked when the screen opens, since the
            // observer reports the show only on later changes.
            if (youtubeCheckBox.isChecked() && !syncTipShown) {
                YoutubeLiveTips.reportSyncTipShow();
                syncTipShown = true;
            }
        } else {
            syncTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the current Twitch user name in the shared state's Twitch info, and does nothing when
     * there is no state.
     */
    private void updateTwitchAccount() {
        if (state != null) {
            state.twitchInfo.setAccountName(TwitchAccountUtils.getUserName());
        }
    }

    private void initNoteTip() {
        // Anchored on the Facebook check box, or on Twitch's when Facebook is hidden, and always
        // eligible. It waits in the queue only while that anchor is not visible.
        tipQueue.add(new TipItem(facebookEnabled ? facebookCheckBox : twitchCheckBox, R.string.durec_multiple_platform_note) {

            @Override
            boolean canShow() {
                return true;
            }

        });
    }

    /**
     * Queues a one-more-channel tip whose anchor and eligibility are fixed from the login state at
     * this moment. With nobody logged in it anchors on YouTube's link button and can show. With
     * only one account logged in it cannot show and is dropped once its anchor is visible. With
     * two or three logged in it keeps YouTube's link button as anchor: with Facebook plus Twitch
     * that button is visible and the tip shows, and when YouTube is logged in the button is gone
     * and the item waits.
     */
    private void updateOneMoreChannelTip() {
        boolean facebookLogin = FacebookAccountHelper.getInstance().isLoggedIn();
        boolean youtubeLogin = YoutubeAccountHelper.getInstance(this).isLoggedIn();
        boolean twitchLogin = TwitchAccountHelper.getInstance().isLoggedIn();
        // True when at least two of the three accounts are logged in, so all three logged in also
        // counts.
        final boolean twoChannelsLogin = (facebookLogin && youtubeLogin)
                || (facebookLogin && twitchLogin)
                || (youtubeLogin && twitchLogin);

        final boolean allChannelNotLogin = !facebookLogin && !youtubeLogin && !twitchLogin;

        View anchor = youtubeAddChannelBtn;
        if (allChannelNotLogin) {
            anchor = youtubeAddChannelBtn;
        } else if (youtubeLogin && !facebookLogin && !twoChannelsLogin) {
            anchor = facebookEnabled ? facebookAddChannelBtn : twitchAddChannelBtn;
        }

        // canShow returns the values captured above, not the login state at the time the tip is
        // finally displayed.
        tipQueue.add(new TipItem(anchor, R.string.durec_one_more_channel_indicator) {

            @Override
            boolean canShow() {
                return allChannelNotLogin || twoChannelsLogin;
            }

        });
    }

    /**
     * Shows queued TipItems one at a time in a single TipPopup. Dismissing the popup pulls the
     * next eligible item, so tips follow one another without overlapping.
     */
    private class TipQueue {
        /**
         * Kept in insertion order; 5 is only the initial capacity.
         */
        List<TipItem> items = new ArrayList<>(5);
        TipPopup popup;

        TipQueue(Context context) {
            popup = new TipPopup(context);
            popup.setCancelable(true);
            // Each dismissal triggers the next tip; clear removes this listener before it
            // dismisses the popup.
            popup.setOnDismissListener(panel -> showNext());
        }

        void add(final TipItem item) {
            // Adds the item later on the UI thread instead of during the caller, so the visibility
            // set by the row updates is in place when showNext inspects the anchor.
            item.anchor.post(new Runnable() {
                @Override
                public void run() {
                    items.add(item);
                    if (!popup.isShowing()) {
                        showNext();
                    }
                }
            });
        }

        /**
         * Walks the items in order. Items whose anchor is not visible are skipped and kept, every
         * visible item looked at is removed, and the first of those with canShow true is shown.
         * For example, [A hidden, B visible but not eligible, C visible and eligible, D] shows C,
         * removes B and C, and keeps A and D.
         */
        void showNext() {
            // Does nothing once the activity is finishing or destroyed, while a tip is already
            // showing, or with an empty queue.
            if (isFinishing() || isDestroyed() || popup.isShowing() || items.isEmpty()) {
                return;
            }

            // Removals are collected and applied after the loop because the list cannot be changed
            // while it is being iterated.
            List<TipItem> toBeRemove = new ArrayList<>(items.size());
            for (TipItem it : items) {
                if (it.anchor.getVisibility() != View.VISIBLE) {
                    continue;
                }
                toBeRemove.add(it);
                if (it.canShow()) {
                    it.show(popup);
                    break;
                }
            }

            items.removeAll(toBeRemove);
        }

        /**
         * The listener is removed first so the dismiss below does not call showNext on an activity
         * that is going away.
         */
        void clear() {
            items.clear();
            popup.setOnDismissListener(null);
            popup.dismiss();
        }
    }

    /**
     * A tip message tied to an anchor view. Subclasses decide eligibility in canShow, and show
     * configures the shared popup below the anchor.
     */
    abstract class TipItem {
        View anchor;
        int messageRes;

        TipItem(View anchor, int messageRes) {
            this.anchor = anchor;
            this.messageRes = messageRes;
        }

        abstract boolean canShow();

        /**
         * Options are applied to the shared popup every time, so one TipPopup serves all items.
         */
        void show(TipPopup popup) {
            popup.setOptions(new TipPopup.Options.Builder()
                    .setMessage(getString(messageRes))
                    .setGravity(Gravity.BOTTOM)
                    .setAnchor(anchor)
                    .build());
            popup.show();
        }
    }

    /**
     * Takes the view's location from FloatingWindowUtils and moves x halfway toward the centre of
     * the platform container. With a container 1000 px wide and a view at x 100, the limit is 500
     * and x becomes 100 + (500 - 100) / 2 = 300; a view to the right of the limit moves left
     * instead.
     */
    private Point getAnchorPoint(View v) {
        int rightLimit = findViewById(R.id.multi_platform_container).getWidth() / 2;
        Point p = FloatingWindowUtils.getViewLocation(v);
        p.x += (rightLimit - p.x) / 2;
        return p;
    }

    /**
     * Applies a YouTube login change. The check box is enabled only when logged in, and is checked
     * from the saved selection or forced on right after linking; the row shows account and title
     * when logged in, or the link button otherwise.
     */
    private void updateYoutube(boolean youtubeLogin) {
        // When logged out this also unchecks a checked box, which through its listener clears the
        // saved selection and the view model flag.
        setCheckBoxEnabled(youtubeCheckBox, youtubeLogin);

        boolean checked;
        // The flag is cleared on the first update after a link tap, whether or not that update
        // brings a successful login.
        if (youtubeJustAdded) {
            youtubeJustAdded = false;
            checked = true;
        } else {
            checked = MulticastConfig.getInstance().isYoutubeSelected();
        }

        setYoutubeCheckedState(youtubeLogin, checked);

        youtubeAvatarContainer.setVisibility(youtubeLogin ? View.VISIBLE : View.GONE);
        youtubeAddChannelBtn.setVisibility(youtubeLogin ? View.GONE : View.VISIBLE);
        youtubeTitleRow.setVisibility(youtubeLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Facebook version of updateYoutube; it only runs when the Facebook row exists.
     */
    private void updateFacebook(boolean facebookLogin) {
        setCheckBoxEnabled(facebookCheckBox, facebookLogin);

        boolean checked;
        if (facebookJustAdded) {
            facebookJustAdded = false;
            checked = true;
        } else {
            checked = MulticastConfig.getInstance().isFacebookSelected();
        }

        setFacebookCheckedState(facebookLogin, checked);

        facebookAvatarContainer.setVisibility(facebookLogin ? View.VISIBLE : View.GONE);
        facebookAddChannelBtn.setVisibility(facebookLogin ? View.GONE : View.VISIBLE);
        facebookTitleRow.setVisibility(facebookLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Twitch version of updateYoutube.
     */
    private void updateTwitch(boolean twitchLogin) {
        setCheckBoxEnabled(twitchCheckBox, twitchLogin);

        boolean checked;
        if (twitchJustAdded) {
            twitchJustAdded = false;
            checked = true;
        } else {
            checked = MulticastConfig.getInstance().isTwitchSelected();
        }

        setTwitchCheckedState(twitchLogin, checked);

        twitchAvatarContainer.setVisibility(twitchLogin ? View.VISIBLE : View.GONE);
        twitchAddChannelBtn.setVisibility(twitchLogin ? View.GONE : View.VISIBLE);
        twitchTitleRow.setVisibility(twitchLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * While running, settings is made INVISIBLE rather than GONE so the layout keeps its space.
     */
    private void setLiveRunning(boolean running) {
        startButton.setEnabled(!running);
        startButton.setText(running ? R.string.durec_common_Connecting : R.string.durec_common_start);
        platformContainer.setEnabled(!running);
        settingsButton.setVisibility(running ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A link tap marks the row as just added before starting the login, so the login update that
     * follows checks the box. A title tap opens the YouTube editor with the shared state, and its
     * result is handled in onActivityResult.
     */
    private View.OnClickListener youtubeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.platform_add_channel_btn) {
                youtubeJustAdded = true;
                YoutubeAccountHelper.getInstance(MultiCastCreateLiveActivity.this).login(null);
                MulticastController.reportLinkChannelClick("youtube");
                RecordReporter.reportLinkChannelClick("youtube");
            } else if (id == R.id.platform_live_title_tv) {
                MultiCastYoutubeEditorActivity.start(MultiCastCreateLiveActivity.this,
                        1, state);
                MulticastController.reportEditTitleClick("youtube");
            }
        }
    };

    /**
     * Facebook counterpart of youtubeClickListener.
     */
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.platform_add_channel_btn) {
                facebookJustAdded = true;
                FacebookAccountHelper.getInstance().login(null);
                MulticastController.reportLinkChannelClick("facebook");
                RecordReporter.reportLinkChannelClick("facebook");
            } else if (id == R.id.platform_live_title_tv) {
                MultiCastFacebookEditorActivity.start(MultiCastCreateLiveActivity.this,
                        2, state);
                MulticastController.reportEditTitleClick("facebook");
            }
        }
    };

    /**
     * Twitch counterpart of youtubeClickListener.
     */
    private View.OnClickListener twitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.platform_add_channel_btn) {
                twitchJustAdded = true;
                TwitchAccountHelper.getInstance().login(null);
                MulticastController.reportLinkChannelClick("twitch");
                RecordReporter.reportLinkChannelClick("twitch");
            } else if (id == R.id.platform_live_title_tv) {
                MultiCastTwitchEditorActivity.start(MultiCastCreateLiveActivity.this,
                        3, state);
                MulticastController.reportEditTitleClick("twitch");
            }
        }
    };

    /**
     * Unchecks the box before disabling it so a disabled box never stays checked; a null box, from
     * the hidden Facebook row, is ignored.
     */
    private void setCheckBoxEnabled(CheckBox cb, boolean enabled) {
        if (cb == null) {
            return;
        }
        if (!enabled) {
            cb.setChecked(false);
        }
        cb.setEnabled(enabled);
    }

    /**
     * Only a logged-in row takes the selection, since setCheckBoxEnabled has already unchecked a
     * logged-out row.
     */
    private void setYoutubeCheckedState(boolean youtubeLogin, boolean selected) {
        if (youtubeCheckBox == null) {
            return;
        }
        if (youtubeLogin) {
            youtubeCheckBox.setChecked(selected);
        }
    }

    private void setFacebookCheckedState(boolean facebookLogin, boolean selected) {
        if (facebookCheckBox == null) {
            return;
        }
        if (facebookLogin) {
            facebookCheckBox.setChecked(selected);
        }
    }

    private void setTwitchCheckedState(boolean twitchLogin, boolean selected) {
        if (twitchCheckBox == null) {
            return;
        }
        if (twitchLogin) {
            twitchCheckBox.setChecked(selected);
        }
    }

    /**
     * A null or empty URL shows the default icon directly. Otherwise the image loader shows the
     * same icon while loading and on error, and applies AvatarTransformation.
     */
    private void loadAvatar(ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.durec_live_default_icon_big);
        } else {
            ImageLoader.with(this).load(url)
                    .transform(new AvatarTransformation(url))
                    .placeholder(R.drawable.durec_live_default_icon_big)
                    .error(R.drawable.durec_live_default_icon_big)
                    .into(iv);
        }
    }

    /**
     * Null views come from the hidden Facebook row.
     */
    private void setNickName(TextView tv, String nickName) {
        if (tv == null) {
            return;
        }
        tv.setText(nickName);
    }

    private void setTitle(TextView tv, String title) {
        if (tv == null) {
            return;
        }
        tv.setText(title);
    }


    /**
     * Counts the checked platforms from the view model and enables start only for two or more.
     * YouTube and Twitch checked gives 2 and enables it; YouTube alone gives 1 and disables it.
     */
    private void updateMultiEnabled() {
        int selected = 0;
        if (viewModel.isYoutubeChecked()) {
            selected++;
        }
        if (viewModel.isFacebookChecked()) {
            selected++;
        }

        if (viewModel.isTwitchChecked()) {
            selected++;
        }


        if (selected >= 2) {
            viewModel.setStartEnabled(true);
        } else {
            viewModel.setStartEnabled(false);
        }
    }

    /**
     * Draws one row's status. 0 hides the container but keeps its space, 1 shows the spinning
     * loading icon with a checking label, 2 success, 3 failure and 4 cancelled; other values
     * change nothing. Only icon and label are null-checked, since the container is null only when
     * they are too.
     */
    private void setStartState(View container, ImageView iv, TextView tv, int state) {
        if (iv == null || tv == null) {
            return;
        }
        switch (state) {
            case 0:
                container.setVisibility(View.INVISIBLE);
                break;
            case 1:
                container.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.durec_multi_live_start_loading_icon);
                // Checking is the only state that animates; states 2, 3 and 4 clear the animation.
                iv.startAnimation(getLoadingAnimation());
                tv.setText(R.string.durec_checking);
                // Label colours are opaque ARGB values; checking and cancelled share the same one.
                tv.setTextColor(0xFF535353);
                break;
            case 2:
                container.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.durec_multi_live_start_success_icon);
                iv.clearAnimation();
                tv.setText(R.string.durec_checked);
                tv.setTextColor(0xFF569F3C);
                break;
            case 3:
                container.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.durec_multi_live_start_failed_icon);
                iv.clearAnimation();
                tv.setText(R.string.durec_fail_to_conenct);
                tv.setTextColor(0xFFEE2C2C);
                break;
            case 4:
                container.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.durec_multi_live_start_cancelled_icon);
                iv.clearAnimation();
                tv.setText(R.string.durec_multicast_cancel);
                tv.setTextColor(0xFF535353);
            default:
                break;
        }
    }

    /**
     * Two spaces separate the plus sign from the localised label.
     */
    private String getAddChannelLabel() {
        return "+  " + getResources().getString(R.string.durec_link_channel);
    }

    /**
     * One full turn around the view's centre every 1000 ms, linear and repeating without end;
     * built once and reused for every row.
     */
    private RotateAnimation getLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setFillAfter(true);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingAnimation.setRepeatMode(Animation.RESTART);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
        }
        return loadingAnimation;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MultiCastCreateLiveActivity.class);
        // Opened from the floating live window, whose context is the application's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Refuses to start without a connection, asks for confirmation on mobile data, and otherwise
     * starts at once. In both start paths prepareStart runs before reportStart.
     */
    private void onStartClicked() {
        if (!NetworkUtils.isConnected(this, true)) {
            ToastUtils.show(R.string.durec_network_error);
            return;
        }

        // network type 4 is mobile data
        if (NetworkUtils.getNetworkType(this) == 4) {
            showMobileDataWarning(this,
                    getString(R.string.durec_use_mobile_network_with_live_stream),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm runs the same start and report steps as the direct path;
                            // cancel only closes the dialog.
                            prepareStart();
                            reportStart();
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            return;
        }

        prepareStart();

        reportStart();
    }

    /**
     * Records the start time for onStreamStart's duration and asks the session to begin; progress
     * comes back through the registered callbacks.
     */
    private void prepareStart() {
        startTime = System.currentTimeMillis();
        session.start();
    }

    /**
     * Reads the selection from the shared state, which the row checked observers keep current,
     * using codes 1, 2 and 4.
     */
    private void reportStart() {
        boolean youtubeStart = state.isPlatformSelected(1);
        boolean facebookStart = state.isPlatformSelected(2);
        boolean twitchStart = state.isPlatformSelected(4);

        MulticastController.reportStartClick(youtubeStart, facebookStart, twitchStart);

        RecordReporter.reportStartClick(youtubeStart, facebookStart, twitchStart);
    }

    /**
     * Handles only the start, settings and close buttons; the row views have their own listeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_start_button) {
            onStartClicked();
        } else if (id == R.id.live_settings) {
            // The settings screen receives the shared state as well.
            MultiCastSettingActivity.start(this, state);
            MulticastController.reportSettingsClick();
        } else if (id == R.id.live_close) {
            onCloseRequested();
        }
    }

    /**
     * When the session reports that it is live, LiveSessionManager is left alone so streaming can
     * continue after this screen closes; otherwise the session is released together with the
     * screen.
     */
    @Override
    public void finish() {
        super.finish();
        if (session != null && !session.isLiving()) {
            LiveSessionManager.release(this);
        }
    }

    /**
     * Close and back share this path. A missing or idle session closes the screen at once;
     * anything else is cancelled instead and the screen stays open, so a later press closes it
     * once the session is idle.
     */
    private void onCloseRequested() {
        if (session == null || session.isIdle()) {
            finish();
            return;
        }
        session.cancel();
    }

    /**
     * Reuses the emoji dialog layout, hiding its title and showing a warning icon with the given
     * message above confirm and cancel buttons.
     */
    private void showMobileDataWarning(Context context, String warning,
                                       DialogInterface.OnClickListener positive,
                                       DialogInterface.OnClickListener negative) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.durec_emoji_dialog_layout, null);
        layout.findViewById(R.id.emoji_title).setVisibility(View.GONE);

        ImageView iconIv = layout.findViewById(R.id.emoji_icon);
        iconIv.setImageResource(R.drawable.durec_emoji_warning);

        TextView messageTv = layout.findViewById(R.id.emoji_message);
        messageTv.setText(warning);

        new BaseDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(R.string.durec_common_confirm, positive)
                .setNegativeButton(R.string.durec_common_cancel, negative)
                .setCancelable(true)
                .show();
    }

    /**
     * Only the connecting window matters here. onConnecting and onConnectFinished flip the view
     * model's connecting flag, which the observer in onCreate turns into setLiveRunning; connected
     * and disconnected are ignored.
     */
    private LiveSessionCallbacks.PermissionCallback permissionCallback = new LiveSessionCallbacks.PermissionCallback() {
        @Override
        public void onConnecting() {
            viewModel.setConnecting(true);
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnectFinished() {
            viewModel.setConnecting(false);
        }
    };

    /**
     * Stream-level failures show a message in statusText and are reported to both reporters;
     * onStreamStart reports the startup time and closes the screen.
     */
    private LiveSessionCallbacks.StreamStatusCallback streamStatusCallback = new LiveSessionCallbacks.StreamStatusCallback() {
        @Override
        public void onMediaFailed(Exception e) {
            // A null exception gives an empty message, and an empty or null message falls back to
            // the try-later string.
            String error = e == null ? "" : e.getMessage();
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(TextUtils.isEmpty(error) ? getString(R.string.durec_try_later) : error);
            // Both reporters get the same event text; RecordReporter also tags it as rtmp.
            MulticastController.reportStreamError("onMediaFailed:" + error);

            RecordReporter.reportStreamError("rtmp", "onMediaFailed:" + error);
        }

        @Override
        public void onConnectServerFailed() {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.durec_stream_server_connection_lost);
            MulticastController.reportStreamError("onConnectServerFailed");

            RecordReporter.reportStreamError("rtmp", "onConnectServerFailed");
        }

        @Override
        public void onNeedMobilePermission() {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.durec_no_permission_tip);
            MulticastController.reportStreamError("onNeedMobilePermission");

            RecordReporter.reportStreamError("rtmp", "onNeedMobilePermission");
        }

        @Override
        public void onLiveError(LiveError error, String name) {
        }

        @Override
        public void onStreamStart() {
            // Whole seconds since prepareStart; 4500 ms gives 4.
            int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
            MulticastController.reportStartSuccess(duration);

            RecordReporter.reportStartSuccess(duration);

            // Closing goes through finish, which releases the session only when it is not live.
            finish();
        }
    };

    /**
     * Each YouTube-side failure marks the row failed with state 3, writes a specific reason into
     * the row's state text and reports the event name to both reporters. Some also open a dialog
     * or the authorisation screen.
     */
    private LiveFlow.Callback youtubeCallback = new LiveFlow.Callback() {
        @Override
        public void onUserEnabledFailed() {
            viewModel.setYoutubeState(3);
            // The row label carries the specific reason; state 3 alone would only show the generic
            // failure text from setStartState.
            youtubeStateText.setText(R.string.durec_failed_to_connect_youtube);

            YoutubeErrorDialogs.showEnableFailedDialog(MultiCastCreateLiveActivity.this);

            LiveToolsReporter.reportEnableFailed();
            // The first-failure flag is kept in LiveToolsPrefs, so reportFirstEnableFailed fires
            // only for the first failure recorded there.
            if (LiveToolsPrefs.isFirstEnableFailure()) {
                LiveToolsPrefs.setFirstEnableFailure(false);
                LiveToolsReporter.reportFirstEnableFailed();
            }

            MulticastController.reportPlatformError("youtube", "onUserEnabledFailed");

            RecordReporter.reportPlatformError("youtube", "onUserEnabledFailed");
        }

        @Override
        public void onTimeout() {
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(R.string.durec_failed_to_connect_youtube);

            MulticastController.reportPlatformError("youtube", "onTimeout");

            RecordReporter.reportPlatformError("youtube", "onTimeout");
        }

        @Override
        public void onQuotaExceeded() {
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(R.string.durec_live_enabled__by_youtube_reason);

            MulticastController.reportPlatformError("youtube", "onQuotaExceeded");

            RecordReporter.reportPlatformError("youtube", "onQuotaExceeded");
        }

        @Override
        public void onNeedUserEnabled() {
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(R.string.durec_fail_to_conenct);

            YoutubeErrorDialogs.showNeedEnableDialog(MultiCastCreateLiveActivity.this);

            MulticastController.reportPlatformError("youtube", "onNeedUserEnabled");

            RecordReporter.reportPlatformError("youtube", "onNeedUserEnabled");
        }

        @Override
        public void onServerError() {
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(R.string.durec_live_enabled__by_youtube_reason);

            MulticastController.reportPlatformError("youtube", "onServerError");

            RecordReporter.reportPlatformError("youtube", "onServerError");
        }

        @Override
        public void onAccountEmpty() {
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(R.string.durec_account_happen_problem_prompt);

            MulticastController.reportPlatformError("youtube", "onAccountEmpty");

            RecordReporter.reportPlatformError("youtube", "onAccountEmpty");
        }

        @Override
        public void onInvalidTitle(String errorDesc) {
            // Null or empty descriptions fall back to the generic YouTube failure text.
            if (TextUtils.isEmpty(errorDesc)) {
                errorDesc = getString(R.string.durec_failed_to_connect_youtube);
            }
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(errorDesc);

            MulticastController.reportPlatformError("youtube", "onInvalidTitle");

            RecordReporter.reportPlatformError("youtube", "onInvalidTitle");
        }

        @Override
        public void onInvalidDesc(String errorDesc) {
            if (TextUtils.isEmpty(errorDesc)) {
                errorDesc = getString(R.string.durec_failed_to_connect_youtube);
            }
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(errorDesc);

            MulticastController.reportPlatformError("youtube", "onInvalidDesc");

            RecordReporter.reportPlatformError("youtube", "onInvalidDesc");
        }

        // Unlike the other handlers, this one reports and shows a dialog before changing the row
        // state, and uses errorDesc as given with no fallback.
        @Override
        public void onInvalidEndTime(String errorDesc) {
            MulticastController.reportInvalidEndTime();
            YoutubeErrorDialogs.showInvalidEndTimeDialog(MultiCastCreateLiveActivity.this);
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(errorDesc);

            MulticastController.reportPlatformError("youtube", "onInvalidEndTime");

            RecordReporter.reportPlatformError("youtube", "onInvalidEndTime");
        }

        @Override
        public void onNeedUserAuth(Intent intent) {
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(R.string.durec_fail_to_conenct);

            // The authorisation screen receives the intent supplied by the flow and a source tag.
            YoutubeAuthorizationActivity.start(MultiCastCreateLiveActivity.this,
                    intent, "live_stream_create");

            MulticastController.reportPlatformError("youtube", "onNeedUserAuth");

            RecordReporter.reportPlatformError("youtube", "onNeedUserAuth");
        }

        @Override
        public void onOtherException(String errorDesc) {
            // Only null falls back here; an empty description is shown and reported as empty.
            if (errorDesc == null) {
                errorDesc = getString(R.string.durec_failed_to_connect_youtube);
            }
            viewModel.setYoutubeState(3);
            youtubeStateText.setText(errorDesc);

            MulticastController.reportPlatformError("youtube", "onOtherException:" + errorDesc);

            RecordReporter.reportPlatformError("youtube", "onOtherException:" + errorDesc);
        }
    };

    /**
     * Facebook failures follow the same pattern, with state 3 on the Facebook row.
     */
    private FacebookLiveFlow.Callback facebookCallback = new FacebookLiveFlow.Callback() {
        @Override
        public void onNeedLogin() {
            // The Facebook account is logged out before the row is marked failed.
            FacebookAccountHelper.getInstance().logout(false);

            viewModel.setFacebookState(3);
            facebookStateText.setText(R.string.durec_account_happen_problem_prompt);

            MulticastController.reportPlatformError("facebook", "onNeedLogin");

            RecordReporter.reportPlatformError("facebook", "onNeedLogin");
        }

        @Override
        public void onTimeout() {
            viewModel.setFacebookState(3);
            facebookStateText.setText(R.string.durec_failed_to_connect_facebook);

            MulticastController.reportPlatformError("facebook", "onTimeout");

            RecordReporter.reportPlatformError("facebook", "onTimeout");
        }

        @Override
        public void onLackLivePermission() {
            viewModel.setFacebookState(3);
            facebookStateText.setText(R.string.durec_no_publish_permission_in_page);

            // A missing live permission also resets the saved privacy and target back to their
            // defaults.
            resetFacebookLiveSettings();

            MulticastController.reportPlatformError("facebook", "onLackLivePermission");

            RecordReporter.reportPlatformError("facebook", "onLackLivePermission");
        }

        @Override
        public void onOtherException(Exception reason) {
            viewModel.setFacebookState(3);
            facebookStateText.setText(R.string.durec_failed_to_connect_facebook);

            // A null reason is reported with an empty message.
            String error = reason == null ? "" : reason.getMessage();
            MulticastController.reportPlatformError("facebook", "onOtherException:" + error);

            RecordReporter.reportPlatformError("facebook", "onOtherException:" + error);
        }
    };

    /**
     * Twitch counterpart; a needed login also logs the Twitch account out first.
     */
    private TwitchLiveFlow.Callback twitchCallback = new TwitchLiveFlow.Callback() {
        @Override
        public void onNeedLogin() {
            TwitchAccountHelper.getInstance().logout(false);

            viewModel.setTwitchState(3);
            twitchStateText.setText(R.string.durec_twitch_live_need_login);

            MulticastController.reportPlatformError("twitch", "onNeedLogin");

            RecordReporter.reportPlatformError("twitch", "onNeedLogin");
        }

        @Override
        public void onTimeout() {
            viewModel.setTwitchState(3);
            twitchStateText.setText(R.string.durec_fail_to_connect_twitch);

            MulticastController.reportPlatformError("twitch", "onTimeout");

            RecordReporter.reportPlatformError("twitch", "onTimeout");
        }

        @Override
        public void onOtherException(Exception reason) {
            viewModel.setTwitchState(3);
            twitchStateText.setText(R.string.durec_fail_to_connect_twitch);

            String error = reason == null ? "" : reason.getMessage();
            MulticastController.reportPlatformError("twitch", "onOtherException:" + error);

            RecordReporter.reportPlatformError("twitch", "onOtherException:" + error);
        }
    };

    /**
     * Maps per-channel progress from the session onto each row's start state: checking 1, checked
     * 2, cancelled 4. A general connection failure only writes statusText.
     */
    private MulticastSession.ChannelCallback channelCallback = new MulticastSession.ChannelCallback() {
        @Override
        public void onChannelChecking(int channelMode) {
            dispatch(channelMode, 1);

            // A new check clears any earlier status message.
            statusText.setVisibility(View.GONE);
        }

        @Override
        public void onChannelChecked(int channelMode) {
            dispatch(channelMode, 2);
        }

        @Override
        public void onConnectFailed() {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.durec_fail_to_conenct);
        }

        @Override
        public void onChannelCancelled(int channelMode) {
            dispatch(channelMode, 4);
        }

        // channel modes: 1 youtube, 2 facebook, 4 twitch
        private void dispatch(int channelMode, int state) {
            // Channel modes other than 1, 2 and 4 are ignored.
            switch (channelMode) {
                case 1:
                    viewModel.setYoutubeState(state);
                    break;
                case 2:
                    viewModel.setFacebookState(state);
                    break;
                case 4:
                    viewModel.setTwitchState(state);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Success needs no UI change. Failure shows a server-connection message naming the app and is
     * reported under the recorder tag.
     */
    private MulticastSession.StreamUrlCallback streamUrlCallback = new MulticastSession.StreamUrlCallback() {
        @Override
        public void onFetchStreamUrlSucceeded() {

        }

        @Override
        public void onFetchStreamUrlFailed(String error) {
            Logger.d(TAG, "onFetchStreamUrlFailed:" + error);

            statusText.setVisibility(View.VISIBLE);
            String text = getString(R.string.durec_server_connection_lost,
                    getString(R.string.app_name));
            statusText.setText(text);

            MulticastController.reportFetchStreamUrlFailed(error);

            RecordReporter.reportStreamError("recorder", error);
        }
    };

    /**
     * Registers every callback field with the session; unregisterCallbacks removes exactly the
     * same set.
     */
    private void registerCallbacks() {
        session.registerCallback(permissionCallback);
        session.registerCallback(streamStatusCallback);

        session.registerCallback(youtubeCallback);
        session.registerCallback(facebookCallback);
        session.registerCallback(twitchCallback);

        session.registerCallback(channelCallback);

        session.registerCallback(streamUrlCallback);
    }

    /**
     * These anonymous callbacks hold references to this activity, so they must come off the
     * session, which outlives the activity, in onDestroy.
     */
    private void unregisterCallbacks() {
        session.unregisterCallback(permissionCallback);
        session.unregisterCallback(streamStatusCallback);

        session.unregisterCallback(youtubeCallback);
        session.unregisterCallback(facebookCallback);
        session.unregisterCallback(twitchCallback);

        session.unregisterCallback(channelCallback);

        session.unregisterCallback(streamUrlCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCallbacks();
        if (tipQueue != null) {
            // Also dismisses any tip popup still showing.
            tipQueue.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly: like the close button, it cancels a running session first.
        onCloseRequested();
    }

    /**
     * Restores privacy to EVERYONE and the default target type, and clears the listeners and
     * target id on the shared Facebook info.
     */
    private void resetFacebookLiveSettings() {
        FacebookLiveSettings.getInstance().setPrivacy("EVERYONE");
        FacebookLiveSettings.getInstance().setTargetType(FacebookPageUtils.getDefaultTargetType());

        if (state != null && state.facebookInfo != null) {
            state.facebookInfo.setStatusListener(null);
            state.facebookInfo.setErrorListener(null);
            state.facebookInfo.setTargetId(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, whatever the request code, reloads all three titles from the shared state
        // the editor screens were given. An empty title falls back to that row's default: the
        // generated YouTube title, the Facebook hint, or the live-with-app text for Twitch.
        if (resultCode == RESULT_OK && viewModel != null && state != null) {
            String youtubeTitle = state.liveTitles.getYoutubeTitle();
            String facebookTitle = state.liveTitles.getFacebookTitle();
            String twitchTitle = state.liveTitles.getTwitchTitle();

            if (TextUtils.isEmpty(youtubeTitle)) {
                updateYoutubeTitle();
            } else {
                viewModel.setYoutubeTitle(youtubeTitle);
            }

            if (TextUtils.isEmpty(facebookTitle)) {
                viewModel.setFacebookTitle(getString(R.string.durec_fb_live_title_hint));
            } else {
                viewModel.setFacebookTitle(facebookTitle);
            }

            if (TextUtils.isEmpty(twitchTitle)) {
                String defaultTwitchTitle = getString(R.string.durec_live_with_app,
                        getString(R.string.app_name));
                viewModel.setTwitchTitle(defaultTwitchTitle);
            } else {
                viewModel.setTwitchTitle(twitchTitle);
            }
        }
    }

    @Override
    public String getPageName() {
        // Page name this screen hands to BaseActivity.
        return "multicast_liveinfo_setting";
    }

    @Override
    protected String getPlatformName() {
        // Platform name this screen hands to BaseActivity.
        return "multicast";
    }
}

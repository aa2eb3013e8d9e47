/*
 * Robolectric tests for MultiCastCreateLiveActivity, the screen that starts one live stream pushed
 * to several platforms at once. Each test signs chosen platforms in and opens the screen. It then
 * clicks the screen's start, close, checkbox, link or title views and checks the row states,
 * toasts, dialogs, started activities and shared live state. Start results appear only after
 * idle() runs the main looper's queued tasks, so checks made before idle() see the in-progress
 * state. setUp resets sign-ins, LiveServices records and the network before every test. tearDown
 * destroys the screen and cancels and releases any session left behind.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.main.account.facebook.FacebookAccountHelper;
import com.valravan.videorecording.screen.recorder.main.account.twitch.TwitchAccountHelper;
import com.valravan.videorecording.screen.recorder.main.account.youtube.YoutubeAccountHelper;
import com.valravan.videorecording.screen.recorder.main.live.RecordState;
import com.valravan.videorecording.screen.recorder.main.live.common.LiveSessionManager;
import com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.config.FacebookLiveSettings;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.MulticastConfig;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.session.MulticastSession;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.YoutubeAuthorizationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.live.LiveServices;
import standin.signin.SignIn;

@RunWith(RobolectricTestRunner.class)
public class MultiCastCreateLiveActivityTest {
    /**
     * Kept so that tearDown can destroy the last opened screen; it stays null in a test that never
     * calls open.
     */
    private ActivityController<MultiCastCreateLiveActivity> controller;
    private MultiCastCreateLiveActivity activity;

    @Before
    public void setUp() {
        // Every helper is logged out first. Each platform then gets a preset SignIn account named
        // "<platform> user", which a later login(null) picks up, as the nickname check in
        // signedOutRowLinksItsChannel shows.
        YoutubeAccountHelper.getInstance(null).logout(false);
        FacebookAccountHelper.getInstance().logout(false);
        TwitchAccountHelper.getInstance().logout(false);
        for (String platform : new String[]{"youtube", "facebook", "twitch"}) {
            SignIn.preset(platform, new SignIn.Account(platform + " user", "file:///no-avatar.png"));
        }
        // FAILURES maps a platform to the failure it should report, and BROADCASTS holds a value
        // per platform that the first test compares with the live title. Both are static, so they
        // are emptied before each test.
        LiveServices.FAILURES.clear();
        LiveServices.BROADCASTS.clear();
        LiveServices.streamUrlFails = false;
        // Every test starts on a connected Wi-Fi network unless it calls setNetwork itself.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // A session left in the middle of a start is cancelled before it is released, so it cannot
        // affect the next test.
        MulticastSession session = LiveSessionManager.getLiveSession();
        if (session != null) {
            session.cancel();
        }
        LiveSessionManager.release(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets what ConnectivityManager reports as the active network: a negative type means none, and
     * any other value means a connected network of that type.
     */
    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs the platforms in, then opens the screen. */
    private void open(boolean youtube, boolean facebook, boolean twitch) {
        // Sign-ins happen before setup(), so the rows are built from the signed-in state.
        if (youtube) {
            YoutubeAccountHelper.getInstance(null).login(null);
        }
        if (facebook) {
            FacebookAccountHelper.getInstance().login(null);
        }
        if (twitch) {
            TwitchAccountHelper.getInstance().login(null);
        }
        controller = Robolectric.buildActivity(MultiCastCreateLiveActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Each platform row reuses the same child ids, so a child is looked up inside its row; for
     * example, state(R.id.platform_twitch) reads the Twitch row's state text.
     */
    private <T extends View> T row(int rowId, int viewId) {
        return activity.findViewById(rowId).findViewById(viewId);
    }

    private String state(int rowId) {
        return this.<TextView>row(rowId, R.id.platform_start_live_state_tv).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Runs every task queued on the main looper, which is where start results arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With YouTube and Twitch signed in, start shows both rows as checking and marks the live as
     * pending. After idle both rows are checked and the session is live. One stream is pushed to a
     * URL joining both stream keys with '+', YouTube gets the default title, and the screen
     * finishes.
     */
    @Test
    public void twoSignedInPlatformsGoLiveAndTheScreenFinishes() {
        open(true, false, true);
        assertTrue(activity.findViewById(R.id.live_start_button).isEnabled());

        click(R.id.live_start_button);
        assertEquals(activity.getString(R.string.durec_checking), state(R.id.platform_youtube));
        assertTrue(RecordState.isLivePending);
        idle();

        assertEquals(activity.getString(R.string.durec_checked), state(R.id.platform_youtube));
        assertEquals(activity.getString(R.string.durec_checked), state(R.id.platform_twitch));
        assertTrue(LiveSessionManager.getLiveSession().isLiving());
        assertTrue(RecordState.isLiving);
        assertEquals("rtmp://localhost/multicast/youtube-stream-key+twitch-stream-key", LiveServices.pushing);
        assertEquals(activity.getString(R.string.durec_live_with_app, activity.getString(
                R.string.app_name)), LiveServices.BROADCASTS.get("youtube"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Twitch signs out after the screen opened with it checked. The start still runs, and the
     * failure only appears afterwards on the Twitch row, as the need-login message.
     */
    @Test
    public void signedOutTwitchShowsItsFailureAfterStart() {
        open(true, false, true);
        SignIn.logout("twitch");
        click(R.id.live_start_button);
        idle();
        TextView twitchState = row(R.id.platform_twitch, R.id.platform_start_live_state_tv);
        assertTrue(twitchState.isShown());
        assertEquals(activity.getString(R.string.durec_twitch_live_need_login), twitchState.getText().toString());
    }

    /**
     * One signed-in platform leaves start disabled. With all three signed in, unchecking two
     * disables it again, and the Twitch choice is saved in MulticastConfig.
     */
    @Test
    public void startNeedsTwoCheckedPlatforms() {
        open(true, false, false);
        assertFalse(activity.findViewById(R.id.live_start_button).isEnabled());
        // Destroyed here because open() replaces controller and tearDown only destroys the last
        // screen.
        controller.destroy();

        open(true, true, true);
        assertTrue(activity.findViewById(R.id.live_start_button).isEnabled());
        this.<CheckBox>row(R.id.platform_facebook, R.id.platform_live_check_box).performClick();
        this.<CheckBox>row(R.id.platform_twitch, R.id.platform_live_check_box).performClick();
        assertFalse(activity.findViewById(R.id.live_start_button).isEnabled());
        assertFalse(MulticastConfig.getInstance().isTwitchSelected());
    }

    /**
     * A false facebook_enabled in the "multicast" preferences, written before the screen opens,
     * hides the Facebook row; YouTube and Twitch still start and the screen finishes.
     */
    @Test
    public void facebookTurnedOffHidesItsRowAndTheRestStillStarts() {
        RuntimeEnvironment.getApplication().getSharedPreferences("multicast", Context.MODE_PRIVATE)
                .edit().putBoolean("facebook_enabled", false).commit();
        open(true, true, true);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.platform_facebook).getVisibility());
        click(R.id.live_start_button);
        idle();
        assertEquals(activity.getString(R.string.durec_checked), state(R.id.platform_twitch));
        assertTrue(activity.isFinishing());
    }

    /**
     * With no network the click only shows the network error toast. On mobile data it shows a
     * warning dialog, and the session stays idle until the dialog's positive button is clicked;
     * after that the check begins.
     */
    @Test
    public void startChecksTheNetwork() {
        open(true, true, false);
        setNetwork(-1);
        click(R.id.live_start_button);
        assertEquals(activity.getString(R.string.durec_network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(LiveSessionManager.getLiveSession().isIdle());

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        click(R.id.live_start_button);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.durec_use_mobile_network_with_live_stream),
                ((TextView) warning.findViewById(R.id.emoji_message)).getText().toString());
        assertTrue(LiveSessionManager.getLiveSession().isIdle());
        warning.findViewById(R.id.durec_dialog_positive).performClick();
        assertFalse(LiveSessionManager.getLiveSession().isIdle());
        assertEquals(activity.getString(R.string.durec_checking), state(R.id.platform_youtube));
    }

    /**
     * Drives four failures in turn through LiveServices, retrying each with the same start button.
     */
    @Test
    public void platformFailuresShowTheirMessages() {
        open(true, true, false);
        // A YouTube liveStreamingNotEnabled failure marks the row as failed and shows the enable
        // tip in a dialog. It also returns the session, the pending flag and the start button to
        // their idle state, so a retry is possible.
        LiveServices.FAILURES.put("youtube", "liveStreamingNotEnabled");
        click(R.id.live_start_button);
        idle();
        assertEquals(activity.getString(R.string.durec_fail_to_conenct), state(R.id.platform_youtube));
        assertEquals(activity.getString(R.string.durec_youtube_need_enable_tip), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.emoji_message)).getText().toString());
        assertTrue(LiveSessionManager.getLiveSession().isIdle());
        assertFalse(RecordState.isLivePending);
        assertTrue(activity.findViewById(R.id.live_start_button).isEnabled());

        // An auth failure sends the user to YoutubeAuthorizationActivity.
        LiveServices.FAILURES.put("youtube", "auth");
        click(R.id.live_start_button);
        idle();
        assertEquals(YoutubeAuthorizationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LiveServices.FAILURES.clear();
        // A Facebook permission failure with SELF privacy shows the no-publish-permission message
        // while YouTube still passes, and the privacy is reset to EVERYONE.
        LiveServices.FAILURES.put("facebook", "permission");
        FacebookLiveSettings.getInstance().setPrivacy("SELF");
        click(R.id.live_start_button);
        idle();
        assertEquals(activity.getString(R.string.durec_checked), state(R.id.platform_youtube));
        assertEquals(activity.getString(R.string.durec_no_publish_permission_in_page), state(R.id.platform_facebook));
        assertEquals("EVERYONE", FacebookLiveSettings.getInstance().getPrivacy());

        LiveServices.FAILURES.clear();
        // When getting the stream URL fails, the status line shows the lost-connection message and
        // the screen stays open.
        LiveServices.streamUrlFails = true;
        click(R.id.live_start_button);
        idle();
        TextView status = activity.findViewById(R.id.live_stream_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.durec_server_connection_lost,
                activity.getString(R.string.app_name)), status.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /**
     * Close during a start cancels both rows, returns the session to idle with nothing pushed, and
     * re-enables the platform container that the start disabled. The screen stays open, and only
     * the next back press finishes it.
     */
    @Test
    public void closeDuringAStartCancelsIt() {
        open(true, false, true);
        click(R.id.live_start_button);
        assertFalse(activity.findViewById(R.id.multi_platform_container).isEnabled());
        click(R.id.live_close);
        idle();
        assertEquals(activity.getString(R.string.durec_multicast_cancel), state(R.id.platform_youtube));
        assertEquals(activity.getString(R.string.durec_multicast_cancel), state(R.id.platform_twitch));
        assertTrue(LiveSessionManager.getLiveSession().isIdle());
        assertFalse(RecordState.isLivePending);
        assertNull(LiveServices.pushing);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.multi_platform_container).isEnabled());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Twitch is unselected in MulticastConfig and signed out, so its row shows the add-channel
     * link, hides the title container and disables the checkbox.
     */
    @Test
    public void signedOutRowLinksItsChannel() {
        MulticastConfig.getInstance().setTwitchSelected(false);
        open(true, false, false);
        CheckBox twitchBox = row(R.id.platform_twitch, R.id.platform_live_check_box);
        View link = row(R.id.platform_twitch, R.id.platform_add_channel_btn);
        assertFalse(twitchBox.isEnabled());
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals(View.GONE, this.<View>row(R.id.platform_twitch, R.id.platform_live_title_container).getVisibility());

        // Clicking the link signs Twitch in with its preset account. That enables and checks the
        // box, hides the link, shows the preset nickname and, together with YouTube, enables
        // start.
        link.performClick();
        assertTrue(twitchBox.isEnabled());
        assertTrue(twitchBox.isChecked());
        assertEquals(View.GONE, link.getVisibility());
        assertEquals("twitch user", this.<TextView>row(R.id.platform_twitch, R.id.platform_nick_name).getText().toString());
        assertTrue(activity.findViewById(R.id.live_start_button).isEnabled());

        // A null preset makes the Facebook sign-in fail, so that row stays signed out and
        // disabled.
        SignIn.preset("facebook", null);
        row(R.id.platform_facebook, R.id.platform_add_channel_btn).performClick();
        assertFalse(FacebookAccountHelper.getInstance().isLoggedIn());
        assertFalse(this.<CheckBox>row(R.id.platform_facebook, R.id.platform_live_check_box).isEnabled());
    }

    /**
     * The YouTube title opens an editor for result with request code 1, and
     * MultiCastYoutubeEditorActivity is built from that intent. The saved title reaches the screen
     * even though the result data is null, while Twitch keeps the default title.
     */
    @Test
    public void titlesComeBackFromTheEditor() {
        open(true, false, true);
        row(R.id.platform_youtube, R.id.platform_live_title_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);

        MultiCastYoutubeEditorActivity editor = Robolectric.buildActivity(MultiCastYoutubeEditorActivity.class,
                request.intent).setup().get();
        ((EditText) editor.findViewById(R.id.durec_multicast_title_edit)).setText("<my live>");
        editor.findViewById(R.id.durec_multicast_title_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertEquals("<my live>", this.<TextView>row(R.id.platform_youtube, R.id.platform_live_title_tv).getText().toString());
        assertEquals(activity.getString(R.string.durec_live_with_app, activity.getString(
                R.string.app_name)),
                this.<TextView>row(R.id.platform_twitch, R.id.platform_live_title_tv).getText().toString());

        // The edited title is then rejected at start, and the YouTube row shows the rejection
        // text.
        click(R.id.live_start_button);
        idle();
        assertEquals("The title is invalid", state(R.id.platform_youtube));
    }

    /**
     * The settings button opens MultiCastSettingActivity, where choosing friends sets the Facebook
     * privacy to ALL_FRIENDS.
     */
    @Test
    public void settingsAndSyncTipOpen() {
        open(true, true, false);
        click(R.id.live_settings);
        MultiCastSettingActivity settings = Robolectric.buildActivity(MultiCastSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((RadioButton) settings.findViewById(R.id.durec_fb_privacy_friends)).performClick();
        assertEquals("ALL_FRIENDS", FacebookLiveSettings.getInstance().getPrivacy());

        // The sync tip's first clickable span opens a download dialog whose message names the app
        // twice. The dialog's positive button closes it and starts the store page intent.
        TextView tip = activity.findViewById(R.id.live_stream_sync_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        ClickableSpan span = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0];
        span.onClick(tip);
        Dialog download = ShadowDialog.getLatestDialog();
        String app = activity.getString(R.string.rush_gaming_app_name);
        assertEquals(activity.getString(R.string.durec_rush_gaming_download_dialog_msg, app, app),
                ((TextView) download.findViewById(R.id.download_msg)).getText().toString());
        download.findViewById(R.id.durec_dialog_positive).performClick();
        assertFalse(download.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=tv.live.gaming.rush", store.getDataString());
    }
}

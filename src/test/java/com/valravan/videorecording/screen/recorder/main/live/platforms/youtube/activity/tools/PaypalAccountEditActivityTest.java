/*
 * Covers PaypalAccountEditActivity and the screens that lead into it, against the HTTP server that
 * BackendRule runs for each test. Where the editor was opened from decides what a save does next:
 * opened from the guide, it goes on to DonationSettingActivity; opened by donation settings, it
 * only closes. Saves, status checks and unbinds go over the network. The tests therefore idle the
 * main looper with await until the activity finishes, a toast appears or the loading view hides.
 * Results are checked in three places: the account the server holds, LiveAccountStore, and the
 * local broadcasts caught by listen().
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import static com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.main.live.tools.LiveAccountStore;
import com.valravan.videorecording.screen.recorder.main.settings.DuWebViewActivity;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.AccountResponse.AccountInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaypalAccountEditActivityTest {
    /**
     * Local broadcast actions: the first follows a successful save and the second follows an
     * unbind.
     */
    private static final String UPDATED = "com.valravan.videorecording.editor.action.PAYPAL_UPDATED";
    private static final String CLEARED = "com.valravan.videorecording.editor.action.PAYPAL_CLEARED";

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * LocalBroadcastManager keeps one instance per application, so receivers registered through
     * this context see the activity's broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * from may be null; the value spelled out in these tests is "from_guide".
     */
    private PaypalAccountEditActivity open(String from) {
        Intent intent = new Intent(app, PaypalAccountEditActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(PaypalAccountEditActivity.class, intent).setup().get();
    }

    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_paypal_account)).setText(text);
    }

    /**
     * Returns a live list: each matching local broadcast sent later adds its action, so the list
     * is read only after the work under test has run.
     */
    private List<String> listen(String action) {
        List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, new IntentFilter(action));
        return got;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void guideButtonOpensEditorFromGuide() {
        // The guide's start button must open the editor tagged from_guide and close the guide.
        YoutubeLiveRewardGuideActivity guide = Robolectric.buildActivity(YoutubeLiveRewardGuideActivity.class).setup().get();
        guide.findViewById(R.id.live_start_setting_button).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(PaypalAccountEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("from_guide", next.getStringExtra("from"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void validAddressIsSavedBroadcastAndOpensDonationSettings() throws Exception {
        List<String> got = listen(UPDATED);
        PaypalAccountEditActivity a = open("from_guide");
        // The spaces around the address are expected to be trimmed before it is sent and stored.
        type(a, " me@example.com ");
        a.findViewById(R.id.btn_account_commit).performClick();
        await(a::isFinishing);

        assertEquals("me@example.com", backend.server.boundAccount());
        assertEquals("me@example.com", LiveAccountStore.getSavedAccount());
        // Exactly one update broadcast for one save.
        assertEquals(List.of(UPDATED), got);
        assertEquals(string(R.string.paypal_account_save_success), ShadowToast.getTextOfLatestToast());
        // Because the editor came from the guide, a save starts DonationSettingActivity. That
        // start is read from the application's shadow, not the editor's.
        assertEquals(DonationSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromDonationSettingsSaveOnlyCloses() throws Exception {
        DonationSettingActivity settings = Robolectric.buildActivity(DonationSettingActivity.class).setup().get();
        settings.findViewById(R.id.durec_donation_paypal_item).performClick();
        Intent editor = shadowOf(settings).getNextStartedActivity();
        // The editor is built from the exact intent that donation settings started, so it carries
        // whatever extras settings put on it.
        PaypalAccountEditActivity a = Robolectric.buildActivity(PaypalAccountEditActivity.class, editor).setup().get();
        type(a, "me@example.com");
        a.findViewById(R.id.btn_account_commit).performClick();
        await(a::isFinishing);
        // Unlike the guide path, nothing else is started after the save.
        assertNull(shadowOf(app).getNextStartedActivity());

        settings.findViewById(R.id.durec_donation_list_entry).performClick();
        assertEquals(DonationListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrMalformedAddressIsRefused() {
        PaypalAccountEditActivity a = open(null);
        // Blank and partial addresses each get the fill-right toast on save and one more toast on
        // check, two per pass. The toast count is reset at the top of each pass.
        for (String bad : new String[]{"   ", "me@"}) {
            ShadowToast.reset();
            type(a, bad);
            a.findViewById(R.id.btn_account_commit).performClick();
            assertEquals(string(R.string.durec_fill_right_paypal_account), ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.paypal_check).performClick();
            assertEquals(2, ShadowToast.shownToastCount());
        }
        // After both passes the loading view is hidden and the screen is still open.
        assertEquals(View.GONE, a.findViewById(R.id.loading_ui).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void saveAnswerWithoutAccountFails() throws Exception {
        // An OK status whose body {} holds no account must count as a failed save: the failure
        // toast shows, nothing is stored locally and the screen stays open.
        backend.answerAll(200, "{}");
        PaypalAccountEditActivity a = open("from_guide");
        type(a, "me@example.com");
        a.findViewById(R.id.btn_account_commit).performClick();
        await(() -> a.findViewById(R.id.loading_ui).getVisibility() == View.GONE);

        assertEquals(string(R.string.paypal_account_save_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", LiveAccountStore.getSavedAccount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void statusCheckShowsLimitedWarningOrAvailableDialog() throws Exception {
        // Built by hand with payPalAvailable false and no from extra.
        Intent intent = new Intent(app, PaypalAccountEditActivity.class).putExtra("payPalAvailable", false);
        PaypalAccountEditActivity a = Robolectric.buildActivity(PaypalAccountEditActivity.class, intent).setup().get();
        View infos = a.findViewById(R.id.paypal_email_infos);
        // This is the address BackendRule passes to BackendServer.start, and checking it gives the
        // limited toast and shows the info panel.
        type(a, "limited@example.com");
        a.findViewById(R.id.paypal_check).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(string(R.string.durec_donation_be_limited_to_paypal), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, infos.getVisibility());

        // A different address checks as available: the info panel hides and a dialog says so.
        type(a, "fine@example.com");
        a.findViewById(R.id.paypal_check).performClick();
        await(() -> infos.getVisibility() == View.GONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.durec_checked_paypal_account_available),
                ((TextView) dialog.findViewById(R.id.emoji_message)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.loading_ui).getVisibility());
    }

    @Test
    public void backEndErrorsShowTheirToasts() throws Exception {
        // Every call fails with 500. The account is bound locally first, so the field holds an
        // address for both the check and the unbind.
        backend.answerAll(500, "{}");
        bind("me@example.com");
        PaypalAccountEditActivity a = open(null);
        a.findViewById(R.id.paypal_check).performClick();
        // Waiting for an exact count lets the second wait below tell the unbind toast apart from
        // the check toast.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(string(R.string.durec_fail_checked_paypal_account), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_positive).performClick();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(string(R.string.durec_network_error), ShadowToast.getTextOfLatestToast());
        // A failed unbind keeps the saved account and leaves the screen open.
        assertEquals("me@example.com", LiveAccountStore.getSavedAccount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void unbindClearsTheAccount() throws Exception {
        List<String> got = listen(CLEARED);
        // Bound before opening, so the field is filled from the store on start.
        bind("me@example.com");
        PaypalAccountEditActivity a = open(null);
        assertEquals("me@example.com", ((EditText) a.findViewById(R.id.et_paypal_account)).getText().toString());
        a.findViewById(R.id.unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_positive).performClick();
        // Confirming the unbind clears the store, sends one cleared broadcast and finishes the
        // screen.
        await(a::isFinishing);

        assertEquals("", LiveAccountStore.getSavedAccount());
        assertEquals(List.of(CLEARED), got);
    }

    @Test
    public void backWithChangesAsksAndLinksOpenWebView() {
        PaypalAccountEditActivity a = open(null);
        // An address that differs from the stored one counts as a change, so back asks for
        // confirmation.
        type(a, "other@example.com");
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.paypal_account_save_cancel),
                ((TextView) dialog.findViewById(R.id.emoji_message)).getText().toString());
        assertFalse(a.isFinishing());

        TextView step2 = a.findViewById(R.id.paypal_setting_step_2);
        ((Spanned) step2.getText()).getSpans(0, step2.length(), ClickableSpan.class)[0].onClick(step2);
        Intent web = shadowOf(a).getNextStartedActivity();
        DuWebViewActivity page = Robolectric.buildActivity(DuWebViewActivity.class, web).setup().get();
        assertEquals(string(R.string.durec_paypal_resolution_center_title),
                ((TextView) page.findViewById(R.id.durec_title)).getText().toString());
        assertEquals("https://www.paypal.com/disputes/",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.durec_web_view)).getLastLoadedUrl());

        // The back dialog, still open from earlier, is confirmed last, and its positive button
        // closes the editor.
        dialog.findViewById(R.id.durec_dialog_positive).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Writes an account straight into LiveAccountStore with no network call. It is
     * package-private, so DonationListActivityTest can bind one too.
     */
    static void bind(String email) {
        AccountInfo info = new AccountInfo();
        info.email = email;
        LiveAccountStore.saveAccount(info);
    }
}

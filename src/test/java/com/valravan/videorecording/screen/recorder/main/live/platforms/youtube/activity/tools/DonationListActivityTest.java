/*
 * Exercises DonationListActivity under Robolectric: the donation-list and top-donor switches, the
 * rank period picker, and the saved-account check that stops the list from turning on. The
 * settings live in YoutubeDonationSettings, LiveToolsConfig and YoutubeLiveInfoManager, so a
 * second activity opened in the same test reads back what the first one wrote. The account comes
 * from LiveAccountStore, filled through PaypalAccountEditActivityTest.bind, and local broadcasts
 * tell an open screen that it changed.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.donation.data.YoutubeDonationSettings;
import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.manager.YoutubeLiveInfoManager;
import com.valravan.videorecording.screen.recorder.main.live.tools.LiveToolsConfig;
import com.valravan.videorecording.screen.recorder.ui.DuSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DonationListActivityTest {

    private static DonationListActivity open() {
        return Robolectric.buildActivity(DonationListActivity.class).setup().get();
    }

    /**
     * Casts to DuSwitchButton, so the id must name one of those switches.
     */
    private static boolean checked(DonationListActivity a, int id) {
        return ((DuSwitchButton) a.findViewById(id)).getCheckStatus();
    }

    /**
     * Taps the rank-by row to open the range dialog, then clicks one row of its list. The row view
     * is built from the list's own adapter for that click. Position 1 is the weekly range, 7 days,
     * in the tests below.
     */
    private static void pickRange(DonationListActivity a, int position) {
        a.findViewById(R.id.rank_by_item).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.durec_rank_range_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void switchesAndPeriodPickerWorkAndPersist() {
        // An account is bound first, because without one the list switch stays off (see the next
        // test).
        PaypalAccountEditActivityTest.bind("me@example.com");
        DonationListActivity a = open();
        ViewGroup rank = a.findViewById(R.id.rank_view);
        // Child 1 of the rank view holds the donor rows, checked here by name at rows 0 and 2.
        // Child 0 is checked later and becomes visible once top donation is on.
        ViewGroup rows = (ViewGroup) rank.getChildAt(1);
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().contains("Dana Moss"));
        assertTrue(((TextView) rows.getChildAt(2)).getText().toString().contains("Sophia"));
        // Before the list is turned on, the top-donor row is hidden.
        assertEquals(ViewGroup.GONE, a.findViewById(R.id.top_max_item).getVisibility());

        a.findViewById(R.id.donation_list_item).performClick();
        assertTrue(checked(a, R.id.donation_list_switch));
        assertTrue(YoutubeDonationSettings.getInstance().isDonationListEnabled());
        assertEquals(ViewGroup.VISIBLE, a.findViewById(R.id.rank_by_item).getVisibility());

        a.findViewById(R.id.top_max_item).performClick();
        assertTrue(checked(a, R.id.top_max_switch));
        assertTrue(LiveToolsConfig.isTopDonationEnabled());
        assertEquals(ViewGroup.VISIBLE, rank.getChildAt(0).getVisibility());

        pickRange(a, 1);
        assertEquals(a.getString(R.string.durec_live_tools_rank_range_by_week),
                ((TextView) a.findViewById(R.id.rank_by_time)).getText().toString());
        // The weekly range is stored as 7 days.
        assertEquals(7, YoutubeLiveInfoManager.getInstance().getRankRangeDays());

        // A new activity must show both switches on, read back from the stored settings.
        DonationListActivity again = open();
        assertTrue(checked(again, R.id.donation_list_switch) && checked(again, R.id.top_max_switch));
    }

    @Test
    public void listNeedsBoundAccountAndTurnsOnAfterPaypalBroadcast() {
        // No account is bound, so tapping the list row leaves the switch off and shows a dialog
        // instead.
        DonationListActivity a = open();
        a.findViewById(R.id.donation_list_item).performClick();
        assertFalse(checked(a, R.id.donation_list_switch));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent updated = new Intent("com.valravan.videorecording.editor.action.PAYPAL_UPDATED");
        LocalBroadcastManager.getInstance(a).sendBroadcast(updated);
        // An update broadcast while still no account is saved leaves the switch off.
        assertFalse(checked(a, R.id.donation_list_switch));

        // The dialog's positive button leads to the reward guide screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_positive).performClick();
        assertEquals(YoutubeLiveRewardGuideActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Once an account is saved, the same broadcast turns the list on and enables it in
        // settings. Sending it again keeps the switch on rather than flipping it.
        PaypalAccountEditActivityTest.bind("me@example.com");
        LocalBroadcastManager.getInstance(a).sendBroadcast(updated);
        assertTrue(checked(a, R.id.donation_list_switch));
        assertTrue(YoutubeDonationSettings.getInstance().isDonationListEnabled());
        LocalBroadcastManager.getInstance(a).sendBroadcast(updated);
        assertTrue(checked(a, R.id.donation_list_switch));
    }

    @Test
    public void rankRangeIsSavedOnlyWhenItChanges() {
        // The activity reads 7 days when it opens, and then the stored value is changed to 30
        // without its knowledge. Picking the week (7) again matches what the activity holds, so
        // nothing is written and 30 remains.
        YoutubeLiveInfoManager.getInstance().setRankRangeDays(7);
        DonationListActivity a = open();
        YoutubeLiveInfoManager.getInstance().setRankRangeDays(30);
        pickRange(a, 1);
        assertEquals(30, YoutubeLiveInfoManager.getInstance().getRankRangeDays());
    }
}

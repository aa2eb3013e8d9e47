/*
 * Reads and writes the top-donation switch in the same preferences file as the stored payout
 * account, with the switch off by default. It also passes the saved payout address through from
 * LiveAccountStore unchanged.
 */
package com.valravan.videorecording.screen.recorder.main.live.tools;

/**
 * Live tools settings, in the same storage as {@link LiveAccountStore}.
 */
public class LiveToolsConfig {
    private static final String KEY_TOP_DONATION = "top_donation_enabled";

    public static boolean isTopDonationEnabled() {
        return LiveAccountStore.prefs().getBoolean(KEY_TOP_DONATION, false);
    }

    public static void setTopDonationEnabled(boolean enabled) {
        LiveAccountStore.prefs().edit().putBoolean(KEY_TOP_DONATION, enabled).apply();
    }

    /**
     * Returns "" when no account is bound.
     */
    public static String getPaypalAccount() {
        return LiveAccountStore.getSavedAccount();
    }
}

package com.valravan.videorecording.screen.recorder.main.live.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valravan.videorecording.screen.recorder.DuRecorderApplication;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.AccountResponse.AccountInfo;

/**
 * The payout account bound on the back-end, kept on the device: its address and the account
 * details the back-end returned.
 */
public class LiveAccountStore {
    static final String PREFS = "live_tools";
    private static final String KEY_ACCOUNT = "paypal_account";
    private static final String KEY_ACCOUNT_DETAILS = "paypal_account_details";

    static SharedPreferences prefs() {
        return DuRecorderApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored address, or "" when none is bound. */
    public static String getSavedAccount() {
        return prefs().getString(KEY_ACCOUNT, "");
    }

    public static void saveAccount(AccountInfo account) {
        prefs().edit()
                .putString(KEY_ACCOUNT, account.email)
                .putString(KEY_ACCOUNT_DETAILS, new Gson().toJson(account))
                .apply();
    }

    public static void clearAccount() {
        prefs().edit().remove(KEY_ACCOUNT).apply();
    }

    public static void clearAccountDetails() {
        prefs().edit().remove(KEY_ACCOUNT_DETAILS).apply();
    }
}

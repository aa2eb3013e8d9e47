/*
 * Stores the account string at construction. Each execute() builds a PaypalApi client and
 * form-posts the account, so the callback gets the AccountResponse or one of ApiTask's error
 * reasons.
 */
package com.valravan.videorecording.screenrecorder.network.server.api.request.paypal;

import com.valravan.videorecording.screenrecorder.base.net.http.client.ApiClient;
import com.valravan.videorecording.screenrecorder.network.server.api.PaypalApi;
import com.valravan.videorecording.screenrecorder.network.server.api.request.base.ApiTask;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.AccountResponse;

import retrofit2.Call;

/**
 * Binds the given payout account on the back-end.
 */
public class SaveAccountTask extends ApiTask<AccountResponse> {
    private final String account;

    public SaveAccountTask(ResultCallback<AccountResponse> callback, String account) {
        super(callback);
        this.account = account;
    }

    @Override
    protected Call<AccountResponse> createCall() {
        // A new client is built for every call, and building it throws if the base address
        // property is unset.
        return ApiClient.create(PaypalApi.class).saveAccount(account);
    }
}

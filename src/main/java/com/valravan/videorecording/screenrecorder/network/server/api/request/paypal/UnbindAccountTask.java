/*
 * Needs only a callback: each execute() builds a PaypalApi client and sends the unbind POST with
 * no parameters. The UnbindResponse body only has to be present for onSuccess.
 */
package com.valravan.videorecording.screenrecorder.network.server.api.request.paypal;

import com.valravan.videorecording.screenrecorder.base.net.http.client.ApiClient;
import com.valravan.videorecording.screenrecorder.network.server.api.PaypalApi;
import com.valravan.videorecording.screenrecorder.network.server.api.request.base.ApiTask;
import com.valravan.videorecording.screenrecorder.network.server.api.response.base.UnbindResponse;

import retrofit2.Call;

/**
 * Removes the bound payout account on the back-end.
 */
public class UnbindAccountTask extends ApiTask<UnbindResponse> {

    public UnbindAccountTask(ResultCallback<UnbindResponse> callback) {
        super(callback);
    }

    @Override
    protected Call<UnbindResponse> createCall() {
        // ApiClient.create runs here, so a missing base address throws out of execute().
        return ApiClient.create(PaypalApi.class).unbindAccount();
    }
}

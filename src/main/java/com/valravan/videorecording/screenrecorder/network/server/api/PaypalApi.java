/*
 * Retrofit declarations for three calls relative to the client's base URL. checkAccount is a GET
 * with the account as a query parameter, saveAccount is a form-encoded POST of the account, and
 * unbindAccount is a POST with no parameters.
 */
package com.valravan.videorecording.screenrecorder.network.server.api;

import com.valravan.videorecording.screenrecorder.network.server.api.response.base.UnbindResponse;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.AccountResponse;
import com.valravan.videorecording.screenrecorder.network.server.api.response.paypal.PaypalStatusResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The back-end's payout account calls.
 */
public interface PaypalApi {
    @GET("paypal/status")
    Call<PaypalStatusResponse> checkAccount(@Query("account") String account);

    @FormUrlEncoded
    @POST("paypal/account")
    Call<AccountResponse> saveAccount(@Field("account") String account);

    @POST("paypal/unbind")
    Call<UnbindResponse> unbindAccount();
}

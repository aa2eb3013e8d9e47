/*
 * Retrofit declarations: saveReply sends the ReplyItem as the converted request body, and
 * deleteReply posts its id as a form field. Both return the raw response body without parsing it.
 */
package com.valravan.videorecording.screenrecorder.network.server.api;

import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.reply.data.ReplyItem;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The back-end's auto-reply calls.
 */
public interface ReplyApi {
    @POST("reply/save")
    Call<ResponseBody> saveReply(@Body ReplyItem item);

    @FormUrlEncoded
    @POST("reply/delete")
    Call<ResponseBody> deleteReply(@Field("id") long id);
}

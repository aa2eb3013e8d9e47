/*
 * Sends save and delete requests for custom auto-replies through a Retrofit client. Both go
 * through enqueue, which maps the outcome to the caller's callback. An HTTP success runs
 * onSuccess. Any non-success response gives the service error code, and a transport failure gives
 * the network error code.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.reply;

import com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.reply.data.ReplyItem;
import com.valravan.videorecording.screenrecorder.base.net.http.client.ApiClient;
import com.valravan.videorecording.screenrecorder.network.server.api.ReplyApi;
import com.valravan.videorecording.screenrecorder.network.server.api.request.base.ApiTask;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves and deletes custom auto-replies on the back-end; callbacks arrive on the main thread.
 */
public class ReplyRemote {

    public interface SaveCallback {
        void onSuccess();

        void onFailure(String error);
    }

    public interface DeleteCallback {
        void onSuccess();

        void onFailure(String error);
    }

    public static void saveReply(ReplyItem item, SaveCallback callback) {
        // Method references adapt the caller's callback to the private success and failure shape,
        // so both operations share enqueue.
        enqueue(ApiClient.create(ReplyApi.class).saveReply(item), callback::onSuccess, callback::onFailure);
    }

    public static void deleteReply(long id, DeleteCallback callback) {
        enqueue(ApiClient.create(ReplyApi.class).deleteReply(id), callback::onSuccess, callback::onFailure);
    }

    private interface Failure {
        void onFailure(String error);
    }

    private static void enqueue(Call<ResponseBody> call, Runnable success, Failure failure) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful means a 2xx status. The response body is ignored.
                if (response.isSuccessful()) {
                    success.run();
                } else {
                    // Any non-2xx status, e.g. 404 or 500, becomes the same service error; the
                    // status code is not passed on.
                    failure.onFailure(ApiTask.SERVICE_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The Throwable is dropped, and every transport failure gives the same network
                // error code.
                failure.onFailure(ApiTask.NETWORK_ERROR);
            }
        });
    }
}

/*
 * Subclasses supply a Retrofit Call through createCall(); execute() enqueues it asynchronously and
 * maps the outcome onto the two methods of ResultCallback.
 */
package com.valravan.videorecording.screenrecorder.network.server.api.request.base;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One back-end request. A successful answer with a body reaches onSuccess; a server-side failure
 * reaches onError with "ServiceError", a failed connection with "NetworkError".
 */
public abstract class ApiTask<T> {
    public static final String SERVICE_ERROR = "ServiceError";
    public static final String NETWORK_ERROR = "NetworkError";

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(String reason);
    }

    private final ResultCallback<T> callback;

    protected ApiTask(ResultCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Called once per execute(), so each run gets a fresh Call; a Retrofit Call can only be
     * enqueued once.
     */
    protected abstract Call<T> createCall();

    public void execute() {
        // Anything createCall() throws, such as ApiClient's IllegalStateException, escapes from
        // execute() directly instead of reaching onError.
        createCall().enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                // An HTTP error status and a 2xx answer with no body, such as a 204, both report
                // SERVICE_ERROR.
                if (response.isSuccessful() && body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(SERVICE_ERROR);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onError(NETWORK_ERROR);
            }
        });
    }
}

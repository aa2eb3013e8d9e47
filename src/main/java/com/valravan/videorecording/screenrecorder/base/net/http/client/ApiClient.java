package com.valravan.videorecording.screenrecorder.base.net.http.client;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's back-end client. The server address comes from the system property
 * {@link #BASE_URL_PROPERTY}; results are delivered on the main thread.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "durec.api.base_url";

    public static <T> T create(Class<T> api) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalStateException("No back-end address: set " + BASE_URL_PROPERTY);
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(api);
    }
}

package com.valravan.videorecording.screen.recorder;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application.
 */
public class DuRecorderApplication extends Application {
    private static DuRecorderApplication instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

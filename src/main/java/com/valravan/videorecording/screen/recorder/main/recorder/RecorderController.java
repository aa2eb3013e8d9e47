/*
 * Runs screen recording as a state machine of ready, recording and paused, with one instance per
 * application context. Start builds a time-stamped file in the recordings folder and starts
 * ScreenCapture on it. Pause and resume pass through to the capture, and stop ends it and returns
 * to ready. Each change updates the state first and then tells every registered listener. A call
 * made in the wrong state returns without effect.
 */
package com.valravan.videorecording.screen.recorder.main.recorder;

import android.content.Context;
import android.os.Build;

import com.appminix.AppMixActivity;
import com.valravan.videorecording.screen.recorder.main.notification.RecordListener;
import com.valravan.videorecording.screen.recorder.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screen recorder. State: 1 ready, 4 recording, 5 paused. A stop saves the recording into the
 * recordings folder. Every change is told to each listener.
 */
public class RecorderController {
    private static final String TAG = "RecorderController";

    public static final int STATE_READY = 1;
    public static final int STATE_RECORDING = 4;
    public static final int STATE_PAUSED = 5;

    private static RecorderController instance;

    private final Context context;
    /**
     * The copy-on-write list lets a listener add or remove listeners while being notified without
     * a ConcurrentModificationException.
     */
    private final List<RecordListener> listeners = new CopyOnWriteArrayList<>();
    private final ScreenCapture capture = new ScreenCapture();
    private int state = STATE_READY;
    private String source;
    private File output;

    private RecorderController(Context context) {
        this.context = context;
    }

    public static synchronized RecorderController getInstance(Context context) {
        // A call with a different application context replaces the instance, which drops its
        // listeners, source and state.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RecorderController(context.getApplicationContext());
        }
        return instance;
    }

    /** Where the next recording is started from. */
    public void setSource(String source) {
        // The source appears only in the start log line.
        this.source = source;
    }

    public void addListener(RecordListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RecordListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    /** Pausing a recording needs API level 24. */
    public boolean canPause() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public void startRecord() {
        if (state != STATE_READY) {
            return;
        }
        Logger.d(TAG, "start record from " + source);
        // Timestamps down to the millisecond give names of the form
        // Recorder_yyyyMMdd_HHmmss_SSS.mp4, so two starts within the same second still get
        // different files.
        String name = "Recorder_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4";
        output = new File(AppMixActivity.getRecordingsDir(context), name);
        capture.start(output);
        // The state changes only after capture.start returns, so if start throws, the controller
        // stays ready and no listener is told.
        state = STATE_RECORDING;
        for (RecordListener listener : listeners) {
            listener.onRecordStart();
        }
    }

    public void pauseRecord() {
        // Below API level 24 a pause request does nothing, and the state stays recording.
        if (state != STATE_RECORDING || !canPause()) {
            return;
        }
        capture.pause();
        state = STATE_PAUSED;
        for (RecordListener listener : listeners) {
            listener.onRecordPause();
        }
    }

    public void resumeRecord() {
        if (state != STATE_PAUSED) {
            return;
        }
        capture.resume();
        state = STATE_RECORDING;
        for (RecordListener listener : listeners) {
            listener.onRecordResume();
        }
    }

    public void stopRecord() {
        if (state != STATE_RECORDING && state != STATE_PAUSED) {
            return;
        }
        // An error code of 0 means a clean stop. A code of 1 means capture.stop threw an
        // IOException, which is passed on to the listeners.
        int errorCode = 0;
        Exception error = null;
        try {
            capture.stop();
        } catch (IOException e) {
            errorCode = 1;
            error = e;
        }
        // The state returns to ready even after an error, so that a new start is accepted.
        state = STATE_READY;
        for (RecordListener listener : listeners) {
            // The file size is read after the capture has stopped, and it is 0 if the file does
            // not exist.
            listener.onRecordStop(errorCode, output.getPath(), output.length(), error);
        }
    }
}

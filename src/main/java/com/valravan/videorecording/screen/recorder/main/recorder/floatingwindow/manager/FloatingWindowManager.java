/*
 * Shows and removes the floating recorder button over other apps, with one instance per
 * application context, and passes taps to the listener set on it. A state field, hidden or
 * showing, guards show and dismiss so that each acts once per cycle. FloatingLiveController also
 * uses overlayParams, so both floating windows share their size, window type and placement.
 */
package com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.utils.Logger;

/**
 * The floating recorder window, shown over other apps. A tap on it goes to the listener.
 */
public class FloatingWindowManager {
    private static final String TAG = "FloatingWindow";

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWING = 5;

    /**
     * Told when the floating window is tapped.
     */
    public interface OnWindowClickListener {
        void onWindowClick();
    }

    private static FloatingWindowManager instance;

    private final Context context;
    private final WindowManager windowManager;
    private ImageView view;
    private OnWindowClickListener listener;
    /**
     * Only STATE_HIDDEN and STATE_SHOWING are ever stored here.
     */
    private int state = STATE_HIDDEN;

    private FloatingWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatingWindowManager getInstance(Context context) {
        // A different application context gets a new instance, which starts hidden and without a
        // listener.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FloatingWindowManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(OnWindowClickListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void show(String from) {
        if (state == STATE_SHOWING) {
            return;
        }
        Logger.d(TAG, "show from " + from);
        view = new ImageView(context);
        view.setImageResource(R.drawable.durec_float_tools_selector);
        // The listener is read at tap time, so a listener set after show still gets the tap. With
        // no listener set, the tap is ignored.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWindowClick();
            }
        });
        windowManager.addView(view, overlayParams());
        // The state is set only after addView returns, so if addView throws, the manager stays
        // hidden.
        state = STATE_SHOWING;
    }

    public void dismiss() {
        if (state != STATE_SHOWING) {
            return;
        }
        windowManager.removeView(view);
        view = null;
        // Resetting to hidden lets the next show add a new view.
        state = STATE_HIDDEN;
    }

    public static WindowManager.LayoutParams overlayParams() {
        // Builds a wrap-content overlay window that never takes focus, so key input stays with the
        // app beneath it. The translucent pixel format keeps the icon's transparent parts
        // see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The window is placed against the end edge of the screen, centred vertically.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        return params;
    }
}

/*
 * Shows and removes a floating live button over other apps, with one instance per application
 * context. show adds an ImageView through the window manager, using the overlay parameters from
 * FloatingWindowManager, and dismiss removes it. Whether that view exists is the only state. A tap
 * opens the multicast live set-up activity with the application context.
 */
package com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.live;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.activity.MultiCastCreateLiveActivity;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.manager.FloatingWindowManager;

/**
 * The floating live window, shown over other apps.
 */
public class FloatingLiveController {
    private static FloatingLiveController instance;

    private final Context context;
    private final WindowManager windowManager;
    private ImageView view;

    private FloatingLiveController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatingLiveController getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FloatingLiveController(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isShowing() {
        // A non-null view means the button is attached, and dismiss sets it back to null.
        return view != null;
    }

    public void show() {
        if (isShowing()) {
            // A second show while the button is visible returns early, so the overlay is never
            // added twice.
            return;
        }
        view = new ImageView(context);
        view.setImageResource(R.drawable.durec_float_live_selector);
        view.setOnClickListener(v -> onLiveClick());
        windowManager.addView(view, FloatingWindowManager.overlayParams());
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        windowManager.removeView(view);
        // Clearing the view makes isShowing report false, so the next show adds a fresh view.
        view = null;
    }

    /** A tap on the floating live window opens the live set-up screen on the multicast session. */
    private void onLiveClick() {
        MultiCastCreateLiveActivity.start(context);
    }
}

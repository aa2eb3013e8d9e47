/*
 * Shows a short text tip in a PopupWindow attached to an anchor view. Options, built through their
 * Builder, carry the message, the gravity and the anchor. setOptions must be called before show,
 * which sets the text and drops the window below the anchor. A dismiss, from code or from an
 * outside touch when the tip is cancelable, reaches the dismiss callback with this popup.
 */
package com.valravan.videorecording.screen.recorder.main.tip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;

/**
 * A one-line tip shown below its anchor view.
 */
public class TipPopup {
    public interface DismissCallback {
        void onDismiss(TipPopup popup);
    }

    public static class Options {
        private String message;
        private int gravity = Gravity.BOTTOM;
        private View anchor;

        public static class Builder {
            /**
             * The builder writes into one Options object, so build returns the same object each
             * time, and setters called after build still change it.
             */
            private final Options options = new Options();

            public Builder setMessage(String message) {
                options.message = message;
                return this;
            }

            public Builder setGravity(int gravity) {
                options.gravity = gravity;
                return this;
            }

            public Builder setAnchor(View anchor) {
                options.anchor = anchor;
                return this;
            }

            public Options build() {
                return options;
            }
        }
    }

    private final PopupWindow window;
    private final TextView messageView;
    private Options options;
    private DismissCallback dismissCallback;

    public TipPopup(Context context) {
        messageView = new TextView(context);
        messageView.setBackgroundColor(context.getColor(R.color.durec_tip_bg));
        // The text is opaque white, and the padding is in raw pixels, not density-independent
        // units.
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setPadding(24, 16, 24, 16);
        window = new PopupWindow(messageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dismiss callback is read when the dismiss happens, so a callback set after
        // construction still runs.
        window.setOnDismissListener(() -> {
            if (dismissCallback != null) {
                dismissCallback.onDismiss(this);
            }
        });
    }

    /** A cancelable tip closes on a touch outside it. */
    public void setCancelable(boolean cancelable) {
        window.setOutsideTouchable(cancelable);
        window.setFocusable(cancelable);
    }

    public void setOnDismissListener(DismissCallback callback) {
        dismissCallback = callback;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void show() {
        messageView.setText(options.message);
        // showAsDropDown places the window just below the anchor, lined up with its left edge.
        window.showAsDropDown(options.anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}

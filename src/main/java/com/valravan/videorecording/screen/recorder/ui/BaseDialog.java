/*
 * A custom Dialog built on one layout with a title row, a frame for caller content, a close button
 * and a positive and a negative button. The Builder collects settings, and create() applies them
 * to a fresh dialog in a fixed order. The constructor inflates the layout and caches the views, so
 * every setter edits those views directly. The content width is the one setting kept in a field;
 * it is applied later, on each show(). Button clicks go to DialogInterface listeners with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and a click never closes the dialog by itself.
 */
package com.valravan.videorecording.screen.recorder.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;

/**
 * The app's dialog: an optional title, a content view, a close button and up to two buttons.
 */
public class BaseDialog extends Dialog {
    private final TextView titleView;
    private final FrameLayout contentView;
    private final TextView positiveButton;
    private final TextView negativeButton;
    /**
     * Used as the window width in show(). It stays WRAP_CONTENT until setContentWidth changes it,
     * and it takes the same pixel or LayoutParams constant values as Window.setLayout.
     */
    private int contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BaseDialog(Context context) {
        super(context);
        setContentView(R.layout.durec_base_dialog);
        titleView = findViewById(R.id.durec_dialog_title);
        contentView = findViewById(R.id.durec_dialog_content);
        positiveButton = findViewById(R.id.durec_dialog_positive);
        negativeButton = findViewById(R.id.durec_dialog_negative);
        // The close button cancels rather than dismisses, so a cancel listener runs as well as the
        // dismiss listener.
        findViewById(R.id.durec_dialog_close).setOnClickListener(v -> cancel());
    }

    /**
     * A null or empty title hides the title row.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setView(View view) {
        setDialogView(view);
    }

    /**
     * Replaces whatever the frame held; passing null just empties it.
     */
    public void setDialogView(View view) {
        contentView.removeAllViews();
        if (view != null) {
            contentView.addView(view);
        }
    }

    public void setCloseButtonVisible(boolean visible) {
        findViewById(R.id.durec_dialog_close).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the same padding, in pixels, on all four sides of the content frame.
     */
    public void setExtraPadding(int padding) {
        contentView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Takes effect only at the next show(); on a dialog already showing it changes nothing until
     * then.
     */
    public void setContentWidth(int width) {
        contentWidth = width;
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        bindButton(positiveButton, textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        bindButton(negativeButton, textId, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Shows the button with the given text and passes its clicks to the listener with this dialog
     * and the button constant. With a null listener the button is visible but does nothing. In
     * either case the dialog stays open unless the listener closes it.
     */
    private void bindButton(TextView button, int textId, DialogInterface.OnClickListener listener, int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
        });
    }

    @Override
    public void show() {
        // The width is set after super.show() on every show, so a width changed between shows is
        // used the next time.
        super.show();
        getWindow().setLayout(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private View view;
        /**
         * Cancelable by default; touches outside the dialog do not cancel it unless
         * setCanceledOnTouchOutside(true) is called.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        /**
         * A value of 0 means no positive button: create() skips it, since 0 is never a valid
         * resource id.
         */
        private int positiveTextId;
        private DialogInterface.OnClickListener positiveListener;
        private int negativeTextId;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private Activity owner;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setContentView(View view) {
            return setView(view);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOwner(Activity owner) {
            this.owner = owner;
            return this;
        }

        /**
         * Each call builds a new dialog from the current settings, so one Builder can produce
         * several dialogs. A null title hides the title row, and a null view leaves the frame
         * empty.
         */
        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            dialog.setTitle(title);
            dialog.setView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (positiveTextId != 0) {
                dialog.setPositiveButton(positiveTextId, positiveListener);
            }
            if (negativeTextId != 0) {
                dialog.setNegativeButton(negativeTextId, negativeListener);
            }
            // Applied even when null, which leaves the dialog with no dismiss listener.
            dialog.setOnDismissListener(dismissListener);
            if (owner != null) {
                dialog.setOwnerActivity(owner);
            }
            return dialog;
        }

        public BaseDialog show() {
            BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}

/*
 * Shows a heads-up panel in a floating window. A Builder collects the settings, and `build` hands
 * them to the constructor. The constructor rejects a null or empty action array, copies the
 * builder id into `windowId` and inflates the content view at once. `createView` fills in the
 * icon, texts and small button, then adds one equally weighted image button per action. When
 * `prepareWindow` runs, an overlay builder first switches the window to an application-level,
 * non-focusable type, then the base setup runs.
 */
package com.valravan.videorecording.screen.recorder.main.headsup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.ui.BaseFloatingWindow;
import com.valravan.videorecording.screen.recorder.utils.BitmapUtils;
import com.valravan.videorecording.screen.recorder.utils.DeviceUtils;

public class HeadsUpNotification extends BaseFloatingWindow {
    /**
     * Holds the builder itself, not a copy. `prepareWindow` reads `overlay` when it runs, so a
     * change made to the builder after `build` can still affect the window type.
     */
    private Builder config;

    /**
     * Mutable settings with chaining setters. `title`, `content` and `buttonText` are string
     * resource ids passed to `TextView.setText(int)`, so each must name a real string resource.
     */
    public static class Builder {
        public int id;
        public Bitmap icon;
        public int title;
        public int content;
        public OnClickListener clickListener;
        public int buttonText;
        public boolean playVisible;
        public boolean cornerMarkVisible;
        public boolean overlay;
        /**
         * Must be non-null and hold at least one entry, or the constructor throws. The array order
         * is the left-to-right order of the buttons.
         */
        public ActionButton[] actions;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int content) {
            this.content = content;
            return this;
        }

        public Builder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setButtonText(int buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setPlayVisible(boolean playVisible) {
            this.playVisible = playVisible;
            return this;
        }

        public Builder setCornerMarkVisible(boolean cornerMarkVisible) {
            this.cornerMarkVisible = cornerMarkVisible;
            return this;
        }

        public Builder setOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder setActions(ActionButton[] actions) {
            this.actions = actions;
            return this;
        }

        public HeadsUpNotification build(Context context) {
            return new HeadsUpNotification(this, context);
        }
    }

    /**
     * One action: a drawable id for the button image and the listener set on that button. A null
     * listener leaves the button with no click handler.
     */
    public static class ActionButton {
        public int iconRes;
        public OnClickListener listener;
    }

    /**
     * `config` must be assigned before `createView` runs, because `createView` and its helpers
     * read every setting from it.
     */
    public HeadsUpNotification(Builder config, Context context) {
        super(context);
        if (config.actions == null) {
            throw new IllegalArgumentException("you must set actions!");
        } else if (config.actions.length < 1) {
            throw new IllegalArgumentException("you must set one action at least!");
        } else {
            this.config = config;
            windowId = this.config.id;
            setContentView(createView());
        }
    }

    /**
     * For an overlay window, `type` and `flags` are replaced by assignment, not combined, so any
     * flags set earlier are dropped. `FLAG_NOT_FOCUSABLE` with `FLAG_NOT_TOUCH_MODAL` lets touches
     * outside the panel reach the windows behind it.
     */
    @Override
    public void prepareWindow() {
        if (this.config.overlay) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        super.prepareWindow();
    }

    /**
     * The same `clickListener` goes on the whole panel here and on the small button in
     * `bindViews`.
     */
    private View createView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.durec_recorder_noti_layout, null);
        view.setBackgroundColor(Color.WHITE);
        view.setOnClickListener(this.config.clickListener);
        bindViews(view);
        bindActions(view, this.config.actions);
        return view;
    }

    /**
     * Binds the fixed parts of the layout from the builder. If there is no icon, or rounding
     * returns null, the layout's own image stays.
     */
    private void bindViews(View view) {
        Bitmap roundIcon;
        if (this.config.icon != null) {
            Resources resources = this.context.getResources();
            int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.durec_heads_up_icon_size);


            roundIcon = BitmapUtils.createRoundedBitmap(this.config.icon, dimensionPixelOffset, dimensionPixelOffset,
                    resources.getDimension(R.dimen.durec_heads_up_icon_corner_radius));
            if (roundIcon != null) {
                ((ImageView) view.findViewById(R.id.durec_cn_icon)).setImageBitmap(roundIcon);
            }
        }
        TextView textView = (TextView) view.findViewById(R.id.durec_cn_title);
        // Alpha 222 of 255 is about 87% opaque black for the title; the 138 used below for the
        // content is about 54%.
        textView.setTextColor(Color.argb(222, 0, 0, 0));
        textView.setText(this.config.title);
        textView = (TextView) view.findViewById(R.id.durec_cn_content);
        textView.setTextColor(Color.argb(138, 0, 0, 0));
        textView.setText(this.config.content);
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this.context);
        View normalLayout = view.findViewById(R.id.durec_cn_normal_layout);
        // Half the status bar height goes on top and on bottom; for example, a 24px status bar
        // gives 12px each side, 24px in all.
        int padding = statusBarHeight / 2;
        normalLayout.setPadding(0, padding, 0, padding);
        textView = (TextView) view.findViewById(R.id.durec_cn_small_button);
        textView.setText(this.config.buttonText);
        textView.setOnClickListener(this.config.clickListener);
        // `GONE` also removes the view from the layout, so hidden parts take no space.
        view.findViewById(R.id.durec_cn_play).setVisibility(this.config.playVisible ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.durec_cn_corner_mark).setVisibility(this.config.cornerMarkVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Splits the actions into parallel icon and listener arrays, both sized from the same length.
     */
    private void bindActions(View view, ActionButton[] actionButtons) {
        if (actionButtons != null) {
            int i;
            int[] iconResIds = new int[actionButtons.length];
            OnClickListener[] listeners = new OnClickListener[actionButtons.length];
            for (i = 0; i < actionButtons.length; i++) {
                iconResIds[i] = actionButtons[i].iconRes;
                listeners[i] = actionButtons[i].listener;
            }
            if (iconResIds.length != listeners.length) {
                throw new IllegalArgumentException(
                        "The length of action string resource array isn't equal to the lenght of listeners array");
            }
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.buttons);
            // One params object is shared by every button. Width 0 with weight 1 splits the row
            // evenly: five actions each get one fifth.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            for (i = 0; i < actionButtons.length; i++) {
                // Each pass inflates a fresh view. The action layout's root must be an
                // `ImageView`, or the cast throws.
                ImageView imageView = (ImageView) LayoutInflater.from(this.context)
                        .inflate(R.layout.durec_noti_action_btn_layout, null);
                imageView.setImageResource(iconResIds[i]);
                imageView.setLayoutParams(layoutParams);
                imageView.setOnClickListener(listeners[i]);
                linearLayout.addView(imageView);
            }
        }
    }

    @Override
    protected String getWindowName() {
        return "DuHeadsUpFloatingWindow";
    }
}

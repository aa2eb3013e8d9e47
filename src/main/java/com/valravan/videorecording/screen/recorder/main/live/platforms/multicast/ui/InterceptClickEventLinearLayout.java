/*
 * Lets the whole row be switched off for touch. When the layout is disabled, every touch is taken
 * by the layout itself and consumed, so child views never see it. When enabled, the normal
 * LinearLayout handling applies.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * While disabled, touches stop here and never reach the children.
 */
public class InterceptClickEventLinearLayout extends LinearLayout {
    public InterceptClickEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while disabled takes the gesture from the children, so they get a cancel
        // and no clicks.
        return !isEnabled() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the event while disabled, so it does not pass to views behind this layout.
        return !isEnabled() || super.onTouchEvent(event);
    }
}

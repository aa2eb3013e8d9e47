/*
 * A Switch subclass that adds only the XML inflation constructor and getCheckStatus, which returns
 * isChecked().
 */
package com.valravan.videorecording.screen.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch.
 */
public class DuSwitchButton extends Switch {

    public DuSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getCheckStatus() {
        return isChecked();
    }
}

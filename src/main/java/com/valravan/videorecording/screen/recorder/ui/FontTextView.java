/*
 * A TextView subclass that adds only the constructor used when inflating from XML.
 */
package com.valravan.videorecording.screen.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Returns a view's top-left corner in screen coordinates as a Point, read through
 * getLocationOnScreen into a two-element array.
 */
package com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow;

import android.graphics.Point;
import android.view.View;

public class FloatingWindowUtils {
    /** The view's top-left corner on the screen. */
    public static Point getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }
}

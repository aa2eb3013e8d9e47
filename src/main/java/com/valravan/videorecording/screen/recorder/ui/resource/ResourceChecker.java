/*
 * Answers whether a resource id resolves in the application's resources.
 */
package com.valravan.videorecording.screen.recorder.ui.resource;

import android.content.res.Resources;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

public class ResourceChecker {

    /** Whether the app has a resource with this id. */
    public static boolean exists(int id) {
        // getResourceName throws NotFoundException for an unknown id; the returned name itself is
        // not needed.
        try {
            DuRecorderApplication.getInstance().getResources().getResourceName(id);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}

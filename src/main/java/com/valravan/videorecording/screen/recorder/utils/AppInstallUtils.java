/*
 * Looks up another app by package name: isInstalled asks the PackageManager for its package info,
 * and launch starts its launcher activity.
 */
package com.valravan.videorecording.screen.recorder.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppInstallUtils {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for basic info only; a package that is not installed throws
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's launcher screen, if it has one. */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the activity; if there is no launch
            // intent, nothing happens.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

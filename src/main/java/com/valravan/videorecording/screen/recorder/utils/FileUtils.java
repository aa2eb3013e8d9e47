package com.valravan.videorecording.screen.recorder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FileUtils {
    public static class FileException extends Exception {
        FileException(Throwable cause) {
            super(cause);
        }
    }

    /** The target is an app's package name, whose store page is opened; fileName is not used. */
    public static void download(Context context, String url, String fileName) throws FileException {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            throw new FileException(e);
        }
    }
}

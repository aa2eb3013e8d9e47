package com.valravan.videorecording.screen.recorder.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

public class FileUtils {
    public static class FileException extends Exception {
        FileException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * An http(s) URL is downloaded into the public Downloads folder as fileName; any other target
     * is an app's package name, whose store page is opened.
     */
    public static void download(Context context, String url, String fileName) throws FileException {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (RuntimeException e) {
            throw new FileException(e);
        }
    }
}

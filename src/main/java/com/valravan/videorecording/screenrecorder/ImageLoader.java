/*
 * A fluent loader: with() starts a fresh instance, and load, transform, placeholder and error set
 * its fields. into() then starts one background thread per call. That thread opens the URL stream,
 * decodes it, applies any transformation on the same thread, and posts the bitmap or the error
 * image to the view. An IOException and data that does not decode both end in the error image.
 */
package com.valravan.videorecording.screenrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image URL into an ImageView off the main thread: the placeholder shows meanwhile, the
 * error image when the load fails.
 */
public class ImageLoader {
    public interface Transformation {
        Bitmap transform(Bitmap source);
    }

    private String url;
    private Transformation transformation;
    /**
     * Both resource ids stay 0 when placeholder() or error() is not called.
     */
    private int placeholderId;
    private int errorId;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader transform(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public ImageLoader error(int resId) {
        errorId = resId;
        return this;
    }

    public void into(ImageView view) {
        view.setImageResource(placeholderId);
        // The worker reads url and transformation when it runs, and the posted task reads errorId
        // later still. Changing this loader after into() can therefore affect a load already
        // started.
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // shown as the error image
            }
            // decodeStream returns null for data it cannot decode, so the transformation only ever
            // sees a real bitmap.
            if (bitmap != null && transformation != null) {
                bitmap = transformation.transform(bitmap);
            }
            Bitmap result = bitmap;
            // ImageViews may only be changed on the main thread, so the result is posted to the
            // view instead of set here.
            view.post(() -> {
                if (result != null) {
                    view.setImageBitmap(result);
                } else {
                    view.setImageResource(errorId);
                }
            });
        }).start();
    }
}

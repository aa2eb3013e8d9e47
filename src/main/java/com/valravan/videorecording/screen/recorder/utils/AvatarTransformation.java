/*
 * Turns a bitmap into a square ARGB bitmap holding an anti-aliased circle filled from the source.
 * The area outside the circle stays transparent.
 */
package com.valravan.videorecording.screen.recorder.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.valravan.videorecording.screenrecorder.ImageLoader;

/**
 * Crops an avatar to a circle.
 */
public class AvatarTransformation implements ImageLoader.Transformation {
    public AvatarTransformation(String url) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader places the source at its top-left, so the circle shows the top-left square;
        // for example, a 200x100 source gives a 100x100 avatar taken from its left part.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(avatar).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return avatar;
    }
}

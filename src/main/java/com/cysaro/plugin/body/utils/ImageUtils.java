package com.cysaro.plugin.body.utils;

import android.graphics.Bitmap;

public class ImageUtils {
    /** The longest side a bitmap may have: the largest texture most devices draw. */
    public static int getMaxImageSize() {
        return 4096;
    }

    /** Scales the bitmap to fit inside width x height, keeping its ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}

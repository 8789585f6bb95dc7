/*
 * Decodes a drawable resource at reduced size using two passes through BitmapFactory.
 */
package com.dallavan.mhealthp.healthcard.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtilx {

    /**
     * 按目标宽高取2的幂次采样率解码图片资源，节省内存
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 1;
        // Example: a 2000x1000 image asked for at 400x200 doubles to a sample size of 4 and stops
        // there, because 2000/8 is 250, which is below 400. Targets that are zero or negative keep
        // a sample size of 1.
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}

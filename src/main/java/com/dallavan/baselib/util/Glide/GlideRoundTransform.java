/*
 * Glide transformation that center-crops to the target size and then rounds the corners with a
 * pixel radius fixed at construction. equals, hashCode and the disk cache key all derive from the
 * ID and that radius, so instances with equal radii share cache entries.
 */
package com.dallavan.baselib.util.Glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide圆角变换(先居中裁剪)，默认圆角4dp
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.dallavan.baselib.util.Glide.GlideRoundTransform";
    private final int mRadius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    /**
     * @param radiusDp 圆角(dp)
     */
    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to px rounding half up; for example, 3 dp at density 1.5 is 4.5, plus 0.5,
        // truncated to 5.
        mRadius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the final edges of the image.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is appended to the ID, so a different radius yields a different disk cache
        // key.
        messageDigest.update((ID + mRadius).getBytes(CHARSET));
    }
}

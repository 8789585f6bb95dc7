/*
 * Loads a banner URL into an ImageView with Glide and shows the app's default picture while
 * loading and when loading fails.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dallavan.ycsyhlwyy.pub.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BannerLoadUtil {
    public static void loadBanner(Context context, String url, ImageView imageView) {
        // The default bitmap is decoded on every call and wrapped once, so the same drawable
        // serves as both placeholder and error image.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_pic_default);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(drawable).error(drawable)).into(imageView);
    }
}

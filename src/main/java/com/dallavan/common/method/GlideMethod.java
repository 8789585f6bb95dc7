/*
 * Loads an image from a URL or a file into an ImageView with Glide. The four overloads differ only
 * in source type and in whether the placeholder and error images are given as Drawables or as
 * resource ids. A missing image, meaning a null Drawable or an id of 0, falls back to icon_default
 * for that slot only. The class keeps no state, and every call builds its own RequestOptions.
 */
package com.dallavan.common.method;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dallavan.common.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 功能：Glide加载图片，只需要预设图、url或文件、imageView即可实现加载图片
 */
public class GlideMethod {

    /**
     * 功能：Glide加载URL的图片，拥用通用的占位图和ERROR图
     * @param context
     * @param url url图片地址
     * @param imageView 需要加载图片的imageView
     * @param placeholder 可以为null(默认为icon_default)
     * @param errorDrawable 可以为null(默认为icon_default)
     */
    public void loadUrlToImage(Context context ,String url, ImageView imageView, Drawable placeholder, Drawable errorDrawable){
        // The placeholder and error images are defaulted independently, so passing only an error
        // drawable still gives icon_default as the placeholder.
        RequestOptions options = new RequestOptions();
        if (placeholder == null){
            options.placeholder(R.drawable.icon_default);
        }else {
            options.placeholder(placeholder);
        }
        if (errorDrawable == null){
            options.error(R.drawable.icon_default);
        }else {
            options.error(errorDrawable);
        }
        // Glide.with(context) ties the request to that context's lifecycle, so the load is dropped
        // when an Activity context is destroyed.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 功能：Glide加载URL的图片，拥用通用的占位图和ERROR图
     * @param context
     * @param url url图片地址
     * @param imageView 需要加载图片的imageView
     * @param placeholder 可以为0(默认为icon_default)
     * @param errorDrawable 可以为0(默认为icon_default)
     */
    public void loadUrlToImage(Context context ,String url, ImageView imageView, int placeholder, int errorDrawable){
        RequestOptions options = new RequestOptions();
        // Here 0 means no id was given, since 0 is not a valid resource id.
        if (placeholder == 0){
            options.placeholder(R.drawable.icon_default);
        }else {
            options.placeholder(placeholder);
        }
        if (errorDrawable == 0){
            options.error(R.drawable.icon_default);
        }else {
            options.error(errorDrawable);
        }
        // Here the placeholder and error are resource ids, which Glide resolves when the request
        // runs.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 功能：Glide加载文件的图片，拥用通用的占位图和ERROR图
     * @param context
     * @param file 图片文件
     * @param imageView 需要加载图片的imageView
     * @param placeholder 可以为null(默认为icon_default)
     * @param errorDrawable 可以为null(默认为icon_default)
     */
    public void loadFileToImage(Context context ,File file, ImageView imageView, Drawable placeholder, Drawable errorDrawable){
        // Works like the URL overload with Drawables, except that the source handed to Glide is a
        // File.
        RequestOptions options = new RequestOptions();
        if (placeholder == null){
            options.placeholder(R.drawable.icon_default);
        }else {
            options.placeholder(placeholder);
        }
        if (errorDrawable == null){
            options.error(R.drawable.icon_default);
        }else {
            options.error(errorDrawable);
        }
        Glide.with(context)
                .load(file)
                .apply(options)
                .into(imageView);
    }

    /**
     * 功能：Glide加载文件的图片，拥用通用的占位图和ERROR图
     * @param context
     * @param file 图片文件
     * @param imageView 需要加载图片的imageView
     * @param placeholder 可以为0(默认为icon_default)
     * @param errorDrawable 可以为0(默认为icon_default)
     */
    public void loadFileToImage(Context context ,File file, ImageView imageView, int placeholder, int errorDrawable){
        // Takes a File with int resource ids; a 0 in either slot falls back to icon_default.
        RequestOptions options = new RequestOptions();
        if (placeholder == 0){
            options.placeholder(R.drawable.icon_default);
        }else {
            options.placeholder(placeholder);
        }
        if (errorDrawable == 0){
            options.error(R.drawable.icon_default);
        }else {
            options.error(errorDrawable);
        }
        Glide.with(context)
                .load(file)
                .apply(options)
                .into(imageView);
    }
}

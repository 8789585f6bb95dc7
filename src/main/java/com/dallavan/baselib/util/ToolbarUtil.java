/*
 * Sets a Toolbar as the activity's action bar, hides its title, makes the navigation icon call
 * onBackPressed, and can fill a separate title view. For transparent status bars, setImmerse lets
 * content draw under the bar, and setToolbarPadding then pushes the toolbar down by BarUtil's
 * status bar height. Call setToolbarPadding once per toolbar, because each call adds the height
 * again.
 */
package com.dallavan.baselib.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dallavan.baselib.R;

/**
 * Toolbar工具
 */
public class ToolbarUtil {

    /**
     * 设为ActionBar，不显示默认标题，点击返回键关闭页面
     */
    public static void initToolbar(Activity activity, Toolbar toolbar) {
        // A non-AppCompat activity skips the action bar setup but still gets the back click
        // handler.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            if (((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    public static void initToolbar(Activity activity, Toolbar toolbar, TextView titleTv, String title) {
        // The base_back_black drawable is the default icon for this overload.
        initToolbar(activity, toolbar, titleTv, title, R.drawable.base_back_black);
    }

    /**
     * @param navigationIcon 返回图标
     */
    public static void initToolbar(Activity activity, Toolbar toolbar, TextView titleTv, String title, int navigationIcon) {
        initToolbar(activity, toolbar);
        // The icon is set after the base setup, so the given icon replaces any icon the toolbar
        // had.
        toolbar.setNavigationIcon(navigationIcon);
        // With a null title view, only the icon and back handling are applied.
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public static void setNavigationIcon(Toolbar toolbar, int drawableRes) {
        toolbar.setNavigationIcon(drawableRes);
    }

    /**
     * 沉浸式：状态栏透明，布局延伸到状态栏下
     */
    public static void setImmerse(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lays content out behind the status bar; LAYOUT_STABLE keeps the insets
        // reported to content fixed as bars show and hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 沉浸式下Toolbar顶部留出状态栏高度
     */
    public static void setToolbarPadding(Activity activity, Toolbar toolbar) {
        int statusBarHeight = BarUtil.getStatusBarHeight();
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Only a fixed positive height grows. MATCH_PARENT and WRAP_CONTENT are negative constants
        // and stay unchanged. For example, a 168 px toolbar with a 72 px status bar becomes 240
        // px.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            toolbar.setLayoutParams(lp);
        }
    }
}

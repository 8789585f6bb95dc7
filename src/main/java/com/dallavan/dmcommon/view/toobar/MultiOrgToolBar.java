/*
 * Builds a toolbar whose settings come from a Builder that fills one Params object: a title, an
 * optional background color and a status-bar immersion flag, with the context kept in a
 * WeakReference. applyToolBarView puts the title in the layout, applies the color if one was set,
 * and makes the back icon finish the hosting Activity. When immersion is on, the background color
 * also goes to the status bar. On KitKat the status bar becomes translucent and the toolbar is
 * enlarged beneath it. On Lollipop and later the window's status bar color is set directly.
 */
package com.dallavan.dmcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.dallavan.dischargemedication.R;

import java.lang.ref.WeakReference;

public class MultiOrgToolBar extends AbsToolBar<MultiOrgToolBar.Builder.Params> {

    private MultiOrgToolBar(Builder.Params params) {
        super(params);
    }

    @Override
    protected void setToolBarBackgroundColor(int color) {
        // The status bar is tinted only when immersion was requested; otherwise only the toolbar
        // background changes.
        if (getParams().isStatusBarImmersed) {
            setStatusBarColor(color);
        }
        super.setToolBarBackgroundColor(color);
    }

    /**
     * 设置状态栏颜色
     *
     * @param statusColor 状态栏颜色
     */
    private void setStatusBarColor(int statusColor) {
        // KitKat cannot color the status bar, so the window is made translucent and the toolbar
        // grows under it. For example, a 56 px toolbar with a 24 px status bar becomes 80 px tall
        // with 24 px more top padding, which keeps its contents below the bar. Both branches need
        // the builder's context to be a live Activity. Below KitKat nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) getParams().mContext.get()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (toolbar != null) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                int statusBarHeight = AndroidBarUtils.getStatusBarHeight(getParams().mContext.get());
                layoutParams.height += statusBarHeight;
                toolbar.setLayoutParams(layoutParams);
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                        toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) getParams().mContext.get()).getWindow().setStatusBarColor(statusColor);
        }
    }

    @Override
    public int bindLayoutRes() {
        return R.layout.toolbar_multi_org;
    }

    @Override
    public void applyToolBarView() {
        setText(R.id.toolbar_title_tv, getParams().mTitle);
        // The color is a boxed Integer, so null means no color was set and the layout's own
        // background stays.
        if (getParams().mToolBarColor != null)
            setToolBarBackgroundColor(getParams().mToolBarColor);
        //返回事件
        setOnClickListener(R.id.toolbar_back_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getParams().mContext.get()).finish();
            }
        });
    }

    /**
     * Exposes the organization selector view so callers can attach their own handling. The toolbar
     * must exist before this is called.
     */
    public View getSelectOrgView() {
        return toolbar.findViewById(R.id.toolbar_org_select_rll);
    }

    public static class Builder extends AbsToolBar.Builder {

        /**
         * build passes this same instance to the toolbar, so setter calls made after build still
         * change the built toolbar's params.
         */
        private Params defaultToolbarParams;

        public Builder(Context context) {
            defaultToolbarParams = new Params(new WeakReference<>(context));
        }

        @Override
        public MultiOrgToolBar build() {
            return new MultiOrgToolBar(defaultToolbarParams);
        }

        /**
         * 设置toolbar标题
         */
        public Builder setTitle(String title) {
            defaultToolbarParams.mTitle = title;
            return this;
        }

        /**
         * 设置toolbar背景
         */
        public Builder setToolBarColor(@ColorInt Integer color) {
            defaultToolbarParams.mToolBarColor = color;
            return this;
        }

        /**
         * 是否设置状态栏沉浸
         */
        public Builder setStatusBarImmersed(boolean isStatusBarImmersed) {
            defaultToolbarParams.isStatusBarImmersed = isStatusBarImmersed;
            return this;
        }

        public static class Params extends AbsToolBar.Builder.Params {

            public String mTitle;
            public Integer mToolBarColor;
            /**
             * Defaults to false, so the status bar is left alone unless setStatusBarImmersed(true)
             * is called.
             */
            public boolean isStatusBarImmersed;

            public Params(WeakReference<Context> context) {
                super(context);
            }
        }
    }
}

/*
 * Builds a toolbar with a title, a back icon and an organisation-select view, set up through a
 * nested Builder. The Builder fills one Params object with a title, an optional bar color and a
 * status-bar immersion flag. build() hands that same Params instance, not a copy, to the toolbar,
 * so setter calls made after build() still change what the toolbar later reads. applyToolBarView
 * reads the Params to set the title and color the bar, tinting the status bar too when immersion
 * is on, and makes the back icon finish the Activity held by the Builder's context.
 */
package com.dallavan.checkcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.dallavan.checkappointment.R;

import java.lang.ref.WeakReference;

/**
 * 说明：带机构选择入口的ToolBar
 */
public class MultiOrgToolBar extends AbsToolBar<MultiOrgToolBar.Builder.Params> {

    private MultiOrgToolBar(Builder.Params builder) {
        super(builder);
    }

    @Override
    protected void setToolBarBackgroundColor(int color) {
        // The status bar is tinted before the bar itself only when the immersion flag is set;
        // otherwise only the toolbar background changes.
        if (((Builder.Params)getParams()).isStatusBarImmersed) {
            //设置状态栏的颜色
            setStatusBarColor(color);
        }
        super.setToolBarBackgroundColor(color);
    }

    /**
     * 针对不同版本设置状态栏颜色
     *
     * @param color 设置颜色
     */
    private void setStatusBarColor(int color) {
        // 4.4只能设置半透明状态栏，并把状态栏高度补到ToolBar上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((Activity)((Builder.Params)getParams()).mContext.get()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On 4.4 the status bar turns translucent and the window content draws beneath it. The
            // bar therefore grows by the status-bar height and its top padding grows by the same
            // amount. For example, a 56px bar with a 24px status bar becomes 80px, and the title
            // moves down 24px so it stays visible. The color argument itself is not applied in
            // this branch.
            if (toolbar != null) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                int statusBarHeight = AndroidBarUtils.getStatusBarHeight(((Builder.Params)getParams()).mContext.get());
                layoutParams.height += statusBarHeight;
                toolbar.setLayoutParams(layoutParams);
                toolbar.setPadding(
                        toolbar.getPaddingLeft(),
                        toolbar.getPaddingTop() + statusBarHeight,
                        toolbar.getPaddingRight(),
                        toolbar.getPaddingBottom()
                );
            }
        }
        //5.0以上的版本直接设置状态栏颜色
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity)((Builder.Params)getParams()).mContext.get()).getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public int bindLayoutRes() {
        // The layout must define toolbar_title_tv, toolbar_back_iv and toolbar_org_select_rll,
        // because applyToolBarView and getSelectOrgView look up those ids.
        return R.layout.toolbar_multi_org;
    }

    @Override
    public void applyToolBarView() {
        setText(R.id.toolbar_title_tv, ((Builder.Params)getParams()).mTitle);
        // mToolBarColor is an Integer, so null means no color was given and the layout's own
        // background stays; passing null on would fail when it is unboxed to int.
        if (((Builder.Params) getParams()).mToolBarColor != null) {
            setToolBarBackgroundColor(((Builder.Params) getParams()).mToolBarColor);
        }
        // The back icon casts the stored context to Activity, so the Builder must be given an
        // Activity for this click to work.
        setOnClickListener(R.id.toolbar_back_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)((Builder.Params)getParams()).mContext.get()).finish();
            }
        });

    }

    /**
     * Returns the organisation-select view so callers can attach their own click handling; it
     * needs the toolbar view to exist already.
     */
    public View getSelectOrgView() {
        return toolbar.findViewById(R.id.toolbar_org_select_rll);
    }


    public static class Builder extends AbsToolBar.Builder {
        private Params defaultToolbarParams;

        public Builder(Context context) {
            // The context is held weakly so the toolbar's parameters do not keep the Activity
            // alive; get() can return null once it has been collected.
            defaultToolbarParams = new Params(new WeakReference<Context>(context));
        }

        @Override
        public MultiOrgToolBar build() {
            return new MultiOrgToolBar(defaultToolbarParams);
        }

        /* 通过Builder模式设计，给外界提供可操作的方法，传递数据，然后通过Params绑定“DefaultToolbarParams”*/

        public Builder setTitle(String title) {
            defaultToolbarParams.mTitle = title;
            return this;
        }

        public Builder setToolBarColor(@ColorInt Integer color) {
            defaultToolbarParams.mToolBarColor = color;
            return this;
        }

        public Builder setStatusBarImmersed(boolean isStatusBarImmersed) {
            defaultToolbarParams.isStatusBarImmersed = isStatusBarImmersed;
            return this;
        }

        /**
         * Plain public fields that the Builder setters write and the toolbar reads.
         */
        public static class Params extends AbsToolBar.Builder.Params {
            public String mTitle;
            public Integer mToolBarColor;
            public boolean isStatusBarImmersed;

            public Params(WeakReference<Context> context) {
                super(context);
            }
        }
    }

}

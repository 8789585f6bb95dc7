/*
 * Base toolbar whose constructor inflates the subclass's layout into the activity's content root
 * as its first child. It then calls applyToolBarView, where the subclass fills the toolbar using
 * the setters for color, text and clicks.
 */
package com.dallavan.checkcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * ToolBar基类：把bindLayoutRes()布局加到Activity内容视图的顶部，再由applyToolBarView()填充
 */
public abstract class AbsToolBar<P extends AbsToolBar.Builder.Params> {
    private final P mParams;
    protected View toolbar;

    protected AbsToolBar(P params) {
        mParams = params;
        // The context must be a live Activity, because a cleared reference or another Context type
        // throws here. The first child of its content must be a ViewGroup, normally the layout
        // from setContentView.
        Activity activity = (Activity) params.mContext.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        toolbar = LayoutInflater.from(activity).inflate(bindLayoutRes(), root, false);
        root.addView(toolbar, 0);
        // Runs inside the base constructor, before subclass fields are assigned, so
        // applyToolBarView should read its data from getParams().
        applyToolBarView();
    }

    public P getParams() {
        return mParams;
    }

    public abstract int bindLayoutRes();

    public abstract void applyToolBarView();

    protected void setToolBarBackgroundColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    protected void setText(int viewId, String text) {
        ((TextView) toolbar.findViewById(viewId)).setText(text);
    }

    protected void setOnClickListener(int viewId, View.OnClickListener listener) {
        toolbar.findViewById(viewId).setOnClickListener(listener);
    }

    public abstract static class Builder {

        public abstract AbsToolBar build();

        public static class Params {
            public WeakReference<Context> mContext;

            public Params(WeakReference<Context> context) {
                mContext = context;
            }
        }
    }
}

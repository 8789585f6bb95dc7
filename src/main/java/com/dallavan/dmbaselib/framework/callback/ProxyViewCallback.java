/*
 * Wraps another ViewCallback and forwards each of its three calls unchanged, returning the wrapped
 * result.
 */
package com.dallavan.dmbaselib.framework.callback;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class ProxyViewCallback implements ViewCallback {

    private ViewCallback mViewCallback;

    /**
     * The callback is stored as given, so a null one fails with NullPointerException on the first
     * forwarded call.
     */
    public ProxyViewCallback(ViewCallback viewCallback) {
        this.mViewCallback = viewCallback;
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return mViewCallback.getContentViewId(savedInstanceState);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mViewCallback.initData(savedInstanceState);
    }

    @Override
    public boolean useEventBus() {
        return mViewCallback.useEventBus();
    }
}

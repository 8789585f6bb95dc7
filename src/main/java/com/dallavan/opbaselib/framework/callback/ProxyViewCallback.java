/*
 * Wraps another ViewCallback and forwards each of its three calls unchanged, returning the wrapped
 * result. ActivityDelegateImpl reaches its callback through this wrapper.
 */
package com.dallavan.opbaselib.framework.callback;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class ProxyViewCallback implements ViewCallback {
    private ViewCallback mViewCallback;

    /**
     * The wrapped callback is not checked here; a null one makes every forwarded call throw
     * NullPointerException.
     */
    public ProxyViewCallback(ViewCallback viewCallback) {
        mViewCallback = viewCallback;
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

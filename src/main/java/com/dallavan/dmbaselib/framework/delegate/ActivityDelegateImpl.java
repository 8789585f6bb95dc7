/*
 * Runs shared setup and teardown for an Activity that implements ViewCallback. onCreate registers
 * it with EventBusManager when it asks to and then calls initData, and onDestroy unregisters it
 * under the same check.
 */
package com.dallavan.dmbaselib.framework.delegate;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.dmbaselib.framework.callback.ProxyViewCallback;
import com.dallavan.dmbaselib.framework.callback.ViewCallback;
import com.dallavan.dmbaselib.framework.helper.EventBusManager;

public class ActivityDelegateImpl implements ActivityDelegate {
    private ViewCallback mViewCallback;
    private Activity mActivity;

    /**
     * The callback must itself be the Activity, because it is cast to Activity; any other
     * implementation throws ClassCastException.
     */
    public ActivityDelegateImpl(ViewCallback viewCallback) {
        this.mViewCallback = new ProxyViewCallback(viewCallback);
        this.mActivity = (Activity) viewCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (mViewCallback.useEventBus()) {
            EventBusManager.getInstance().register(mActivity);
        }
        mViewCallback.initData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // useEventBus is asked again here, so it must return the same value as in onCreate for
        // register and unregister to pair up.
        if (mViewCallback.useEventBus()) {
            EventBusManager.getInstance().unregister(mActivity);
        }
    }
}

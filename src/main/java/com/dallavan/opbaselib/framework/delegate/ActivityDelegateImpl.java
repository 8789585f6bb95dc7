/*
 * Carries lifecycle work for an Activity that is also its ViewCallback: onCreate optionally
 * registers the activity with EventBusManager and then calls initData, and onDestroy unregisters
 * it. The other hooks do nothing.
 */
package com.dallavan.opbaselib.framework.delegate;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.opbaselib.framework.callback.ProxyViewCallback;
import com.dallavan.opbaselib.framework.callback.ViewCallback;
import com.dallavan.opbaselib.framework.helper.EventBusManager;

public class ActivityDelegateImpl implements ActivityDelegate {

    private ViewCallback mViewCallback;
    private Activity mActivity;

    public ActivityDelegateImpl(ViewCallback viewCallback) {
        mViewCallback = new ProxyViewCallback(viewCallback);
        // The callback itself must be the Activity; any other ViewCallback throws
        // ClassCastException here.
        mActivity = (Activity) viewCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration comes before initData, so the activity is already subscribed while it loads
        // its data.
        if (mViewCallback.useEventBus())
            EventBusManager.getInstance().register(mActivity);
        mViewCallback.initData(savedInstanceState);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // useEventBus is asked again here, so it must give the same answer as in onCreate for
        // register and unregister to pair up.
        if (mViewCallback.useEventBus())
            EventBusManager.getInstance().unregister(mActivity);
    }
}

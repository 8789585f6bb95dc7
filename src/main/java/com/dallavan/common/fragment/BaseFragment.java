/*
 * Fragment base that records the context on attach, plus the host when it is a
 * BaseLoadingActivity. It keeps the fragment registered on the default EventBus from onCreate to
 * onDestroy. Events arrive on the main thread at onEventBus, which does nothing unless a subclass
 * overrides it.
 */
package com.dallavan.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.fragment.BaseLoadingFragment;
import com.dallavan.baselib.view.load.LoadViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类：onCreate到onDestroy之间接收EventBus的Event
 */
public abstract class BaseFragment extends BaseLoadingFragment {
    /**
     * 子类在onCreateView中赋值
     */
    protected View mMainView;
    protected Context mContext;
    /**
     * 宿主Activity，不是BaseLoadingActivity时为null
     */
    protected BaseLoadingActivity mActivity;
    protected LoadViewHelper mLoadViewHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast is made only when the host has that type, so subclasses must null-check
        // mActivity.
        mActivity = context instanceof BaseLoadingActivity ? (BaseLoadingActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类可能已自行注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // The @Subscribe method onEventBus gives every subclass a subscriber method, so
            // EventBus accepts this registration.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 子类重写以处理Event，重写的方法无需再加@Subscribe
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }
}

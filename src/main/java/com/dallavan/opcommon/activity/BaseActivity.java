/*
 * Base screen for the module. onCreate inflates the layout returned by getContentViewId, then
 * passes lifecycle work to an ActivityDelegateImpl built on this activity. Loading, empty and
 * error states are all drawn by one LoadViewHelper, placed over the view with id load_layout and
 * tinted with the main color. Event bus use is off unless a subclass overrides useEventBus.
 */
package com.dallavan.opcommon.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.operationsearch.R;
import com.dallavan.opbaselib.framework.callback.LceCallback;
import com.dallavan.opbaselib.framework.callback.ViewCallback;
import com.dallavan.opbaselib.framework.delegate.ActivityDelegate;
import com.dallavan.opbaselib.framework.delegate.ActivityDelegateImpl;
import com.dallavan.opbaselib.framework.mvc.lifecycle.Lifecycleable;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Activity基类：setContentView(getContentViewId)后调用initData；加载状态显示在 R.id.load_layout 的位置上
 */
public abstract class BaseActivity extends RxAppCompatActivity implements ViewCallback, Lifecycleable<ActivityEvent>, LceCallback {
    private ActivityDelegate mDelegate;
    private LoadViewHelper mLoadViewHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the delegate is created and started, so the views already exist
        // when the delegate's onCreate runs.
        setContentView(getContentViewId(savedInstanceState));
        mDelegate = new ActivityDelegateImpl(this);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Delegate cleanup runs before super.onDestroy, which is the reverse of the order used in
        // onCreate.
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    protected void initDefaultToolbar(String title) {
        ToolbarUtil.initToolbar(this, findViewById(R.id.toolbar), findViewById(R.id.title_tv), title);
    }

    /**
     * Created on first use, after setContentView, so load_layout can be found. The same helper is
     * then reused for every later state change.
     */
    private LoadViewHelper getLoadViewHelper() {
        if (mLoadViewHelper == null) {
            mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
        }
        return mLoadViewHelper;
    }

    @Override
    public void showLoading() {
        getLoadViewHelper().showLoading();
    }

    @Override
    public void hideLoading() {
        getLoadViewHelper().restore();
    }

    @Override
    public void showEmpty() {
        getLoadViewHelper().showEmpty();
    }

    @Override
    public void showError(String retry) {
        // Tapping retry reruns initData(null), so subclasses must accept a null bundle there.
        getLoadViewHelper().showError(v -> initData(null));
    }
}

/*
 * Fragment base that forwards loading-dialog calls to its host when the host is a
 * BaseLoadingActivity, and otherwise ignores them.
 */
package com.dallavan.baselib.fragment;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 带加载框的基础Fragment，加载框由所在的BaseLoadingActivity显示
 */
public abstract class BaseLoadingFragment extends RxFragment {

    private BaseLoadingActivity getLoadingActivity() {
        // Null when the fragment is detached, since instanceof is false for a null activity.
        return getActivity() instanceof BaseLoadingActivity ? (BaseLoadingActivity) getActivity() : null;
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, null);
    }

    public void showLoadingDialog(BaseLoadingActivity.Cancel cancel) {
        showLoadingDialog(null, cancel);
    }

    public void showLoadingDialog(String msg, BaseLoadingActivity.Cancel cancel) {
        BaseLoadingActivity activity = getLoadingActivity();
        if (activity != null) {
            // Goes through the (msg, cancel) overload, so the dialog is cancelable only when
            // cancel is non-null.
            activity.showLoadingDialog(msg, cancel);
        }
    }

    public void dismissLoadingDialog() {
        BaseLoadingActivity activity = getLoadingActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }
}

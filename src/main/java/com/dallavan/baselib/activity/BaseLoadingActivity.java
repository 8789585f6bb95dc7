/*
 * Activity base that stays registered on the default EventBus from onCreate to onDestroy and owns
 * one loading dialog. Every public showLoadingDialog overload funnels into the private one, which
 * builds the dialog on first use and resets its text, cancelability and cancel callback on each
 * call.
 */
package com.dallavan.baselib.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带加载框的基础Activity，onCreate到onDestroy之间注册在EventBus上
 */
public abstract class BaseLoadingActivity extends RxAppCompatActivity {
    /**
     * Set to this in onCreate, so it is null before then.
     */
    protected Context mContext;
    protected LoadViewHelper mLoadViewHelper;
    /**
     * Built lazily and reused for the activity's lifetime; mLoadingTv is its message view.
     */
    private Dialog mLoadingDialog;
    private TextView mLoadingTv;

    /**
     * 加载框被用户取消(返回键)时的回调
     */
    public interface Cancel {
        void cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 子类可能已自行注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a still-visible dialog from outliving its
        // window.
        dismissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 接收EventBus的Event，子类重写处理(重写的方法无需再加@Subscribe)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    public void showLoadingDialog() {
        showLoadingDialog(null, null, false);
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, null, false);
    }

    /**
     * @param cancelable 返回键是否可关闭加载框
     */
    public void showLoadingDialog(String msg, boolean cancelable) {
        showLoadingDialog(msg, null, cancelable);
    }

    /**
     * 返回键可关闭加载框，关闭时回调cancel
     */
    public void showLoadingDialog(Cancel cancel) {
        // Cancelable only when a callback is given, so the back key cannot close the dialog
        // without notifying anyone.
        showLoadingDialog(null, cancel, cancel != null);
    }

    public void showLoadingDialog(String msg, Cancel cancel) {
        showLoadingDialog(msg, cancel, cancel != null);
    }

    private void showLoadingDialog(String msg, Cancel cancel, boolean cancelable) {
        // Skipped while the activity is finishing, so no dialog is shown over an activity that is
        // going away.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.BaseLoadingDialog);
            mLoadingDialog.setContentView(R.layout.base_dialog_loading);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingTv = mLoadingDialog.findViewById(R.id.msg_tv);
        }
        // A null or empty msg falls back to the default text.
        mLoadingTv.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        mLoadingDialog.setCancelable(cancelable);
        // Each call replaces the listener, so a callback from an earlier call never fires for a
        // later one.
        mLoadingDialog.setOnCancelListener(cancel == null ? null : dialog -> cancel.cancel());
        // If the dialog is already visible, only its text and settings change; show is not called
        // again.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}

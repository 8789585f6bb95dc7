/*
 * Wraps an Android Dialog that shows a spinning indicator above one line of text. Call build
 * first: it creates the dialog, and show, dismiss and isShowing all do nothing until it has run.
 * Back only closes the dialog when setKeyBackAvailability(true) has been called or a cancel
 * listener is set, and the context given to build is an Activity.
 */
package com.dallavan.paylib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.paylib.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

public class LoadingDialog {
    private AVLoadingIndicatorView mIndicatorView;
    private Dialog mDialog;
    private TextView mMsgTv;
    private OnDialogCancelListener mCancelListener;
    /**
     * back键是否可用 默认不可用
     */
    private boolean isKeyBackAvailable = false;

    public boolean isKeyBackAvailable() {
        return isKeyBackAvailable;
    }

    public void setKeyBackAvailability(boolean keyBackAvailable) {
        isKeyBackAvailable = keyBackAvailable;
    }

    /**
     * Creates the dialog only on the first call. Later calls, even with another context, reuse
     * that dialog and the key listener that captured the first context. It returns this, so
     * build(ctx).show() can be chained.
     */
    public LoadingDialog build(final Context context) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.loadingDialog);
            mDialog.setContentView(R.layout.loading_dialog_progress);
            // With cancelable false the default Back handling does nothing, so the key listener
            // below is the only way Back can close the dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A key press sends both a down and an up event. The isShowing check lets only
                    // the first event call the listener and dismiss; the second sees the dialog
                    // closed and returns false. Returning true consumes the event.
                    if (isShowing() && isKeyBackAvailable && keyCode == KeyEvent.KEYCODE_BACK && context instanceof Activity) {
                        if (mCancelListener != null) {
                            mCancelListener.onCancel();
                        }
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            mIndicatorView = (AVLoadingIndicatorView) mDialog.findViewById(R.id.avLoadingIndicatorView);
            // These minimum sizes are in pixels.
            mIndicatorView.setMinimumHeight(80);
            mIndicatorView.setMinimumWidth(80);
            mIndicatorView.setIndicator(new BallSpinFadeLoaderIndicator());
            mMsgTv = (TextView) mDialog.findViewById(R.id.tv_msg);
        }
        return this;
    }

    public void show() {
        show(null);
    }

    /**
     * This does nothing if build has not run or the dialog is already open, so calling it again
     * with new text changes nothing; use updateMsg for that. A null or empty msg is replaced by
     * the built-in default text.
     */
    public void show(String msg) {
        if (mDialog != null && !mDialog.isShowing()) {
            if (TextUtils.isEmpty(msg)) {
                msg = "加载中...";
            }
            mMsgTv.setVisibility(View.VISIBLE);
            mMsgTv.setText(msg);

            mIndicatorView.smoothToShow();
            mDialog.show();
        }
    }

    /**
     * Unlike show, this has no null check, so build must have run first.
     */
    public void updateMsg(String msg) {
        mMsgTv.setText(msg);
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mIndicatorView.smoothToHide();
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    /**
     * A non-null listener also turns Back on. Passing null removes the listener but leaves Back as
     * it was.
     */
    public void setOnDialogCancelListener(OnDialogCancelListener listener) {
        mCancelListener = listener;
        if (mCancelListener != null) {
            setKeyBackAvailability(true);
        }
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }
}

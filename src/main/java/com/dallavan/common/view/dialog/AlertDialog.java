/*
 * Builds a dialog from a layout id. The Builder stores the layout, click listeners, cancelability,
 * width and animation. show() then creates the dialog, inflates the layout through
 * DialogViewHelper, wires the listeners and applies the window settings before showing it. Views
 * are reached afterwards by id through the helper.
 */
package com.dallavan.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallavan.common.R;

/**
 * 自定义布局的对话框，通过Builder创建
 */
public class AlertDialog extends Dialog {
    private DialogViewHelper mViewHelper;

    /**
     * Private, so instances come only from Builder.show().
     */
    private AlertDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public <T extends View> T getView(int viewId) {
        // mViewHelper is assigned in Builder.show(), so these lookups work only on dialogs made by
        // it.
        return mViewHelper.getView(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        mViewHelper.setText(viewId, text);
    }

    /**
     * @return 控件的文字
     */
    public String getText(int viewId) {
        TextView textView = getView(viewId);
        // Throws ClassCastException if viewId does not refer to a TextView.
        return textView.getText().toString();
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutId;
        /**
         * Defaults: cancelable, wrap-content width, and 0 for no custom animation.
         */
        private boolean mCancelable = true;
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mAnimations;
        /**
         * Keyed by view id, so a second listener for the same id replaces the first.
         */
        private SparseArray<View.OnClickListener> mClickArray = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setOnClickeListener(int viewId, View.OnClickListener listener) {
            mClickArray.put(viewId, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * @param width 对话框宽度(px)
         */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        /**
         * @param styleAnimation 进出动画style
         */
        public Builder setAnimations(int styleAnimation) {
            mAnimations = styleAnimation;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.mViewHelper = new DialogViewHelper(mContext, mLayoutId);
            dialog.setContentView(dialog.mViewHelper.getContentView());
            for (int i = 0; i < mClickArray.size(); i++) {
                dialog.mViewHelper.setOnClickListener(mClickArray.keyAt(i), mClickArray.valueAt(i));
            }
            dialog.setCancelable(mCancelable);
            Window window = dialog.getWindow();
            // 0 leaves the dialog style's own window animation in place.
            if (mAnimations != 0) {
                window.setWindowAnimations(mAnimations);
            }
            // Only the width is changed; the other window attributes keep their values.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            window.setAttributes(params);
            // Each call builds a new dialog, so one Builder can show several.
            dialog.show();
            return dialog;
        }
    }
}

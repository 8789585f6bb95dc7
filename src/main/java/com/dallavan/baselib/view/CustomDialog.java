/*
 * Builds a prompt dialog from the base_dialog_custom layout. Builder collects the title, content,
 * button texts, listeners, cancelability and a confirm color; create inflates the layout, fills
 * the views and wires the buttons. The positive button always shows and reads 确定 when no text is
 * given. The negative button and its divider show only when setNegativeButton got non-null text. A
 * button without a listener dismisses the dialog; a button with a listener leaves dismissing to
 * it.
 */
package com.dallavan.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * 通用提示对话框(标题、内容、取消/确定按钮)，由Builder创建
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so dialogs are created only through Builder.
     */
    private CustomDialog(Context context) {
        super(context, R.style.BaseCustomDialog);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mContent;
        /**
         * One flag controls both back-key cancel and cancel on an outside touch.
         */
        private boolean mCancelable = true;
        /**
         * 0 means the layout's own color is kept.
         */
        private int mConfirmTextColor;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 确定按钮文字颜色
         */
        public Builder setConfirmTextColor(int color) {
            mConfirmTextColor = color;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        /**
         * 不设置时只显示确定按钮
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setContentView(R.layout.base_dialog_custom);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            // The window is four fifths of the screen width in pixels, for example 864 on a 1080
            // px screen; the height wraps the content.
            dialog.getWindow().setLayout(mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titleTv = dialog.findViewById(R.id.title_tv);
            // A null or empty title hides the title view.
            titleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            titleTv.setText(mTitle);
            ((TextView) dialog.findViewById(R.id.content_tv)).setText(mContent);

            TextView positiveTv = dialog.findViewById(R.id.positive_tv);
            bindButton(dialog, positiveTv, mPositiveText == null ? "确定" : mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            if (mConfirmTextColor != 0) {
                positiveTv.setTextColor(mConfirmTextColor);
            }
            // A null negative text hides the button even if a listener was given.
            boolean hasNegative = mNegativeText != null;
            dialog.findViewById(R.id.negative_tv).setVisibility(hasNegative ? View.VISIBLE : View.GONE);
            dialog.findViewById(R.id.button_divider).setVisibility(hasNegative ? View.VISIBLE : View.GONE);
            if (hasNegative) {
                bindButton(dialog, dialog.findViewById(R.id.negative_tv), mNegativeText,
                        mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            return dialog;
        }

        /**
         * 没有监听时点击直接关闭对话框
         */
        private void bindButton(CustomDialog dialog, TextView button, String text,
                                DialogInterface.OnClickListener listener, int which) {
            button.setText(text);
            // The listener gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE as which.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Each call builds a new dialog from the current builder fields.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}

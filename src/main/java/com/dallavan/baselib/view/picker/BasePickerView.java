/*
 * Builds a full-width dialog anchored at the bottom, with cancel, title and confirm controls above
 * a horizontal row. Subclasses add wheels to that row through addPicker, typically from their
 * constructors. show() first calls the subclass's onShow to push current settings and data into
 * the wheels, then displays the dialog. Cancel only dismisses; confirm dismisses and then calls
 * onConfirm, where the subclass reads the wheel values. mCyclic is shared state that subclasses
 * apply to their wheels in onShow.
 */
package com.dallavan.baselib.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * 底部滚轮选择框：顶部为取消/标题/确定，下方为一个或多个滚轮
 */
public abstract class BasePickerView {
    protected final Context mContext;
    private final Dialog mDialog;
    private final TextView mTitleTv;
    private final TextView mConfirmTv;
    private final LinearLayout mPickerLayout;
    protected boolean mCyclic = true;

    protected BasePickerView(Context context) {
        mContext = context;
        mDialog = new Dialog(context, R.style.BaseBottomDialog);
        mDialog.setContentView(R.layout.base_dialog_picker);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTv = mDialog.findViewById(R.id.title_tv);
        mConfirmTv = mDialog.findViewById(R.id.confirm_tv);
        mPickerLayout = mDialog.findViewById(R.id.picker_layout);
        mDialog.findViewById(R.id.cancel_tv).setOnClickListener(v -> mDialog.dismiss());
        // Dismisses first, then lets the subclass read the wheels and report the choice.
        mConfirmTv.setOnClickListener(v -> {
            mDialog.dismiss();
            onConfirm();
        });
    }

    protected NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(mContext);
        // Blocks focus on the wheel's inner text field, so tapping the wheel does not open the
        // soft keyboard for typing.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row equally, e.g. three wheels each get a third.
        mPickerLayout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 是否可通过返回键、点击外部关闭
     */
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * 确定按钮颜色
     */
    public void setSelectedColor(int color) {
        mConfirmTv.setTextColor(color);
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void show() {
        onShow();
        mDialog.show();
    }

    /**
     * 显示前把设置应用到滚轮
     */
    protected abstract void onShow();

    protected abstract void onConfirm();
}

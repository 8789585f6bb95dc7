/*
 * Single-wheel picker that turns a list into text labels on show and reports the chosen index on
 * confirm.
 */
package com.dallavan.baselib.view.picker;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 单列选项选择框，选项文字为toString()
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mPicker;
    private ArrayList<T> mItems = new ArrayList<>();
    private int mSelectOption;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        super(context);
        mPicker = addPicker();
    }

    public void setPicker(ArrayList<T> items) {
        mItems = items;
    }

    public void setSelectOptions(int option) {
        mSelectOption = option;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onShow() {
        // At least one slot, so an empty list still gives the wheel a valid 0..0 range, filled
        // with a blank label.
        String[] values = new String[Math.max(mItems.size(), 1)];
        values[0] = "";
        for (int i = 0; i < mItems.size(); i++) {
            values[i] = String.valueOf(mItems.get(i));
        }
        // Drops the old labels before the range changes, so a shorter previous array is never
        // paired with a larger new range.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(values.length - 1);
        mPicker.setDisplayedValues(values);
        mPicker.setWrapSelectorWheel(mCyclic);
        // Clamps the preset index into range, e.g. option 7 with three items selects 2, and -1
        // selects 0.
        mPicker.setValue(Math.min(Math.max(mSelectOption, 0), values.length - 1));
    }

    @Override
    protected void onConfirm() {
        // With no items only the blank placeholder exists, so nothing is reported.
        if (mListener != null && !mItems.isEmpty()) {
            mListener.onOptionsSelect(mPicker.getValue(), 0, 0);
        }
    }

    /**
     * 选中回调，单列时只有options1有效
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }
}

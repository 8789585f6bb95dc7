/*
 * Three-wheel year/month/day picker whose day wheel's upper bound follows the selected year and
 * month. The date in mCalendar seeds the wheels in onShow and is overwritten with the confirmed
 * date in onConfirm, so a later show starts from the last confirmed day.
 */
package com.dallavan.baselib.view.picker;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择框(年/月/日三列)
 */
public class TimePickerView extends BasePickerView {
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private final Calendar mCalendar = Calendar.getInstance();
    private OnTimeSelectListener mListener;

    public enum Type {
        YEAR_MONTH_DAY
    }

    public TimePickerView(Context context, Type type) {
        super(context);
        mYearPicker = addPicker();
        mMonthPicker = addPicker();
        mDayPicker = addPicker();
        mYearPicker.setMinValue(1900);
        mYearPicker.setMaxValue(2100);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mDayPicker.setMinValue(1);
        // Only year and month changes resize the day wheel; the day wheel itself needs no
        // listener.
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateDays();
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
    }

    /**
     * 初始选中的日期，默认今天
     */
    public void setTime(Date date) {
        if (date != null) {
            mCalendar.setTime(date);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    /**
     * 按年月更新当月天数
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field so only the chosen year and month count; Calendar months are
        // 0-based, hence the minus one. For 2024 and month 2 the maximum is 29.
        c.clear();
        c.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Reapplied after the range changes, because resetting the maximum can alter the wheel's
        // wrap setting.
        mDayPicker.setWrapSelectorWheel(mCyclic);
    }

    @Override
    protected void onShow() {
        mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
        mMonthPicker.setValue(mCalendar.get(Calendar.MONTH) + 1);
        // Setting values in code does not fire the change listener, so the day range is recomputed
        // here before the day is set; otherwise day 31 could be clamped by a stale maximum.
        updateDays();
        mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        mYearPicker.setWrapSelectorWheel(mCyclic);
        mMonthPicker.setWrapSelectorWheel(mCyclic);
    }

    @Override
    protected void onConfirm() {
        mCalendar.clear();
        // Cleared first so the reported Date carries midnight rather than the time left over from
        // setTime or getInstance.
        mCalendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue());
        if (mListener != null) {
            mListener.onTimeSelect(mCalendar.getTime());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}

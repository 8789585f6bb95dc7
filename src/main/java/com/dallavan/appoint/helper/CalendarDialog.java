/*
 * Wraps a CustomCalendar in a fixed-width dialog and reports the picked date as a string.
 * Configure it with the setters, then call create() to inflate and wire the view, then call
 * show(). The min date and the marked-date list are read only inside create(), so set them first.
 * The date listener field is read when a date is picked, so it may be set before or after
 * create().
 */
package com.dallavan.appoint.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallavan.appoint.R;
import com.dallavan.appoint.view.CustomCalendar;
import com.dallavan.baselib.util.ResUtil;

import java.util.List;

public class CalendarDialog {

    private Context mContext;
    private Dialog mDialog;
    private List<String> mHasNumDateList;
    private OnDateSelectListener mOnDateSelectListener;
    private String mMinDateStr;

    public CalendarDialog(Context context) {
        mContext = context;
    }

    public CalendarDialog setHasNumDateList(List<String> hasNumDateList) {
        mHasNumDateList = hasNumDateList;
        return this;
    }

    public CalendarDialog setMinDate(String minDate) {
        mMinDateStr = minDate;
        return this;
    }

    public CalendarDialog create() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.appoint_dialog_calendar, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ResUtil.getDp(R.dimen.dp_330), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(dialogView, params);
        CustomCalendar customCalendar = (CustomCalendar) dialogView.findViewById(R.id.calendar);
        // Both values are forwarded only when set, so an unset value leaves the calendar's own
        // default in place.
        if (mMinDateStr != null) {
            customCalendar.setMinDateStr(mMinDateStr);
        }
        if (mHasNumDateList != null) {
            customCalendar.setStatus(mHasNumDateList);
        }
        // With no listener set, picking a date does nothing and the dialog stays open. With a
        // listener, the dialog is dismissed before the date is passed on.
        customCalendar.setOnDateSelectListener(date -> {
            if (mOnDateSelectListener != null) {
                mDialog.dismiss();
                mOnDateSelectListener.dateSelect(date);
            }
        });
        dialogView.findViewById(R.id.close_iv).setOnClickListener((v -> mDialog.dismiss()));
        return this;
    }

    /**
     * mDialog stays null until create() has run.
     */
    public void show() {
        mDialog.show();
    }

    public CalendarDialog setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.mOnDateSelectListener = onDateSelectListener;
        return this;
    }

    public interface OnDateSelectListener {
        void dateSelect(String date);
    }
}

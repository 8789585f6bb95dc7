/*
 * Builds a DatePickerDialog that opens on the current date, using options collected in a Builder.
 * build() creates the dialog with no date-set callback and applies cancelability and any date
 * bounds. It then installs its own confirm and cancel buttons, which forward to
 * DatePickerDialogListener together with the dialog itself, so the listener reads the chosen date
 * from dialog.getDatePicker().
 */
package com.demo.mytooldemo.allbase.tool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.demo.mytooldemo.allbase.base_listener.DatePickerDialogListener;

import java.util.Calendar;

/**
 * 日期选择对话框，默认选中今天
 */
public class DatePickerDialogTool {

    public static class Builder {
        private final Activity activity;
        private boolean cancelable = true;
        /**
         * Stays 0 unless set; 0 lets the dialog resolve its theme from the activity.
         */
        private int themeResId;
        private long maxDate;
        private long minDate;
        private DatePickerDialogListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A style resource or one of the AlertDialog.THEME_* constants.
         */
        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        /**
         * 0 means no limit, for both bounds.
         */
        public Builder setMaxDate(long maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder setMinDate(long minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setDatePickerDialogListener(DatePickerDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerDialog build() {
            // Taken in the default time zone each time build() runs, so a builder reused on a
            // later day opens on that day.
            Calendar today = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(activity, themeResId, null,
                    today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            dialog.setCancelable(cancelable);
            // Bounds are epoch milliseconds, such as from Calendar.getTimeInMillis(); the picker
            // will not scroll past them.
            if (minDate != 0) {
                dialog.getDatePicker().setMinDate(minDate);
            }
            if (maxDate != 0) {
                dialog.getDatePicker().setMaxDate(maxDate);
            }
            // Replaces the dialog's own positive button; with no listener set, a click only closes
            // the dialog.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialogInterface, which) -> {
                if (listener != null) {
                    listener.sure(dialog, dialogInterface, which);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialogInterface, which) -> {
                if (listener != null) {
                    listener.cancel(dialog, dialogInterface, which);
                }
            });
            return dialog;
        }
    }
}

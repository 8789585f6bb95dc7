/*
 * Receives the confirm and cancel clicks of a date picker dialog, with the dialog, its interface
 * and the clicked button id.
 */
package com.demo.mytooldemo.allbase.base_listener;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

/**
 * DatePickerDialogTool 的确定、取消按钮
 */
public interface DatePickerDialogListener {
    void sure(DatePickerDialog dialog, DialogInterface dialogInterface, int which);

    void cancel(DatePickerDialog dialog, DialogInterface dialogInterface, int which);
}

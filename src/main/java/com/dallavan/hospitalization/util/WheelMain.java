/*
 * Keeps only the view passed in; screenheight is a public field that callers set themselves.
 */
package com.dallavan.hospitalization.util;

import android.view.View;

/**
 * 日期滚轮（timepicker 布局）；日期实际由 DatePickerDialog 选择
 */
public class WheelMain {
    public int screenheight;
    public final View view;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
    }
}

/*
 * Shows a short toast through the application context, needing no Activity.
 */
package com.demo.mytooldemo.allbase.tool;

import android.widget.Toast;

public class ToastTool {

    public static void showToast(String msg) {
        Toast.makeText(MethodTool.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}

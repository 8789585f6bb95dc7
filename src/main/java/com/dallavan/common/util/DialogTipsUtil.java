/*
 * Shows the given text in a dialog whose one confirm button, in the main color, only dismisses it.
 */
package com.dallavan.common.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.R;

/**
 * 只有确定按钮的提示框
 */
public class DialogTipsUtil {

    public static void showTips(Context context, String tips) {
        // Each call builds and shows a new dialog, so repeated calls stack dialogs.
        new CustomDialog.Builder(context)
                .setContent(tips)
                .setConfirmTextColor(ContextCompat.getColor(context, R.color.main))
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}

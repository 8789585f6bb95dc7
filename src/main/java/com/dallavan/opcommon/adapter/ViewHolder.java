package com.dallavan.opcommon.adapter;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 列表项ViewHolder
 */
public class ViewHolder extends com.dallavan.baselib.adapter.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

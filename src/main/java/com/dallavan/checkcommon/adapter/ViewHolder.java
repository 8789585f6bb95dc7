/*
 * Item ViewHolder that adds a chainable setter for putting a Bitmap into the ImageView with the
 * given id; the other helpers come from the base holder.
 */
package com.dallavan.checkcommon.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * 列表项ViewHolder，另可设置图片Bitmap
 */
public class ViewHolder extends com.dallavan.baselib.adapter.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView iv = getView(viewId);
        iv.setImageBitmap(bitmap);
        return this;
    }
}

/*
 * Forwards a click to the DocHomeActivity$1 instance's handleConvertClick, along with the holder,
 * text view, item view and DateVo it captured when it was built.
 */
package com.dallavan.appoint.activity;

import android.view.View;
import android.widget.TextView;

import com.dallavan.appoint.model.DateVo;
import com.dallavan.baselib.adapter.ViewHolder;

public final class DocHomeConvertClickListener implements View.OnClickListener {
    private final DocHomeActivity$1 outer;

    private final ViewHolder holder;

    private final TextView textView;

    private final View itemView;

    private final DateVo dateVo;

    public DocHomeConvertClickListener(DocHomeActivity$1 docHomeActivity1, ViewHolder viewHolder, TextView textView,
                                       View view, DateVo dateVo) {
        this.outer = docHomeActivity1;
        this.holder = viewHolder;
        this.textView = textView;
        this.itemView = view;
        this.dateVo = dateVo;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, after the four captured values, so one listener class can
        // serve any row with that row's own data.
        this.outer.handleConvertClick(this.holder, this.textView, this.itemView, this.dateVo, view);
    }
}

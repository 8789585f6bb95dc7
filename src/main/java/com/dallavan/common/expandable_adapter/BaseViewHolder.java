/*
 * Shared base holder for group and child rows; the adapter picks the row kind with
 * VIEW_TYPE_PARENT or VIEW_TYPE_CHILD. The context and viewType constructor arguments are not
 * stored here.
 */
package com.dallavan.common.expandable_adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <pre>
 *     desc: 群组和子级共用的ViewHolder，viewType区分两者
 * </pre>
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_PARENT = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    public BaseViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
    }

    /**
     * @return 群组布局的根id
     */
    public abstract int getGroupViewResId();

    /**
     * @return 子级布局的根id
     */
    public abstract int getChildViewResId();
}

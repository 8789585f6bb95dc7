/*
 * Contract for one item type: its layout, a test for which items it shows, and how to bind them.
 */
package com.dallavan.baselib.adapter.delegate;

import com.dallavan.baselib.adapter.ViewHolder;

/**
 * 多类型列表中一种item的布局与绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    /**
     * 该位置的数据是否由本类型显示
     */
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}

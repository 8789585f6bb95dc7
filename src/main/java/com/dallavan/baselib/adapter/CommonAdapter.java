/*
 * Single-layout adapter: the constructor registers one delegate on MultiItemTypeAdapter that
 * accepts every item, inflates layoutId and passes binding on to the subclass's convert.
 */
package com.dallavan.baselib.adapter;

import android.content.Context;

import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;

import java.util.List;

/**
 * 单一布局的通用适配器，子类实现convert绑定数据
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // As the first delegate it gets viewType 0, and it accepts all items, so no item
                // falls through to the exception in getItemViewType.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}

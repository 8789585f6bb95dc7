/*
 * Lazily loaded list fragment for drug orders, reachable through its route path; it uses the
 * shared swipe-refresh layout and binds each row with the remote_service_item_order layout.
 */
package com.dallavan.remoteservice.fragment;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.remoteservice.R;
import com.dallavan.remoteservice.model.DrugOrderVo;

import java.util.List;

@Route(path = "/remoteservice/DrugOrderFragment")
public class DrugOrderFragment extends BaseRvLazyLoadFragment<DrugOrderVo> {
    private int mOrderState;

    /**
     * Stores the order state under "orderState"; loadData reads it back with getArguments(), so
     * instances need these arguments.
     */
    public static DrugOrderFragment newInstance(int orderState) {
        DrugOrderFragment instance = new DrugOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orderState", orderState);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void loadData() {
        // Only reads the state into mOrderState; the value is re-read on each load so it matches
        // the arguments.
        mOrderState = getArguments().getInt("orderState");
    }

    @Override
    public MultiItemTypeAdapter<DrugOrderVo> getAdapter(List<DrugOrderVo> list) {
        return new CommonAdapter<DrugOrderVo>(mContext, R.layout.remote_service_item_order, list) {
            @Override
            protected void convert(ViewHolder holder, DrugOrderVo item, int position) {

            }
        };
    }
}

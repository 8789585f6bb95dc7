/*
 * Shows the logged-in patient's current queue entries, with a navigation guide entry on each row.
 * BaseSwipeRefreshFragment supplies the list, the adapter field, the network task and the refresh
 * handling. This class supplies the row binding in getAdapter and the request in
 * getOnRefreshListener. onActivityCreated builds the adapter, starts the first load and separately
 * asks GuideHelper for guide settings; when those arrive, the rows are rebound so the guide icon
 * can appear.
 */
package com.dallavan.queue.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseSwipeRefreshFragment;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.queue.R;
import com.dallavan.queue.model.QueueVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;

import java.util.List;

public class MyQueueFragment extends BaseSwipeRefreshFragment<QueueVo> {
    /**
     * Null until the guide query answers; rows treat null as no guide available.
     */
    private GuideVo mGuideVo;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        // The queue load and the guide query run independently, so either can finish first. The
        // guide callback rebinds the rows whenever it arrives.
        initData();
        queryGuideInfo();
    }

    @Override
    protected void initView() {
        initAdapter();
    }

    private void queryGuideInfo() {
        GuideHelper helper = new GuideHelper(mActivity);
        helper.setOnQueryGuideCallback(vo -> {
            mGuideVo = vo;
            // Rebinding every row is what makes guide_iv appear on rows already on screen.
            mAdapter.notifyDataSetChanged();
        });
        helper.queryNavigationSetting("005000", ZhenquConstant.GUIDE_CODE_DEPT);
    }

    @Override
    protected void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    @Override
    protected MultiItemTypeAdapter<QueueVo> getAdapter() {
        return new CommonAdapter<QueueVo>(mContext, R.layout.queue_item_my_queue, mList) {
            @Override
            protected void convert(ViewHolder holder, QueueVo vo, int position) {
                // 科室 + 院区
                holder.setText(R.id.dept_hosp_area_tv, vo.getDeptAndHospArea());
                // 候诊人数
                holder.setText(R.id.wait_num_tv, vo.getWaitNums(mContext));
                // 我的号码
                holder.setText(R.id.my_num_tv, vo.serialNumber);
                // 当前号码
                holder.setText(R.id.current_num_tv, vo.currentNumber);
                // 姓名（证件号码）
                holder.setText(R.id.name_tv, vo.getNameCardStr());
                // 预计等待时间  15：30
                holder.setText(R.id.wait_time_tv, vo.getWaitTime());
                // 候诊地点
                holder.setText(R.id.dept_location_tv, vo.departmentLocation);

                // The icon is shown only when guide settings have arrived and allow it.
                holder.setVisible(R.id.guide_iv, mGuideVo != null && mGuideVo.showGuide());
                RxUtil.setOnClickListener(holder.getView(R.id.guide_layout), v -> {
                    // Taps made before the guide settings arrive do nothing.
                    if (mGuideVo == null) {
                        return;
                    }

                    // The navigation page receives parameters built from the guide settings and
                    // this row's department name.
                    ZhenQuHelper.initWithFrame(mContext,
                            "https://nav.mobile.altetor.com/navigation_HCPort/index.html?"
                                    + mGuideVo.getUrlParams(vo.departmentName));
                });
            }
        };
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Queues are looked up by hospital code plus the patient's ID card type and
                // number, sent as a JSON body.
                mNetworkTask.setUrl("auth/queues/listQueues")
                        .setMediaTypes(NetworkTask.MediaTypes.JSON)
                        .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                        .addParameter("patientIdentityCardType", LocalData.getLoginUser().cardtype)
                        .addParameter("patientIdentityCardNumber", LocalData.getLoginUser().idcard)
                        .onSuccess((code, body, message) -> {
                            List<QueueVo> list = JSON.parseArray(body, QueueVo.class);
                            // Only a non-empty list replaces mList. A null or empty result shows
                            // the empty view with a retry and leaves the previous rows in mList.
                            if (list != null && list.size() > 0) {
                                mList.clear();
                                mList.addAll(list);

                                mAdapter.notifyDataSetChanged();

                                mLoadViewHelper.restore();
                            } else {
                                mLoadViewHelper.showEmpty("当前没有您的排队叫号信息", mOnRefreshListener);
                            }
                        })
                        .onFail((code, message) -> {
                            ToastUtil.showLong(message);

                            // Retrying from the error view runs initData, so the loading view is
                            // shown again.
                            mLoadViewHelper.showError(v -> initData());
                        })
                        .onFinish(() -> {
                            // Runs after both success and failure, so the pull spinner always
                            // stops.
                            mLoadViewHelper.stopRefreshing();
                        })
                        .post(mActivity);
            }
        };
    }

    /**
     * There is no loaded check here, unlike in HospQueueFragment, so every call issues a request.
     */
    public void refreshData(boolean showLoading) {
        if (showLoading) {
            initData();
        } else {
            mOnRefreshListener.onRefresh();
        }
    }
}

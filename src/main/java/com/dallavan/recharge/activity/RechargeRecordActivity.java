/*
 * Shows one patient's outpatient transaction history as a grouped list. A pull-to-refresh POSTs
 * the login user's hospital code and id and the patient code to the account query endpoint. The
 * returned consumption details are flattened on a background thread into parent (group) and child
 * (item) rows for AccountAdapter. Tapping a child row that has a trade number opens
 * RecordDetailActivity with the family member and that item. The row list, adapter, network task
 * and load-view helper are inherited fields shared by these steps.
 */
package com.dallavan.recharge.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseSwipeRefreshActivity;
import com.dallavan.common.model.AccountVo;
import com.dallavan.common.model.ConsumptionDetailVo;
import com.dallavan.common.model.ConsumptionItemVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.recharge.R;
import com.dallavan.recharge.adapter.AccountAdapter;
import com.dallavan.recharge.model.AdapterVo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/recharge/RechargeRecordActivity")
public class RechargeRecordActivity extends BaseSwipeRefreshActivity<AdapterVo> {

    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;

    @Override
    protected int getLayoutId() {
        return R.layout.recharge_activity_record;
    }

    @Override
    protected void initView() {
        initToolbar("门诊交易记录");
        TextView nameTv = findViewById(R.id.name_tv);
        // The header is read from the injected family member, so mFamilyVo must already be set
        // when initView runs.
        nameTv.setText(mFamilyVo.getNameAndCardNumber());

        initAdapter();
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes mList, which holds both parent and child rows, and childVo is
                // only filled on child rows; AccountAdapter enables clicks only for the child view
                // type.
                ConsumptionItemVo itemVo = mList.get(position).childVo;
                // Items without a trade number open no detail page, and AccountAdapter hides their
                // arrow to match.
                if (!TextUtils.isEmpty(itemVo.tradeNo)) {
                    ARouter.getInstance()
                        .build("/recharge/RecordDetailActivity")
                        .withParcelable("familyVo", mFamilyVo)
                        .withParcelable("consumptionItemVo", itemVo)
                        .navigation();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    protected MultiItemTypeAdapter<AdapterVo> getAdapter() {
        // The adapter is built over the same mList the activity fills, so replacing mList's
        // contents in handleData and then notifying is how new rows reach the screen.
        return new AccountAdapter(mContext, mList);
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When no family member was injected, patientCode is sent as an empty string
                // rather than null.
                mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                        .setUrl("auth/hisaccount/queryAccount")
                        .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                        .addParameter("source", 1)
                        .addParameter("uid", LocalData.getLoginUser().id)
                        .addParameter("patientCode", mFamilyVo != null ? mFamilyVo.patientcode : "")
                        .onSuccess((url, body, response) -> {
                            // A null parse result shows a toast and an error view whose retry
                            // calls initData. A parsed account with no details shows the empty
                            // view, whose retry is the refresh listener itself.
                            AccountVo vo = JSON.parseObject(body, AccountVo.class);
                            if (vo != null) {
                                List<ConsumptionDetailVo> list = vo.consumptionDetail;
                                if (list != null && list.size() > 0) {
                                    handleData(list);
                                } else {
                                    mLoadViewHelper.showEmpty(mOnRefreshListener);
                                }
                            } else {
                                ToastUtil.showShort(RechargeRecordActivity.this.getString(R.string.common_account_query_failed));
                                mLoadViewHelper.showError(view -> initData());
                            }
                        }).onFail((code, message) -> {
                            ToastUtil.showLong(message);
                            mLoadViewHelper.showError(view -> initData());
                        })
                        .onFinish(() -> {
                            // Stops the pull-to-refresh indicator once the request finishes.
                            mLoadViewHelper.stopRefreshing();
                        })
                        .post(this);
            }
        };
    }

    /**
     * Flattens each detail into one parent row followed by its item rows. For example, details
     * with 3 and 1 items give 6 rows: P, C, C, C(last), P, C(last). The loop reads
     * detailVo.consumptionItems.size(), so each detail needs a non-null item list.
     */
    private void handleData(List<ConsumptionDetailVo> list) {
        new Thread(() -> {
            // Rows are built off the UI thread and swapped into mList on the UI thread.
            List<AdapterVo> rows = new ArrayList<>();

            for (ConsumptionDetailVo detailVo : list) {
                AdapterVo parentAdapterVo = new AdapterVo();
                parentAdapterVo.isParent = true;
                parentAdapterVo.parentVo = detailVo;
                rows.add(parentAdapterVo);

                for (int i = 0; i < detailVo.consumptionItems.size(); i++) {
                    ConsumptionItemVo itemVo = detailVo.consumptionItems.get(i);
                    // Marks the final item of each group; AccountAdapter hides the divider under
                    // that row.
                    itemVo.isLastOne = (i == detailVo.consumptionItems.size() - 1);

                    AdapterVo childAdapterVo = new AdapterVo();
                    childAdapterVo.isParent = false;
                    childAdapterVo.childVo = itemVo;
                    rows.add(childAdapterVo);
                }
            }

            // mList is only touched on the UI thread, where the adapter reads it. Building into
            // the separate rows list means mList is never shown half-filled.
            runOnUiThread(() -> {
                mList.clear();
                mList.addAll(rows);
                mAdapter.notifyDataSetChanged();
                // Replaces any loading, empty or error view with the filled list.
                mLoadViewHelper.restore();
            });

        }).start();
    }
}

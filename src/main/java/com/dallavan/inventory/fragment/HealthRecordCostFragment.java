/*
 * Shows one hospital stay's cost record: a header with the admission and discharge dates and the
 * total fee, and an expandable list of dates, each holding every cost line billed on that date.
 * initData finds the views, disables pull-to-refresh, attaches a HealthRecordZyfyadapter over the
 * base class's mList and reads the fragment arguments. loadData posts the query, shows a loading
 * state, and on success fills the header and rebuilds mList in place; on failure it offers a retry
 * that calls loadData again. initData must run before loadData, because loadData uses the adapter,
 * the load helper and the record number that initData sets.
 */
package com.dallavan.inventory.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.inventory.R;
import com.dallavan.inventory.adapter.HealthRecordZyfyadapter;
import com.dallavan.inventory.model.CostDateVo;
import com.dallavan.inventory.model.CostDetailVo;
import com.dallavan.inventory.model.CostVo;
import com.dallavan.inventory.model.InventoryVo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Registered under this ARouter path so the fragment can be created by path lookup.
 */
@Route(path = "/zyfy/InPatientCostFragment")
public class HealthRecordCostFragment extends BaseRvLazyLoadFragment<RecyclerViewData<CostDateVo, CostDetailVo>> {

    private TextView mInHospitalDate;
    private TextView mInHospitalCost;

    /**
     * Filled from the "emergencyNumber" argument and sent as the inHospitalRecordNumber request
     * parameter.
     */
    private String mInHospitalCode;
    private String mInHospitalNumber;
    private NetworkTask mQueryDateTask;
    /**
     * Starts empty, and setHeaderData overwrites it only when the response carries a non-empty
     * date, so an earlier value survives a later response with no date.
     */
    private String inDateStr = "";
    private String outDateStr = "";
    private HealthRecordZyfyadapter mZyfyAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.health_record_fragment_inpatient_cost;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        //默认不刷新
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) getView().findViewById(com.dallavan.common.R.id.recyclerview);
        recyclerView.setLayoutManager(getRvLayoutManager());
        // The adapter receives the same mList instance that onSuccess clears and refills, so
        // notifyRecyclerViewData sees the new groups without a new adapter.
        mZyfyAdapter = new HealthRecordZyfyadapter(mContext,mList);
        recyclerView.setAdapter(mZyfyAdapter);
        // Wraps the refresh layout so the list area can be switched between the loading, empty,
        // error and normal content states.
        mLoadViewHelper = new LoadViewHelper(mRefreshLayout, R.color.main);
        mInHospitalDate = (TextView) getView().findViewById(R.id.in_hospital_date);
        mInHospitalCost = (TextView) getView().findViewById(R.id.in_hospital_cost);
        // getArguments() must be non-null here, or these reads throw.
        mInHospitalCode = getArguments().getString("emergencyNumber");
        mInHospitalNumber = getArguments().getString("inhospitalNumber");
    }

    @Override
    public void loadData() {
        // Posts the logged-in user's hospital code with the stay's record number, converts the
        // result to an InventoryVo, and applies RxUtil's scheduler composition before subscribing.
        HttpEnginer.newInstance()
                .addUrl("auth/hospitalization/listHospitalizationPaymentDate")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("queryType", "4")
                .addParam("inHospitalRecordNumber", mInHospitalCode)
                .postAsync(new HttpResultConverter<InventoryVo>() {
                })
                .compose(RxUtil.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs when the subscription starts, so the loading view appears before
                        // any network result arrives.
                        mLoadViewHelper.showLoading();
                    }
                })
                .subscribe(new BaseObserver<InventoryVo>() {
                    @Override
                    protected void onSuccess(InventoryVo data) {
                        // A null body, or a null or empty costDateList, shows the empty state and
                        // leaves mList as it was. A null body also skips the header update.
                        if (data != null) {
                            setHeaderData(data);
                            //costDateList设值
                            List<CostDateVo> costDateList = data.costDateList;
                            if (costDateList != null && costDateList.size() > 0) {
                                // mList is rebuilt from scratch on each success, so a repeated
                                // load does not duplicate groups.
                                mList.clear();
                                for (CostDateVo costDateVo : costDateList) {
                                    //mainCostList在这个日期中有费用数据时才加入
                                    if (CollectionUtils.isNotEmpty(costDateVo.mainCostList)) {
                                        // Each date's CostVo entries are flattened into one child
                                        // list. A date with two CostVo holding 2 and 3 costList
                                        // entries becomes one group with 5 children, in order. A
                                        // null costList would make addAll throw.
                                        List<CostDetailVo> list = new ArrayList<>();
                                        for (CostVo costVo : costDateVo.mainCostList) {
                                            list.addAll(costVo.costList);
                                        }
                                        mList.add(new RecyclerViewData<>(costDateVo, list));
                                    }
                                }
                                // Because of the filter above, mList can end up empty when no date
                                // has cost entries, and in that case the normal content view is
                                // still restored.
                                mZyfyAdapter.notifyRecyclerViewData();
                                mLoadViewHelper.restore();
                            } else {
                                mLoadViewHelper.showEmpty();
                            }
                        } else {
                            mLoadViewHelper.showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The retry handler calls loadData again, which shows the loading state
                        // once more before re-querying.
                        mLoadViewHelper.showError(view -> loadData());
                    }
                });
    }


    /**
     * Each date is cut to its first 10 characters when longer, so a 19-character value keeps only
     * its first 10, and a value of 10 characters or fewer is used whole. The formatted strings are
     * rendered through Html.fromHtml, so markup inside the string resources is applied.
     */
    private void setHeaderData(InventoryVo data) {
        if (!TextUtils.isEmpty(data.inDate)) {
            inDateStr = data.inDate.length() > 10 ? data.inDate.substring(0, 10) : data.inDate;
        }

        if (!TextUtils.isEmpty(data.outDate)) {
            outDateStr = data.outDate.length() > 10 ? data.outDate.substring(0, 10) : data.outDate;
        }
        mInHospitalDate.setText(Html.fromHtml(getString(R.string.inhospital_date, inDateStr, outDateStr)));
        // totalFee is printed with String.valueOf, with no rounding or currency formatting applied
        // here.
        mInHospitalCost.setText(Html.fromHtml(getString(R.string.inhospital_cost, String.valueOf(data.totalFee))));
    }

    @Override
    public MultiItemTypeAdapter<RecyclerViewData<CostDateVo,CostDetailVo>> getAdapter(List<RecyclerViewData<CostDateVo,CostDetailVo>> list) {
        return null;
    }
}

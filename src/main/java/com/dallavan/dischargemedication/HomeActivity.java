/*
 * Shows discharge medications for the patient held in DisChargeMedicationConfig, grouped by
 * prescription number in a RecyclerView. Setup goes through ActivityDelegateImpl. initData builds
 * the toolbar, the adapter and the patient-switch button, then loadData posts the query. Each
 * request is numbered, so only the latest one may update the list. Leaving the screen for good
 * notifies the host that the module closed.
 */
package com.dallavan.dischargemedication;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.expandable_adapter.RecyclerViewData;
import com.dallavan.dischargemedication.model.DischargeMedicationChildVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dmbaselib.framework.callback.ViewCallback;
import com.dallavan.dmbaselib.framework.delegate.ActivityDelegate;
import com.dallavan.dmbaselib.framework.delegate.ActivityDelegateImpl;
import com.dallavan.dmcommon.view.toobar.MultiOrgToolBar;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 出院带药：就诊人出院时带的药品，按处方分组；就诊人由宿主选择，返回时通知宿主关闭模块
 */
@Route(path = "/dischargemedication/HomeActivity")
public class HomeActivity extends RxAppCompatActivity implements ViewCallback {
    /**
     * Receives this activity's onCreate and onDestroy calls.
     */
    private ActivityDelegate mDelegate;
    private LoadViewHelper mLoadViewHelper;
    private final List<RecyclerViewData<String, DischargeMedicationChildVo>> mList = new ArrayList<>();
    private CommonAdapter<RecyclerViewData<String, DischargeMedicationChildVo>> mAdapter;
    /**
     * Counts loadData calls. A reply is used only while its id still equals this value, so a slow
     * reply for a previous patient is dropped.
     */
    private int mRequestId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getContentViewId and is set before the delegate is created and its
        // onCreate runs.
        setContentView(getContentViewId(savedInstanceState));
        mDelegate = new ActivityDelegateImpl(this);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.dm_activity_home;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        new MultiOrgToolBar.Builder(this).setTitle("出院带药").build();
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each item is one prescription group; convert fills its header and rebuilds its drug
        // rows.
        mAdapter = new CommonAdapter<RecyclerViewData<String, DischargeMedicationChildVo>>(this, R.layout.dm_item_recipe, mList) {
            @Override
            protected void convert(ViewHolder holder, RecyclerViewData<String, DischargeMedicationChildVo> item, int position) {
                // getGroupData() holds the prescription number used as the group key.
                holder.setText(R.id.recipe_tv, getString(R.string.dm_recipe_number, item.getGroupData()));
                LinearLayout drugsLayout = holder.getView(R.id.drugs_ll);
                // Item views are recycled, so drug rows from an earlier group are removed before
                // this group's rows are added.
                drugsLayout.removeAllViews();
                for (DischargeMedicationChildVo vo : item.getGroupItem().getChildList()) {
                    // Inflated with attachToRoot false and then added explicitly, one row per
                    // drug.
                    View v = getLayoutInflater().inflate(R.layout.dm_item_drug, drugsLayout, false);
                    ((TextView) v.findViewById(R.id.drug_name_tv)).setText(vo.getItemName() + " " + vo.specifications);
                    ((TextView) v.findViewById(R.id.drug_number_tv)).setText(vo.getItemNumber());
                    ((TextView) v.findViewById(R.id.drug_usage_tv)).setText(getString(R.string.dm_usage, vo.getUseMehod(), vo.drugDose + vo.doseUnit));
                    ((TextView) v.findViewById(R.id.drug_fee_tv)).setText(getString(R.string.dm_fee, vo.price, vo.fee));
                    drugsLayout.addView(v);
                }
            }
        };
        recyclerView.setAdapter(mAdapter);
        // Wraps the recycler view so it can switch to loading, empty and error states.
        mLoadViewHelper = new LoadViewHelper(recyclerView, R.color.main);
        // 切换就诊人：由宿主选择，选好后重新查询
        findViewById(R.id.change_patient_tv).setOnClickListener(v -> DisChargeMedicationConfig.getInstance()
                .getOnSelectPatientListener().onPatientSelect(patientInfoVo -> {
                    // Stores the chosen patient in the shared config before loadData reads it
                    // back.
                    DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
                    loadData();
                }));
        loadData();
    }

    private void loadData() {
        // Pre-increment gives this request its own id. Two quick calls get 1 and 2, and the reply
        // to 1 is then ignored.
        final int requestId = ++mRequestId;
        // Read on every call, so a patient changed through the config is picked up.
        PatientInfoVo patient = DisChargeMedicationConfig.getPatientInfoVo();
        ((TextView) findViewById(R.id.patient_name_tv)).setText(getString(R.string.dm_patient, patient.getPatientName()));
        // The hospital code comes from the host's single-organization callback, and the patient is
        // identified by id card type and number. bindToLifecycle ends the request at the matching
        // lifecycle event, and the loading state shows at subscribe.
        HttpEnginer.newInstance()
                .addUrl("auth/hospitalization/getDischargeMedication")
                .addParam("hospitalCode", DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit().getOrgCode())
                .addParam("patientIdentityCardType", patient.getPatientIdCardType())
                .addParam("patientIdentityCardNumber", patient.getPatientIdCardNumber())
                .postAsync(new HttpResultConverter<List<DischargeMedicationChildVo>>() {
                })
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> mLoadViewHelper.showLoading())
                .subscribe(new BaseObserver<List<DischargeMedicationChildVo>>() {
                    @Override
                    protected void onSuccess(List<DischargeMedicationChildVo> drugs) {
                        // A stale reply returns without touching the list or the load state.
                        if (requestId != mRequestId) {
                            return;
                        }
                        // 按处方号分组
                        Map<String, List<DischargeMedicationChildVo>> recipes = new LinkedHashMap<>();
                        // A null list is treated as empty and ends in the empty state.
                        if (drugs != null) {
                            for (DischargeMedicationChildVo vo : drugs) {
                                // LinkedHashMap keeps prescriptions in the order their first drug
                                // appears; drugs with a null recipeNumber form one group of their
                                // own.
                                recipes.computeIfAbsent(vo.recipeNumber, k -> new ArrayList<>()).add(vo);
                            }
                        }
                        // The list is rebuilt from scratch, so groups from the previous patient do
                        // not remain.
                        mList.clear();
                        for (Map.Entry<String, List<DischargeMedicationChildVo>> entry : recipes.entrySet()) {
                            mList.add(new RecyclerViewData<>(entry.getKey(), entry.getValue(), true));
                        }
                        // A full refresh, because every group object is new.
                        mAdapter.notifyDataSetChanged();
                        // Either outcome replaces the loading view shown at subscribe.
                        if (mList.isEmpty()) {
                            mLoadViewHelper.showEmpty();
                        } else {
                            mLoadViewHelper.restore();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A stale failure is ignored, so it cannot cover a newer result with the
                        // error view.
                        if (requestId != mRequestId) {
                            return;
                        }
                        ToastUtil.showShort(e.getMessage());
                        // Retry calls loadData again, which starts a new request id.
                        mLoadViewHelper.showError(v -> loadData());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
        // The close listener may be absent; in that case nothing is notified.
        OnCloseModuleListener listener = DisChargeMedicationConfig.getInstance().getOnCloseModuleListener();
        // A screen recreated for a configuration change is still open.
        if (listener != null && !isChangingConfigurations()) {
            // Runs after super.onDestroy(), and only when the screen is destroyed for good.
            listener.onCloseModule();
        }
    }
}

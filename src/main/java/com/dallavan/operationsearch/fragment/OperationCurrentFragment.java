/*
 * Shows the patient's operations that are not yet in history, in a refreshable list. loadData
 * posts one query built from module config and the patient's single identity card. It keeps every
 * record whose status is not 11 and hands the result to the base fragment's content, empty or
 * error states, and getAdapter then binds each record to a row. The first load also starts a
 * navigation-setting lookup; its result, stored in mGuideVo, must arrive before tapping a row's
 * location text can open the route page.
 */
package com.dallavan.operationsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.opcommon.fragment.MyBaseFragment;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.DateUtil;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.GuideHelper;
import com.dallavan.operationsearch.OperationDetailActivity;
import com.dallavan.operationsearch.R;
import com.dallavan.operationsearch.model.GuideVo;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.model.PatientIdentityCardVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;

import java.util.ArrayList;
import java.util.List;

public class OperationCurrentFragment extends MyBaseFragment<OperationVo> {
    /**
     * Navigation setting for operations. It stays null until the asynchronous GuideHelper callback
     * assigns it, and only after that do location taps open a route.
     */
    private GuideVo mGuideVo;

    @Override
    public void loadData() {
        // The lookup is started again on each later loadData call while the field is still null,
        // so a lookup that yielded nothing gets another try. Once the field is non-null, this
        // fragment does not query it again.
        if (mGuideVo == null) {
            queryGuideInfo();
        }
        // Sends the same request as the history tab. One user type posts to the auth list path,
        // and all others post to the generic JSON endpoint, where the X-Service-Method header
        // names the service. Both tabs send queryType 2 and split the one result by status.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Method", "getSurgeryInfo")
                .addUrl(OpSearchConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/operation/listQuery" : "*.jsonRequest")
                .addParam("hospitalCode", OpSearchConfig.getOrgCode())
                .addParam("queryType", 2)
                .addParam("patientIdentityCardList", getPatientIdentityCardList())
                .post(new ResultConverter<List<OperationVo>>() {
                })
                .compose(RxUtil.<List<OperationVo>>applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<OperationVo>>() {
                    @Override
                    protected void onSuccess(List<OperationVo> datas) {
                        List<OperationVo> tempDatas = new ArrayList<>();
                        // showEmpty is reached only when the server returns null or no records. If
                        // every returned record has status 11, the filtered list still goes to
                        // showContent, empty.
                        if (datas != null && !datas.isEmpty()) {
                            // Status 11 entries belong to the history list
                            for (OperationVo item : datas) {
                                if (item.status != 11) {
                                    tempDatas.add(item);
                                }
                            }
                            showContent(tempDatas);
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLength(e.getMessage());
                        showError();
                    }
                });
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_swipe_refresh;
    }

    /**
     * Builds a one-element list from the patient info held in OpSearchConfig. It is read on every
     * call, so each load uses whichever patient is configured at that moment.
     */
    public List<PatientIdentityCardVo> getPatientIdentityCardList() {
        List<PatientIdentityCardVo> cardList = new ArrayList<>();
        PatientIdentityCardVo item = new PatientIdentityCardVo();
        item.patientIdentityCardNumber = OpSearchConfig.getPatientInfoVo().getPatientIdCardNumber();
        item.patientIdentityCardType = OpSearchConfig.getPatientInfoVo().getPatientIdCardType();
        cardList.add(item);
        return cardList;
    }

    @Override
    public CommonAdapter<OperationVo> getAdapter(List<OperationVo> datas) {
        return new CommonAdapter<OperationVo>(mContext, R.layout.recycle_item_operation_current, datas) {
            @Override
            protected void convert(ViewHolder holder, final OperationVo item, int position) {
                // A missing status, room, time or place falls back to fixed placeholder text
                // instead of a blank field. A time that is present is reformatted by
                // DateUtil.getYMDHM before it is put into the operation_time string.
                holder.setText(R.id.operation_department_tv, item.departmentName)
                        .setText(R.id.operation_name_tv, item.operationName)
                        .setText(R.id.operation_state_tv, TextUtils.isEmpty(item.statusStr) ? "待安排" : item.statusStr)
                        .setText(R.id.operation_room_tv, TextUtils.isEmpty(item.operatingRoom) ? "暂未安排" : item.operatingRoom)
                        .setText(R.id.operation_time_tv, getString(R.string.operation_time,
                                TextUtils.isEmpty(item.operativeTime) ? "暂无安排" : DateUtil.getYMDHM(item.operativeTime)))
                        .setText(R.id.operation_location_tv, getString(R.string.operation_location,
                                TextUtils.isEmpty(item.operativePlace) ? "暂无安排" : item.operativePlace))
                        .setOnClickListener(R.id.operation_location_tv, v -> {
                            // A tap on a row with no place does nothing. If there is a place but
                            // no navigation setting yet, the user gets a toast. Otherwise
                            // GuideVo.getUrlParams escapes and maps the place name, the result is
                            // appended to the navigation page's query string, and the page is
                            // opened through ZhenQuHelper.
                            if (!TextUtils.isEmpty(item.operativePlace)) {
                                if (mGuideVo == null) {
                                    ToastUtil.showShort("未查询到导航信息，无法导航");
                                    return;
                                }
                                ZhenQuHelper.initWithFrame(mContext, "https://nav.mobile.altetor.com/navigation_HCPort/index.html?"
                                        + mGuideVo.getUrlParams(item.operativePlace));
                            }
                        });
                // Tapping anywhere else on the row opens OperationDetailActivity, passing both the
                // operation id and the full record as extras.
                holder.getConvertView().setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, OperationDetailActivity.class);
                    intent.putExtra("operationId", item.operationId);
                    intent.putExtra("item", item);
                    startActivity(intent);
                });
            }
        };
    }

    /**
     * Starts an asynchronous lookup of the operation navigation setting for the configured module.
     * The callback only stores the result, so if the list loads first, location taps still show
     * the toast until the setting arrives.
     */
    private void queryGuideInfo() {
        GuideHelper guideHelper = new GuideHelper(this, this);
        guideHelper.setOnQueryGuideCallback(vo -> mGuideVo = vo);
        guideHelper.queryNavigationSetting(OpSearchConfig.getMoudleId(), ZhenquConstant.GUIDE_CODE_OPERATION);
    }

    @Override
    public RecyclerView.LayoutManager getRvLayoutManager() {
        return new LinearLayoutManager(mContext);
    }
}

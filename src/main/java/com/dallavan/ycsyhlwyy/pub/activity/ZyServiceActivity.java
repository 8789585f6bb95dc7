/*
 * Shows the inpatient-services menu, where each row opens one feature, most of them by ARouter
 * path. onCreate sets the layout, finds the rows, then attaches click handlers, an order setClick
 * needs. Operation search and discharge medication first set BaseVariable.source and need a
 * selected family member saved as JSON in SPTool. The helper then gets that member together with
 * the login user. The pathology-copy row initializes BlfyHelper, asks for the default address and
 * opens its home screen. The address comes back later as a bus event that this activity passes to
 * BlfyHelper.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.helper.AddressManager;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.dialog.AlertDialog;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.helper.BlfyHelper;
import com.dallavan.ycsyhlwyy.pub.helper.CheckLoginUtil;
import com.dallavan.ycsyhlwyy.pub.helper.DischargeMedicationHelper;
import com.dallavan.ycsyhlwyy.pub.helper.OperationSearchHelper;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

/**
 * 住院服务类
 */
@Route(path = "/app/ZyServiceActivity")
public class ZyServiceActivity extends BaseActivity{

    private LinearLayout HosReservationLl;
    private LinearLayout preparePayLl,dayListLl,opSearchLl,inhospitalReportPayLl;
    private LinearLayout dischargeMedicationLl,inhospitalRecordLl, copyblLl;
    private LinearLayout dischargeSettlementLl;
    private LinearLayout inhospitalHistoryCostLl;

    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_zy_service);
        initView();
        setClick();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initToolbar("住院服务");
        // Every row is looked up here, so setClick must run after initView or the listeners would
        // be attached to null.
        HosReservationLl = (LinearLayout) findViewById(R.id.zyyy_Ll);
        preparePayLl = (LinearLayout) findViewById(R.id.prepare_pay_ll);
        dayListLl = (LinearLayout) findViewById(R.id.day_list_ll);
        opSearchLl = (LinearLayout) findViewById(R.id.op_search_ll);
        inhospitalReportPayLl = (LinearLayout)findViewById(R.id.inhospital_report_ll);
        inhospitalRecordLl = (LinearLayout) findViewById(R.id.inhospital_record_ll);
        dischargeMedicationLl = (LinearLayout) findViewById(R.id.dicharge_medication_ll);
        copyblLl = (LinearLayout) findViewById(R.id.copy_bl_ll);
        dischargeSettlementLl = (LinearLayout) findViewById(R.id.discharge_settlement_ll);
        inhospitalHistoryCostLl = (LinearLayout) findViewById(R.id.inhospital_history_cost_ll);
    }

    /**
     * 设置点击事件
     */
    private void setClick() {
        //住院预约

        RxUtil.setOnClickListener(HosReservationLl, v -> ARouter.getInstance().build("/hospitalzation/HospitalzationAppointmentMainActivity").navigation());

        //预存医保
        RxUtil.setOnClickListener(preparePayLl, v ->
                ARouter.getInstance().build("/prepay/PrepayHomeActivity").navigation()
        );
        //日清单
        RxUtil.setOnClickListener(dayListLl, v -> ARouter.getInstance().build("/zyfy/ZyfyDailyListActivity").navigation());
        //手术查询
        RxUtil.setOnClickListener(opSearchLl, v -> {
            // Set first so that MainTabActivity routes a later ChangeFamilyEvent to
            // OperationSearchHelper, even when this click then returns early.
            BaseVariable.source = 3;
            // The last chosen family member is stored as JSON. An empty value, or one that parses
            // to null, ends the click with only a log line, so nothing opens.
            String selectedFamilyVo = SPTool.getInstance().getString("SelectedFamilyVo", "");
            FamilyVo familyVo;
            if (selectedFamilyVo != null && !selectedFamilyVo.isEmpty())
                familyVo = GsonTool.parseJsonToBean(selectedFamilyVo, FamilyVo.class);
            else {
                LogTool.i("手术查询中selectedFamilyVoJson空了");
                return;
            }
            if (familyVo == null) {
                LogTool.i("手术查询中familyVo空了");
                return;
            }
            // The helper gets the login user, the patient and the route of the screen to open.
            OperationSearchHelper.init(LocalData.getLoginUser(), familyVo, "/operationsearch/HomeActivity");
        });
        //住院报告缴费
        RxUtil.setOnClickListener(inhospitalReportPayLl, v -> ARouter.getInstance().build("/report/ReportHomeActivity").withInt("source",2).navigation());
        //住院病历
        RxUtil.setOnClickListener(inhospitalRecordLl, v -> ARouter.getInstance().build("/healthrecord/HealthRecordHomeActivity").withInt("optype", 3).navigation());
        //出院带药
        RxUtil.setOnClickListener(dischargeMedicationLl, v -> {
            // Set before the checks below, so that MainTabActivity routes a later
            // ChangeFamilyEvent to DischargeMedicationHelper.
            BaseVariable.source = 2; //出院带药
            String selectedFamilyVo = SPTool.getInstance().getString("SelectedFamilyVo", "");
            FamilyVo familyVo;
            if (selectedFamilyVo != null && !selectedFamilyVo.isEmpty())
                familyVo = GsonTool.parseJsonToBean(selectedFamilyVo, FamilyVo.class);
            else {
                LogTool.i("出院带药中selectedFamilyVoJson空了");
                return;
            }
            if (familyVo == null) {
                LogTool.i("出院带药中familyVo空了");
                return;
            }
            DischargeMedicationHelper.init(LocalData.getLoginUser(), familyVo, "/dischargemedication/HomeActivity");
        });
        //复存病理
        RxUtil.setOnClickListener(copyblLl, v -> {
            // Only a logged-in user with completed info gets past this check; otherwise nothing is
            // opened here.
            if (CheckLoginUtil.isLoginAndCompletedInfo() ) {
                // BlfyHelper is initialized before the default address is requested, so the
                // address passed on later by onEventBus reaches it after init.
                BlfyHelper.getInstance().init();
                setDefaultAddressVo();
                // The screen opens at once, without waiting for the address to arrive.
                ActivityUtil.startActivity(mContext, BlfyHomeActivity.class);
            }
        });
        //出院结算
        RxUtil.setOnClickListener(dischargeSettlementLl, v -> ARouter.getInstance().build("/cyjs/DischargeSettlementHomeActivity").navigation());
        //历年费用
        RxUtil.setOnClickListener(inhospitalHistoryCostLl, v -> ARouter.getInstance().build("/zyfy/ZyfyHistoryActivity").navigation());
    }

    /**
     * 看是否有默认地址（非流程发起）
     */
    private void setDefaultAddressVo() {
        // No address is returned here; onEventBus takes the AddressVo from a
        // GetDefaultAddressSuccessEvent and passes it to BlfyHelper.
        AddressManager.getInstance().getDefaultAddress();
    }

    @Override
    public void onEventBus(Event e) {
        // Only this action is handled, and its e.data must be an AddressVo; every other event is
        // ignored here.
        if (TextUtils.equals("GetDefaultAddressSuccessEvent", e.action)) {
            AddressVo addressVo = (AddressVo) e.data;
            BlfyHelper.setDefaultAddressVo(addressVo);
        }
    }
}

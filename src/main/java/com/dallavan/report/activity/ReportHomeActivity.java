/*
 * Entry screen for reports: the source extra picks the toolbar title and the current family
 * member's name is shown. Taps open either the family picker or the inspection or check report
 * list. Both list routes forward source and the FamilyVo and are refused with a toast while no
 * family member is selected. onChangeFamilySuccess updates the shown name after a pick.
 */
package com.dallavan.report.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.report.R;

@Route(path = "/report/ReportHomeActivity")
public class ReportHomeActivity extends BaseChangeFamilyActivity {
    @Autowired(name = "source")
    int mSource;
    private TextView mNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_home);
        initView();
        setClick();
        if (mFamilyVo != null) {
            mNameTv.setText(mFamilyVo.realname);
        }
    }

    private void initView() {
        initToolbar(getToolBarTitle());
        mNameTv = (TextView) findViewById(R.id.name_tv);
    }

    /**
     * 1 and 2 each have their own title; 0 and any other value fall back to the search title.
     */
    private String getToolBarTitle() {
        switch (mSource) {
            case 1:
                return getString(R.string.report_mz_report);
            case 2:
                return getString(R.string.report_zy_report);
            default:
                return getString(R.string.report_search);
        }
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity());
        RxUtil.setOnClickListener(findViewById(R.id.inspect_layout), v -> redirectTo("/report/InspectReportActivity"));
        RxUtil.setOnClickListener(findViewById(R.id.check_layout), v -> redirectTo("/report/CheckReportActivity"));
    }

    private void redirectTo(String path) {
        if (mFamilyVo == null) {
            ToastUtil.showShort(getString(R.string.common_select_jzr_please));
            return;
        }
        // InspectReportActivity reads these exact keys, "source" and "familyVo".
        ARouter.getInstance().build(path).withInt("source", mSource).withParcelable("familyVo", mFamilyVo).navigation();
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        mNameTv.setText(familyVo.realname);
    }
}

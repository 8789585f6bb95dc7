/*
 * Shows one inspection report. Header fields from the intent extras appear at once, then a POST
 * request fetches the detail: its items fill a RecyclerView, and its doctor names and shortened
 * dates fill the header and footer. onCreate fixes the order: views are looked up, the extras are
 * written into them, and the adapter and load helper are built around mList before the request is
 * sent, since its callbacks use all of these. A separate guide query stores a GuideVo that the
 * guide button needs; until it arrives, a tap only shows a toast.
 */
package com.dallavan.report.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.constant.ModuleId;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.report.R;
import com.dallavan.report.model.InspectContentVo;
import com.dallavan.report.model.InspectVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/report/InspectDetailActivity")
public class InspectDetailActivity extends BaseActivity {
    /**
     * Each annotated field takes the intent extra named in its annotation, copied by the companion
     * Autowired class. sampleNo and barcodeNo are only sent as request parameters; initData shows
     * the other five.
     */
    @Autowired(name = "sampleNo")
    String mSampleNo;
    @Autowired(name = "barcodeNo")
    String mBarcodeNo;
    @Autowired(name = "departmentName")
    String mDepartmentName;
    @Autowired(name = "inspectName")
    String mInspectName;
    @Autowired(name = "patientName")
    String mPatientName;
    @Autowired(name = "inspectTime")
    String mInspectTime;
    @Autowired(name = "reportTime")
    String mReportTime;
    /**
     * Backing list shared with mAdapter: onSuccess clears and refills it and then notifies the
     * adapter, and convert reads its size to hide the divider under the last row.
     */
    private List<InspectContentVo> mList = new ArrayList<>();
    private CommonAdapter<InspectContentVo> mAdapter;
    /**
     * Measured height of item_layout in pixels, set in the post callback of fillHeaderViewData;
     * the scroll listener compares scrollY against it.
     */
    private int mHeaderHeight;

    private NestedScrollView srcollview;
    private ImageView bgIv;
    private TextView itemNameTv, patientNameTv, deptNameTv, sendCheckDocTv, sendCheckTimeTv, reportDocTv, reportTimeTv, guide_tv;
    private RelativeLayout itemLayout;

    private TextView mTvName;//姓名
    private TextView mTvKs;//科室
    private TextView mTvXmmc;//项目名称
    private TextView mTvSjys;//送检医师
    private TextView mTvSjsj;//送检时间
    private TextView mTvBgys;//报告医师
    private TextView mTvBgsj;//报告时间
    /**
     * Column title chosen in onSuccess from the first item's abnormal flag.
     */
    private TextView mTvDxDlName;//定性或参考范围

    /**
     * Null until the guide query callback delivers a value; the guide button checks it on every
     * tap.
     */
    private GuideVo mGuideVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_detail_inspect);
        // Order matters: initData and initAdapter write into views that initView looks up, and the
        // callbacks of loadData use mAdapter and mLoadViewHelper, which initAdapter creates.
        initView();
        initData();
        initAdapter();
        loadData();
        // 报告机导航设置，查到后导航按钮才可用
        GuideHelper guideHelper = new GuideHelper(this);
        guideHelper.setOnQueryGuideCallback(guideVo -> mGuideVo = guideVo);
        guideHelper.queryNavigationSetting(ModuleId.REPORT_MZ, ZhenquConstant.GUIDE_CODE_REPORT);
    }

    /**
     * Fills the header views from the extras so they have text before the request returns.
     */
    private void initData() {
        // A missing extra leaves its field null; each is replaced by "" before being shown. The
        // two doctor fields are set from the response.
        mDepartmentName = mDepartmentName == null ? "" : mDepartmentName;
        mInspectName = mInspectName == null ? "" : mInspectName;
        mPatientName = mPatientName == null ? "" : mPatientName;
        mInspectTime = mInspectTime == null ? "" : mInspectTime;
        mReportTime = mReportTime == null ? "" : mReportTime;

        mTvName.setText(mPatientName);
        mTvKs.setText(mDepartmentName);
        mTvXmmc.setText(mInspectName);
        mTvSjsj.setText(mInspectTime);
        mTvBgsj.setText(mReportTime);
    }

    /**
     * Shows fixed_layout once the scroll offset reaches mHeaderHeight and hides it above that;
     * with mHeaderHeight 300, scrollY 299 hides it and 300 shows it.
     * View.setOnScrollChangeListener needs API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setNestScrollViewListener() {
        LinearLayout fixedLayout = (LinearLayout) findViewById(R.id.fixed_layout);
        srcollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= mHeaderHeight) {
                    fixedLayout.setVisibility(View.VISIBLE);
                } else {
                    fixedLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Looks up the views, blanks the header and footer texts, and hides fixed_layout and the
     * footer root; it must run before initData and initAdapter, which use these fields.
     */
    private void initView() {
        initToolbar(getString(R.string.report_inspect_report));
        srcollview = (NestedScrollView) findViewById(R.id.srcollview);
        itemNameTv = (TextView) findViewById(R.id.item_name_tv);
        patientNameTv = (TextView) findViewById(R.id.patient_name_tv);
        deptNameTv = (TextView) findViewById(R.id.dept_name_tv);
        bgIv = (ImageView) findViewById(R.id.bg_iv);
        itemLayout = (RelativeLayout) findViewById(R.id.item_layout);
        itemLayout.setVisibility(View.GONE);
        sendCheckDocTv = (TextView) findViewById(R.id.send_check_doc_tv);
        sendCheckTimeTv = (TextView) findViewById(R.id.send_check_time_tv);
        reportDocTv = (TextView) findViewById(R.id.report_doc_tv);
        reportTimeTv = (TextView) findViewById(R.id.report_time_tv);
        guide_tv = (TextView) findViewById(R.id.guide_tv);

        mTvName = (TextView) findViewById(R.id.tv_patient_name_report_activity_detail_inspect);
        mTvKs = (TextView) findViewById(R.id.tv_ks_report_activity_detail_inspect);
        mTvXmmc = (TextView) findViewById(R.id.tv_xmmc_report_activity_detail_inspect);
        mTvName.setText("");
        mTvKs.setText("");
        mTvXmmc.setText("");

        mTvSjys = (TextView) findViewById(R.id.tv_sjys_report_activity_detail_inspect);
        mTvSjsj = (TextView) findViewById(R.id.tv_sjsj_report_activity_detail_inspect);
        mTvBgys = (TextView) findViewById(R.id.tv_bgys_report_activity_detail_inspect);
        mTvBgsj = (TextView) findViewById(R.id.tv_bgsj_report_activity_detail_inspect);
        mTvSjys.setText("");
        mTvSjsj.setText("");
        mTvBgys.setText("");
        mTvBgsj.setText("");

        findViewById(R.id.fixed_layout).setVisibility(View.GONE);
        findViewById(R.id.ll_root_report_foot_layout).setVisibility(View.GONE);

        mTvDxDlName = (TextView) findViewById(R.id.tv_dx_dl_name_report_layout_inspect_header);

        // Without a GuideVo the tap only shows a toast and returns; otherwise the GuideVo's URL
        // parameters are appended to the fixed navigation page, which ZhenQuHelper opens.
        RxUtil.setOnClickListener(guide_tv, v -> {
            if (mGuideVo == null) {
                ToastUtil.showLong("未查询到导航信息，无法导航");
                return;
            }
            String url = "https://nav.mobile.altetor.com/navigation_HCPort/index.html?" + mGuideVo.getUrlParams(null);
            ZhenQuHelper.initWithFrame(mContext, url);
        });
    }

    /**
     * Binds each InspectContentVo to a row. An item whose abnormal flag is exactly Y or N is
     * qualitative: the flag goes in the third column and result is shown raw. Any other value,
     * including null (treated as ""), puts refRange there and shows the result through
     * getResult(mContext).
     */
    private void initAdapter() {
        mAdapter = new CommonAdapter<InspectContentVo>(mContext, R.layout.report_item_inspect_detail, mList) {
            @Override
            protected void convert(ViewHolder holder, InspectContentVo inspectContentVo, int position) {
                String ab = inspectContentVo.abnormal == null ? "" : inspectContentVo.abnormal;
                if (ab.equals("Y") || ab.equals("N")) {
                    holder.setText(R.id.item_name_tv, inspectContentVo.itemName);
                    holder.setText(R.id.result_tv, inspectContentVo.result);
                    ((TextView) holder.getView(R.id.reference_range_tv)).setText(inspectContentVo.abnormal);
                    // The divider is hidden only under the last row; with 5 items, position 4
                    // hides it.
                    holder.setVisible(R.id.divider_view, !(position == InspectDetailActivity.this.mList.size() - 1));
                } else {
                    holder.setText(R.id.item_name_tv, inspectContentVo.itemName);
                    holder.setText(R.id.reference_range_tv, inspectContentVo.refRange);
                    ((TextView) holder.getView(R.id.result_tv)).setText(inspectContentVo.getResult(mContext));
                    holder.setVisible(R.id.divider_view, !(position == InspectDetailActivity.this.mList.size() - 1));
                }
            }
        };
        RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(mAdapter);
        // Nested scrolling is off so the list scrolls with the enclosing NestedScrollView instead
        // of on its own.
        recyclerview.setNestedScrollingEnabled(false);

        // The load helper wraps the whole scroll view, so the loading, empty and error states
        // cover the page; loadData needs it to exist.
        mLoadViewHelper = new LoadViewHelper(srcollview, R.color.main);
    }

    /**
     * Posts sampleNo and barcodeNo and binds the stream to DESTROY, so a response that arrives
     * after the activity is destroyed is not delivered. The loading view appears on subscribe. On
     * success a null body shows the empty state; any other body fills the list, header and footer
     * and restores the content. On failure the message is toasted and an error view offers a retry
     * that calls loadData again.
     */
    private void loadData() {
        HttpEnginer.newInstance()
                .addUrl("auth/inspectionreport/getInspectionReportDetail")
                .addParam("sampleNo", mSampleNo)
                .addParam("barcodeNo", mBarcodeNo)
                .postAsync(new HttpResultConverter<InspectVo>() {
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> mLoadViewHelper.showLoading())
                .subscribe(new BaseObserver<InspectVo>() {
                    @Override
                    protected void onSuccess(InspectVo inspectVo) {
                        // Cleared first so a retry never adds to rows from an earlier response.
                        mList.clear();
                        if (inspectVo == null) {
                            mLoadViewHelper.showEmpty();
                        } else {
                            List<InspectContentVo> items = inspectVo.inspectionItems;
                            // Only the first item decides the column title. With an empty list or
                            // a null flag, ab is "" and the reference-range label is used; a first
                            // flag of Y or N picks the qualitative label, even if later items
                            // differ.
                            String ab = items.size() > 0 ? (items.get(0).abnormal != null ? items.get(0).abnormal : "") : "";
                            if (ab.equals("N") || ab.equals("Y")) {
                                mTvDxDlName.setText("定性结果");
                            } else {
                                mTvDxDlName.setText("参考范围");
                            }
                            mList.addAll(items);
                            fillHeaderViewData(inspectVo);
                            fillFooterViewData(inspectVo);
                            mAdapter.notifyDataSetChanged();
                            mLoadViewHelper.restore();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                        mLoadViewHelper.showError(v -> loadData());
                    }
                });
    }


    /**
     * Overwrites the header texts with the response values, then sizes the background image to the
     * height of item_layout in a posted callback.
     */
    private void fillHeaderViewData(InspectVo inspectVo) {
        String inspectName = inspectVo.inspectName == null ? "" : inspectVo.inspectName;
        String patientName = inspectVo.patientName == null ? "" : inspectVo.patientName;
        String deptName = inspectVo.departmentName == null ? "" : inspectVo.departmentName;

        itemNameTv.setText(inspectName);
        patientNameTv.setText(patientName);
        deptNameTv.setText(inspectVo.departmentName);

        // post runs the block after the pending layout pass, when getHeight reflects the laid-out
        // size; the same value becomes mHeaderHeight for the scroll listener.
        itemLayout.post(() -> {
            mHeaderHeight = itemLayout.getHeight();
            // 重置背景布局高度
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
            bgIv.setLayoutParams(lp);
            bgIv.setImageResource(R.drawable.report_bg_top_green);
        });
    }

    /**
     * Each date keeps only its first ten characters: a 16-character value keeps characters 0 to 9,
     * and a value of 10 characters or fewer is shown whole. Each doctor name goes both to a footer
     * view and to the header view that initView left blank.
     */
    private void fillFooterViewData(InspectVo inspectVo) {
        String doctorName = inspectVo.doctorName == null ? "" : inspectVo.doctorName;
        String inspectTime = inspectVo.inspectTime == null ? "" : inspectVo.inspectTime;
        if (inspectTime.length() > 10) {
            inspectTime = inspectTime.substring(0, 10);
        }
        String reportDoctorName = inspectVo.reporter == null ? "" : inspectVo.reporter;
        String reportTime = inspectVo.reportTime == null ? "" : inspectVo.reportTime;
        if (reportTime.length() > 10) {
            reportTime = reportTime.substring(0, 10);
        }
        mTvSjys.setText(doctorName);
        mTvBgys.setText(reportDoctorName);
        sendCheckDocTv.setText(doctorName);
        sendCheckTimeTv.setText(inspectTime);
        reportDocTv.setText(reportDoctorName);
        reportTimeTv.setText(reportTime);
    }
}

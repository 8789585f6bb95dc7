/*
 * Shows one check report. onCreate binds and blanks the header TextViews, builds the list adapter,
 * then posts a detail request that sends the checkId extra as reportId. On success the JSON is
 * parsed with Gson into a bean that fills the header and becomes the single list row. The same
 * bean later supplies the image URL when that row's button is tapped.
 */
package com.dallavan.report.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.HeaderAndFooterWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.report.R;
import com.dallavan.report.bean.CheckDeatilBean;
import com.dallavan.report.model.CheckVo;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查报告详情页面
 */
@Route(path = "/report/CheckDetailActivity")
public class CheckDetailActivity extends BaseActivity {
    /**
     * Defaults to 0 when the source extra is absent, since injection keeps the current value.
     */
    @Autowired(name = "source")
    int mSource;
    @Autowired(name = "checkId")
    String mCheckId;
    @Autowired(name = "patientName")
    String mPatientName;
    @Autowired(name = "checkName")
    String mCheckName;
    @Autowired(name = "checkTime")
    String mCheckTime;
    @Autowired(name = "doctorName")
    String mDoctorName;
    @Autowired(name = "reporter")
    String mReporter;
    @Autowired(name = "reportTime")
    String mReportTime;
    @Autowired(name = "checkReportJson")
    String checkReportJson;
    /**
     * Set only by a successful parse. The row's image button reads it to find the URL, so a tap
     * before loading finishes gets a toast.
     */
    private CheckDeatilBean mCheckDeatilBean;

    private TextView mTvPatientName;
    private TextView mTvXmmc;
    private TextView mTvSjys;
    private TextView mTvSjsj;
    private TextView mTvBgys;
    private TextView mTvBgsj;

    /**
     * The adapter holds this same list, so clearing and adding here changes the rows it shows once
     * notified.
     */
    private List<CheckDeatilBean.ReportContentsBean> mList = new ArrayList<>();
    /**
     * Wraps the row adapter; data changes are announced on the wrapper, not on the inner adapter.
     */
    private HeaderAndFooterWrapper<CheckVo> mWrapAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_detail_check);
        // This order matters: initView and init must create the views and mWrapAdapter before
        // getCheckDetail runs, because its callback uses them.
        initView();
        init();
        getCheckDetail();
    }

    private void init() {
        initAdapter();
    }

    private NetworkTask checkDetailTask;

    private void getCheckDetail() {
        // The cancel action reads checkDetailTask only when the dialog is cancelled, and by then
        // the next line has assigned it.
        showLoadingDialog(() -> checkDetailTask.cancel());
        // One task is created lazily and reused on later calls.
        if (checkDetailTask == null) checkDetailTask = new NetworkTask();
        checkDetailTask.setUrl("auth/checkreport/getCheckReportDetail")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("reportId", mCheckId)
                .onSuccess((code, data, extra) -> {
                    // On empty data or a failed parse the callback returns early, leaving the
                    // headers blank and the list empty.
                    if (data == null || data.isEmpty()) {
                        LogTool.i("检查获取详情接口data空了");
                        return;
                    }
                    LogTool.i("拿到的检查数据是\r\n" + data);
                    mCheckDeatilBean = GsonTool.parseJsonToBean(data, CheckDeatilBean.class);
                    if (mCheckDeatilBean == null) {
                        LogTool.i("检查详情页转换成checkDeatilBean空了");
                        return;
                    }
                    // Each null field becomes an empty string, so a missing field shows as blank.
                    final String patientName = mCheckDeatilBean.getPatientName() == null ? "" : mCheckDeatilBean.getPatientName();
                    final String checkName = mCheckDeatilBean.getCheckName() == null ? "" : mCheckDeatilBean.getCheckName();
                    final String doctorName = mCheckDeatilBean.getDoctorName() == null ? "" : mCheckDeatilBean.getDoctorName();
                    final String checkTime = mCheckDeatilBean.getCheckTime() == null ? "" : mCheckDeatilBean.getCheckTime();
                    final String reporter = mCheckDeatilBean.getReporter() == null ? "" : mCheckDeatilBean.getReporter();
                    final String reportTime = mCheckDeatilBean.getReportTime() == null ? "" : mCheckDeatilBean.getReportTime();
                    mTvPatientName.setText(patientName);
                    mTvXmmc.setText(checkName);
                    mTvSjys.setText(doctorName);
                    mTvSjsj.setText(checkTime);
                    mTvBgys.setText(reporter);
                    mTvBgsj.setText(reportTime);
                    CheckDeatilBean.ReportContentsBean reportContents = mCheckDeatilBean.getReportContents();
                    // After a successful load, the list holds exactly one entry, the report
                    // contents (an empty one when missing, so the image button stays), which
                    // replaces any earlier one.
                    mList.clear();
                    mList.add(reportContents != null ? reportContents : new CheckDeatilBean.ReportContentsBean());
                    mWrapAdapter.notifyDataSetChanged();
                })
                .onFail((code, message) -> {
                    // The server's failure message is shown as a short toast.
                    ToastUtil.showShort(message);
                })
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void initView() {
        initToolbar(getString(R.string.report_check_report));
        mTvPatientName = findViewById(R.id.tv_patient_name_report_activity_detail_check);
        mTvXmmc = findViewById(R.id.tv_xmmc_report_activity_detail_check);
        mTvSjys = findViewById(R.id.tv_sjys_report_activity_detail_check);
        mTvSjsj = findViewById(R.id.tv_sjsj_report_activity_detail_check);
        mTvBgys = findViewById(R.id.tv_bgys_report_activity_detail_check);
        mTvBgsj = findViewById(R.id.tv_bgsj_report_activity_detail_check);

        // Blanks every header field until the detail response fills them; they stay blank if it
        // never does.
        mTvPatientName.setText("");
        mTvXmmc.setText("");
        mTvSjys.setText("");
        mTvSjsj.setText("");
        mTvBgys.setText("");
        mTvBgsj.setText("");

    }

    private void initAdapter() {
        // Rows come from mList and bind each ReportContentsBean's item name and content into
        // report_item_check_detail.
        CommonAdapter adapter = new CommonAdapter<CheckDeatilBean.ReportContentsBean>(mContext, R.layout.report_item_check_detail, mList
        ) {
            @Override
            protected void convert(ViewHolder holder, CheckDeatilBean.ReportContentsBean bean, int position) {
                // Only the first row shows the image button. Since the list holds one row, that
                // button is always visible after a load.
                if (position == 0) {
                    holder.setVisible(R.id.tv_yyx_report_item_check_detail, true);
                } else {
                    holder.setVisible(R.id.tv_yyx_report_item_check_detail, false);
                }
                // A null item name or content is shown as blank text.
                final String itemName = bean.getItemName() == null ? "" : bean.getItemName();
                final String itemContent = bean.getItemContent() == null ? "" : bean.getItemContent();
                holder.setText(R.id.item_name_tv, itemName);
                holder.setText(R.id.item_content_tv, itemContent);
                // RxUtil sets the click handler; a new one is set each time the row is bound.
                RxUtil.setOnClickListener(holder.getView(R.id.tv_yyx_report_item_check_detail), view -> {
                    if (mCheckDeatilBean == null) {
                        ToastUtil.showShort("暂无影像可查看");
                        return;
                    }
                    // A null or empty URL is handled like a missing report: a toast is shown and
                    // nothing opens.
                    String url = mCheckDeatilBean.getUrl() == null ? "" : mCheckDeatilBean.getUrl();
                    if (url.isEmpty()) {
                        ToastUtil.showShort("暂无影像可查看");
                        return;
                    }
                    // Opens the shared web page route with the image URL and a fixed title.
                    ARouter.getInstance()
                            .build("/common/WebActivity")
                            .withString("url", url)
                            .withString("title", "云影像")
                            .navigation();
                });
            }
        };
        mWrapAdapter = new HeaderAndFooterWrapper<>(adapter);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mWrapAdapter);
    }

}

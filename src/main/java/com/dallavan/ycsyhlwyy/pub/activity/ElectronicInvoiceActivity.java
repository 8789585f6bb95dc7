/*
 * Shows the signed-in user's electronic invoices in a refreshable list and lets each one be
 * downloaded and opened as a PDF. onCreate runs initNew, then init, then getNewWorkData; the later
 * steps rely on the list, view and network task that initNew creates. A pull-to-refresh clears the
 * list and fetches again. A download click starts a ForceUpdateThread, and the outcome comes back
 * through the EventBus handler onEvent. On success it stores the file path and shows a confirm
 * dialog, and that dialog's confirm event triggers openPdf.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.StandardDialogActivity;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.ElectronicInvoiceBean;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.update.ForceUpdateThread;
import com.dallavan.ycsyhlwyy.pub.R;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.AppTool;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.recyclerviewdemo.base_adapter.FinalViewholder;
import com.demo.recyclerviewdemo.base_adapter.RecyclerViewSingleAdapter;
import com.demo.recyclerviewdemo.recyclerViewListener.MyRefreshAndLoadMoreListener;
import com.demo.recyclerviewdemo.tool.RecyclerViewTool;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 电子发票activity
 */
@Route(path = "/app/ElectronicInvoiceActivity")
public class ElectronicInvoiceActivity extends BaseActivity implements RecyclerViewSingleAdapter.FinalAdapterListener {

    /**
     * Saved by showFileLoadSuccessDialog and read later by openPdf once the user confirms the
     * dialog.
     */
    private String filePath;
    /**
     * The adapter is built over this same list, so addAll or clearList followed by refreshAdapter
     * is what changes the rows on screen.
     */
    private ArrayList<ElectronicInvoiceBean> mDatas;
    private RecyclerView mRecyclerView;
    private RecyclerViewTool mRecyclerViewTool;
    private NetworkTask mElectronicInvoiceTask;
    /**
     * Replaced on every download click, so it only refers to the most recent download.
     */
    private ForceUpdateThread mForceUpdateThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_invoice);

        // Must run before init, because initRecyclerView passes mRecyclerView and mDatas into the
        // builder.
        initNew();
        init();
        getNewWorkData();
    }

    /**
     * If no user is stored or the user has no idcard, the request is still sent with an empty
     * idCard.
     */
    private void getNewWorkData() {
        String idCard = "";
        LoginUserVo loginUserVo = LocalData.getLoginUser();
        if (loginUserVo != null && loginUserVo.idcard != null) {
            idCard = loginUserVo.idcard;
        }
        showLoadingDialog("正在查询电子发票，请耐心等待...");
        mElectronicInvoiceTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/getInvoiceList")
                //身份证
                .addParameter("idCard", idCard)
                .onSuccess((code, response, data) -> {
                    // Both callbacks end the refresh state and close the loading dialog first, so
                    // the spinner stops whether the request succeeds or fails.
                    mRecyclerViewTool.accessNetworkCompletion();
                    dismissLoadingDialog();
                    List<ElectronicInvoiceBean> jsTicketVos = GsonTool.parseJsonToList(response, new TypeToken<List<ElectronicInvoiceBean>>() {
                    }.getType());
                    // A null parse result only shows a toast and leaves the list unchanged; an
                    // empty list falls through and adds nothing.
                    if (jsTicketVos == null) {
                        ToastUtil.showShort("未相询到相关电子发票");
                        return;
                    }
                    // This appends rather than replaces, which is why the refresh listener clears
                    // the list before it calls getNewWorkData again.
                    mDatas.addAll(jsTicketVos);
                    mRecyclerViewTool.refreshAdapter();

                })
                .onFail((errorCode, msg) -> {
                    mRecyclerViewTool.accessNetworkCompletion();
                    dismissLoadingDialog();
                    ToastUtil.showShort(msg);
                })
                .postObject(this);
    }

    private void init() {
        initEvent();
        initToolbar("电子发票");

        initRecyclerView();
    }

    private void initEvent() {
        // The isRegistered check stops a repeated register call for the same activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initRecyclerView() {
        mRecyclerViewTool = new RecyclerViewTool.Builder(this)
                .setRecyclerView(mRecyclerView)
                .setOneItemLayoutResource(R.layout.item_electronic_invoice)
                .setList(mDatas)
                .setRefreshEnable(true)
                .setRefreshAndLoadMoreListener(new MyRefreshAndLoadMoreListener() {
                    @Override
                    public void refreshing(RelativeLayout mToolRefreshLayout, LinearLayout mEmptyLayout, TextView mEmptyText, ImageView mEmptyImage) {
                        super.refreshing(mToolRefreshLayout, mEmptyLayout, mEmptyText, mEmptyImage);
                        // Clearing before the fetch stops the new results being appended after the
                        // old ones and shown twice.
                        mRecyclerViewTool.clearList();
                        getNewWorkData();
                    }
                })
                .setOneAdapterListener(this)
                .build();
    }

    private void initNew() {
        mRecyclerView = findViewById(R.id.recyclere_view_activity_electronic);
        mDatas = new ArrayList<>();
        mElectronicInvoiceTask = new NetworkTask();
    }

    @Override
    public void oneBindView(FinalViewholder holder, int position) {
        TextView tvPayName = (TextView) holder.getViewByid(R.id.tv_jzr_item_electronic_invoice);
        TextView tvInvoiceNumber = (TextView) holder.getViewByid(R.id.tv_lsh_item_electronic_invoice);
        TextView tvType = (TextView) holder.getViewByid(R.id.tv_xz_item_electronic_invoice);
        TextView tvTime = (TextView) holder.getViewByid(R.id.tv_zfsj_item_electronic_invoice);
        TextView tvHospital = (TextView) holder.getViewByid(R.id.tv_yz_item_electronic_invoice);
        TextView tvMoney = (TextView) holder.getViewByid(R.id.tv_je_item_electronic_invoice);
        TextView tvViewInvoice = (TextView) holder.getViewByid(R.id.tv_dzfpxz_item_electronic_invoice);

        // Each null field is shown as an empty string. A null amount is therefore shown as "¥ "
        // with no number.
        ElectronicInvoiceBean electronicInvoiceBean = mDatas.get(position);
        String payName = electronicInvoiceBean.getPatientName() == null ? "" : electronicInvoiceBean.getPatientName();
        String invoiceNumber = electronicInvoiceBean.getInvoiceNumber() == null ? "" : electronicInvoiceBean.getInvoiceNumber();
        String type = electronicInvoiceBean.getPatientStyle() == null ? "" : electronicInvoiceBean.getPatientStyle();
        String time = electronicInvoiceBean.getPayTime() == null ? "" : electronicInvoiceBean.getPayTime();
        String hospital = electronicInvoiceBean.getHospitalName() == null ? "" : electronicInvoiceBean.getHospitalName();
        String money = electronicInvoiceBean.getPayAmount() == null ? "" : electronicInvoiceBean.getPayAmount();
        String invoice = electronicInvoiceBean.getUrl() == null ? "" : electronicInvoiceBean.getUrl();


        tvPayName.setText(payName);
        tvInvoiceNumber.setText(invoiceNumber);
        tvType.setText(type);
        tvTime.setText(time);
        tvHospital.setText(hospital);
        tvMoney.setText("¥ " + money);
        // The click uses the url and invoice number captured for this row. For example, invoice
        // number "A123" is saved as "A123.pdf", and an empty number gives ".pdf".
        tvViewInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog("正在下载电子发票，请耐心等待...");
                // A thread runs once, so each download gets its own.
                mForceUpdateThread = new ForceUpdateThread();
                mForceUpdateThread.setActivity(ElectronicInvoiceActivity.this);
                mForceUpdateThread.setDownLoadUrl(invoice);
                mForceUpdateThread.setFileName(invoiceNumber + ".pdf");
                // The strings that onEvent matches start with this title, so the two must be
                // changed together.
                mForceUpdateThread.setDistinguishTitle("电子发票下载文件");
                mForceUpdateThread.start();
            }
        });
    }

    /**
     * MAIN delivery lets the handler close dialogs and start activities, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean baseBusBean) {
        String distinguishType = baseBusBean.getDistinguishTitle() == null ? "" : baseBusBean.getDistinguishTitle();
        String content = baseBusBean.getContent() == null ? "" :  baseBusBean.getContent();
        // For a success event, the event content is treated as the saved file path and passed on
        // to the confirm dialog.
        if (distinguishType.equals("电子发票下载文件文件下载成功")) {
            dismissLoadingDialog();
            showFileLoadSuccessDialog(content);
        } else if (distinguishType.equals("电子发票下载文件文件下载失败")) {
            dismissLoadingDialog();
        } else if (distinguishType.equals("电子发票PDF是否打开对话框点击确定按扭")) {
            openPdf();
        }
    }

    private void openPdf() {
        // Returns early if the package that the intent below targets is not installed, so the
        // explicit class-name launch is never tried without it.
        if (AppTool.getAppInfo("cn.wps.moffice_eng") == null) {
            ToastUtil.showShort("未安装WPS Office,无法查看PDF文件");
            return;
        }
        File file = new File(filePath);
        Intent intent = new Intent();
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.dallavan.ycsyhlwyy.pub.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        intent.setData(uri);
        // Without the read grant, the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void showFileLoadSuccessDialog(String filePath) {
        this.filePath = filePath;
        Intent i = new Intent(this, StandardDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "友情提示");
        bundle.putString("content", "文件下载成功保存与\r\n" + filePath + "是否打开查看");
        bundle.putString("sure", "打开");
        bundle.putString("cancel", "取消");
        bundle.putString("eventDistinguish", "电子发票PDF是否打开");
        // The dialog cannot be dismissed by tapping outside it or pressing back, so the user has
        // to pick open or cancel.
        bundle.putBoolean("cancelable", false);

        bundle.putString("dialogType", "标准对话框1");

        i.putExtra("Bundle", bundle);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from being delivered to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Cancels an appointment after the user picks a reason and confirms. The record arrives either as
 * a parcelable or as a JSON string; setData fills the header from whichever is present and keeps
 * its order number. Reasons come from a string array, and only one can be selected. submit posts
 * the order number, reason and outpatient type; on success it posts a "CancelAppointSuccessEvent"
 * on EventBus and closes the page.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.AppointRecordVo;
import com.dallavan.appoint.model.CancelReasonVo;
import com.dallavan.appoint.model.OutModuleRecordVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/appoint/CancelAppointActivity")
public class CancelAppointActivity extends BaseActivity {
    @Autowired(name = "appointRecordVo")
    AppointRecordVo mRecordVo;
    @Autowired(name = "appointRecordJsonStr")
    String mRecordJsonStr;
    @Autowired(name = "isCloud")
    boolean mIsCloud;

    private List<CancelReasonVo> mList = new ArrayList<>();
    private CommonAdapter<CancelReasonVo> mAdapter;
    private NetworkTask mCancelTask;
    /**
     * Order number sent with the cancel request, taken by setData from whichever record form was
     * passed.
     */
    private String mHisOrderNum;
    /**
     * Null until a reason row is tapped; the submit button refuses to continue while it is null.
     */
    private String mSelectedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_cancel);
        // initView must run before initData, because initData fills mList and notifies mAdapter,
        // which initAdapter creates.
        initView();
        setClick();
        initData();
    }

    private void initData() {
        for (String reason : getResources().getStringArray(R.array.cancel_reason)) {
            CancelReasonVo vo = new CancelReasonVo();
            vo.reason = reason;
            mList.add(vo);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        initToolbar("取消预约");
        setData();
        initAdapter();
    }

    private void setData() {
        // The parcelable record wins when both forms are present.
        if (mRecordVo != null) {
            setText(R.id.name_tv, mRecordVo.getNameCardStr());
            setText(R.id.doc_tv, mRecordVo.doctorName);
            setText(R.id.dept_tv, mRecordVo.departmentName);
            setText(R.id.time_tv, mRecordVo.getDiagnoseTime());
            mHisOrderNum = mRecordVo.hisOrderNumber;
        } else if (!TextUtils.isEmpty(mRecordJsonStr)) {
            OutModuleRecordVo recordVo = JSON.parseObject(mRecordJsonStr, OutModuleRecordVo.class);
            setText(R.id.name_tv, recordVo.getNameCardStr());
            setText(R.id.doc_tv, recordVo.doctorName);
            setText(R.id.dept_tv, recordVo.departmentName);
            setText(R.id.time_tv, recordVo.appointTime);
            mHisOrderNum = recordVo.hisOrderNumber;
        } else {
            // finish only schedules closing, so the rest of onCreate still runs after this toast.
            ToastUtil.showLong("向取消预约页面传递参数有误");
            finish();
        }
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<CancelReasonVo>(mContext, R.layout.appoint_item_cancel_reason, mList) {
            @Override
            protected void convert(ViewHolder holder, CancelReasonVo item, int position) {
                holder.setText(R.id.reason_tv, item.reason);
                holder.setImageResource(R.id.select_iv, item.isSelect ?
                        R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
                // The divider is hidden under the last row only; with four reasons, position 3
                // gets none.
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);
                // Clearing every flag before marking this row keeps exactly one reason selected,
                // and the whole list is redrawn so the icons update.
                holder.getConvertView().setOnClickListener(v -> {
                    setDefault();
                    item.isSelect = true;
                    notifyDataSetChanged();
                    mSelectedReason = item.reason;
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }

    private void setDefault() {
        for (CancelReasonVo vo : mList) {
            vo.isSelect = false;
        }
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.submit_tv), v -> {
            if (mSelectedReason == null) {
                ToastUtil.showShort("请选择取消原因");
                return;
            }

            new CustomDialog.Builder(mContext)
                    .setContent("您确定取消预约吗？")
                    .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        submit();
                    })
                    .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                    .create()
                    .show();
        });
    }

    private void submit() {
        // The cancel lambda reads mCancelTask only when invoked, and by then the next line has
        // created it.
        showLoadingDialog("取消中...", () -> {
            mCancelTask.cancel();
        });
        if (mCancelTask == null) mCancelTask = new NetworkTask();
        // Cloud appointments are sent as outpatientType 2, all others as 1.
        mCancelTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/appointmentPayCancel")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("hisOrderNumber", mHisOrderNum)
                .addParameter("refundReason", mSelectedReason)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)
                .onSuccess((url, t, response) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort(getString(R.string.appoint_cancel_appoint_success));
                    // Broadcasts the cancellation on the default EventBus before the page closes.
                    EventBus.getDefault().post(new Event<>("CancelAppointSuccessEvent"));
                    finish();
                })
                .onFail((code, msg) -> {
                    // On failure the page stays open with the reason still selected, so the user
                    // can submit again.
                    ToastUtil.showLong(msg);
                    dismissLoadingDialog();
                })
                .post(this);
    }
}

/*
 * Shows one appointment record passed in as "appointRecordVo": status, pay status, doctor,
 * department, hospital, date and time, patient, fee and a grid of pictures. A cancel button opens
 * CancelAppointActivity with the same record, and a CancelAppointSuccessEvent then closes this
 * screen. A guide query runs in the background and shows or hides the guide icon depending on
 * whether it returns data.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.AppointRecordVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.BarUtil;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.zhenqu.ZhenquConstant;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

@Route(path = "/appoint/AppointRecordDetailActivity")
public class AppointRecordDetailActivity extends BaseActivity {
    @Autowired(name = "appointRecordVo")
    AppointRecordVo mRecordVo;
    private ImageView mBackIv;
    private TextView mCancelAppointTv;
    private GuideVo mGuideVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_record_detail);
        // initView must run before setClick, which adds listeners to mBackIv and mCancelAppointTv.
        initView();
        initPicAdapter();
        setClick();
        queryGuideInfo();
    }

    private void queryGuideInfo() {
        GuideHelper guideHelper = new GuideHelper(this, true);
        // A null guide hides the guide icon and leaves mGuideVo null, which the address click
        // checks for.
        guideHelper.setOnQueryGuideCallback(guideVo -> {
            mGuideVo = guideVo;
            findViewById(R.id.guide_iv).setVisibility(mGuideVo == null ? View.GONE : View.VISIBLE);
        });
        guideHelper.queryNavigationSetting("001000", ZhenquConstant.GUIDE_CODE_DEPT);
    }

    private void initView() {
        ToolbarUtil.setImmerse(this);
        mBackIv = findViewById(R.id.back_iv);
        ((LinearLayout.LayoutParams)mBackIv.getLayoutParams()).setMargins(0, BarUtil.getStatusBarHeight(), 0, 0);
        TextView statusTv = findViewById(R.id.status_tv);
        TextView payStatusTv = findViewById(R.id.pay_status_tv);
        TextView docTv = findViewById(R.id.doc_tv);
        RoundTextView deptTv = findViewById(R.id.dept_tv);
        TextView addressTv = findViewById(R.id.address_tv);
        TextView hospAreaTv = findViewById(R.id.hosp_area_tv);
        TextView dateTv = findViewById(R.id.date_tv);
        TextView timeTv = findViewById(R.id.time_tv);
        TextView nameTv = findViewById(R.id.name_tv);
        TextView mzhTv = findViewById(R.id.mzh_tv);
        TextView costTv = findViewById(R.id.cost_tv);

        // Reads mRecordVo directly, so the record must have been passed in.
        statusTv.setText(mRecordVo.getOrderStatusStr());
        payStatusTv.setText(mRecordVo.getPayStatusStr(mContext));
        docTv.setText(mRecordVo.doctorName);
        deptTv.setText(mRecordVo.departmentName);
        dateTv.setText(mRecordVo.scheduleDate);
        hospAreaTv.setText(mRecordVo.hospitalName);
        timeTv.setText(mRecordVo.getDiagnoseTime());
        nameTv.setText(mRecordVo.patientName);
        mzhTv.setText(mRecordVo.patientMedicalCardNumber);
        try {
            // regFee is parsed as a double; for example "12.5" becomes 12.5 and is passed with
            // sizes 12 and 16. Text that cannot be parsed, or null, throws; the error is logged
            // and the fee view stays empty.
            costTv.setText(SpannableUtil.getRMBSpannable(Double.parseDouble(mRecordVo.regFee), 12, 16));
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
        }
        mCancelAppointTv = findViewById(R.id.cancel_appoint_tv);
        if (appointNeedToPay(BaseVariable.keyConfigMap.get("OA_pay_type"))) {//是否开启支付
            long currentTimeMillis = System.currentTimeMillis();
            long currentTimeMillis1 = mRecordVo.localCurrentTime;
            long remainingPaymentTime = mRecordVo.remainingPaymentTime;
            // The cancel button is visible only while isToDiagnose() is true.
            mCancelAppointTv.setVisibility(mRecordVo.isToDiagnose() ? View.VISIBLE : View.GONE);
        } else {
            mCancelAppointTv.setVisibility(mRecordVo.isToDiagnose() ? View.VISIBLE : View.GONE);
        }
    }

    private void initPicAdapter() {
        // With no pictures, the grid is never set up.
        if (mRecordVo.picList == null || mRecordVo.picList.size() == 0) {
            return;
        }
        // Each cell loads its URL through Glide with a rounded corner of 4 and shows the default
        // picture while loading or on error. Tapping a cell opens ImgActivity with a
        // shared-element transition named "pic".
        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.appoint_item_pic, mRecordVo.picList) {
            @Override
            protected void convert(ViewHolder holder, String url, int position) {
                ImageView photoIv = holder.getView(R.id.photo_iv);
                Glide.with(mContext)
                        .load(url)
                        .apply(new RequestOptions().transform(new GlideRoundTransform(mContext, 4))
                                .placeholder(R.drawable.common_pic_default)
                                .error(R.drawable.common_pic_default))
                        .into(photoIv);
                RxUtil.setOnClickListener(photoIv, v -> {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AppointRecordDetailActivity.this, photoIv, "pic");
                    ARouter.getInstance().build("/common/ImgActivity")
                            .withString("url", url)
                            .withOptionsCompat(options)
                            .navigation(mContext);
                });
            }
        };
        RecyclerView picRv = findViewById(R.id.pic_rv);
        // Pictures are laid out three per row.
        picRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        picRv.setAdapter(adapter);
        picRv.setNestedScrollingEnabled(false);
    }

    private boolean appointNeedToPay(SystemConfigVo vo) {
        // Returns true only when the parameter value is exactly "1"; any other value means no
        // payment.
        return vo.parameterValue.equals("1");
    }

    private void setClick() {
        mBackIv.setOnClickListener(v -> finish());
        // The record is passed on so the cancel screen knows which appointment to cancel.
        RxUtil.setOnClickListener(mCancelAppointTv, v -> ARouter.getInstance().build("/appoint/CancelAppointActivity")
                .withParcelable("appointRecordVo", mRecordVo)
                .navigation());
        RxUtil.setOnClickListener(findViewById(R.id.address_layout), v -> {
            // Without guide data, a tap on the address does nothing.
            if (mGuideVo == null) {
                return;
            }
        });
    }

    @Override
    public void onEventBus(Event event) {
        // Closes the screen once the appointment has been cancelled.
        if ("CancelAppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }

}

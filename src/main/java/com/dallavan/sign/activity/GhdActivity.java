/*
 * Shows the details of one registration form: patient, fee, department, doctor, schedule and a
 * barcode of the medical card number. onCreate binds the views and wires the navigation click,
 * then posts a request for the form and, separately, a query for navigation settings, whose
 * results land in mGhdVo and mGuideVo. setData fills the views from mGhdVo once the request
 * succeeds. The navigation click does nothing until both results are present.
 */
package com.dallavan.sign.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.util.ZXingUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.sign.R;
import com.dallavan.sign.model.GhdVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;

/**
 * 挂号单详情
 */
@Route(path = "/sign/GhdActivity")
public class GhdActivity extends BaseActivity {
    /**
     * Filled from Intent extras by the generated injector; when it is null, initView falls back to
     * the logged-in user's hospital code.
     */
    @Autowired(name = "hospitalCode")
    String mHospitalCode;
    @Autowired(name = "hisOrderNumber")
    String mHisOrderNumber;
    @Autowired(name = "payStatusStr")
    String mPayStatusStr;

    private RoundTextView mPayStatusTv;
    private ImageView mQrCodeIv;
    private TextView mNumberTv;
    private TextView mNameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private TextView mGhfyTv;
    private TextView mHospAreaTv;
    private TextView mDeptTv;
    private TextView mDocTv;
    private TextView mDateTv;
    private TextView mTimeTv;
    private TextView mJzxhTv;
    private TextView mAddressTv;

    private TextView mBalanceTv;//账户余额
    private TextView mTipsTv;//就诊建议
    private TextView mRechargeTv;//充值
    private TextView mGetNumTimeTv;//取号时间

    private NetworkTask mNetworkTask;//接口请求类
    private GhdVo mGhdVo;
    private GuideVo mGuideVo;//导诊导航

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData because it fills in the default hospital code that
        // initData sends as a request parameter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity_ghd);
        initView();
        setClick();
        initData();
        queryGuideInfo();
    }

    private void setClick() {
        //点击科室名称导航到该科室位置
        RxUtil.setOnClickListener(findViewById(R.id.guide_layout), view -> {
            // Either lookup may still be pending or may have failed, so taps are ignored until
            // both the guide settings and the form have loaded.
            if (mGuideVo == null || mGhdVo == null)
                return;
            // The query string of the navigation page is built from the guide settings for the
            // loaded form's department name.
            String url = "https://nav.mobile.altetor.com/navigation_HCPort/index.html?"
                    + mGuideVo.getUrlParams(mGhdVo.departmentName);
            ZhenQuHelper.initWithFrame(mContext, url);
        });
    }

    //导航
    private void queryGuideInfo() {
        GuideHelper helper = new GuideHelper(this, false);
        // The callback parameter shadows the field, so the assignment needs this; the guide icon
        // is shown only when settings arrived and showGuide reports true.
        helper.setOnQueryGuideCallback(mGuideVo -> {
            this.mGuideVo = mGuideVo;
            //显示导航图标和定位点击监听
            findViewById(R.id.guide_iv).setVisibility(this.mGuideVo != null && this.mGuideVo.showGuide() ? View.VISIBLE : View.GONE);
        });
        helper.queryNavigationSetting("004000", ZhenquConstant.GUIDE_CODE_DEPT);
    }

    private void initView() {
        ToolbarUtil.setImmerse(this);
        initToolbar(getString(R.string.sign_ghd));
        ToolbarUtil.setToolbarPadding(this, mToolbar);
        mToolbar.setNavigationIcon(R.drawable.base_back_white);

        mQrCodeIv = findViewById(R.id.qr_code_iv);
        mNameTv = findViewById(R.id.name_tv);
        mSexTv = findViewById(R.id.sex_tv);
        mAgeTv = findViewById(R.id.age_tv);
        mNumberTv = findViewById(R.id.number_tv);
        mGhfyTv = findViewById(R.id.ghfy_tv);
        mPayStatusTv = findViewById(R.id.pay_status_tv);
        // The pay status comes straight from the Intent rather than from the loaded form, so it
        // shows as soon as the view is built.
        mPayStatusTv.setText(mPayStatusStr);
        mHospAreaTv = findViewById(R.id.hosp_area_tv);
        mDeptTv = findViewById(R.id.dept_tv);
        mDocTv = findViewById(R.id.doc_tv);
        mDateTv = findViewById(R.id.date_tv);
        mTimeTv = findViewById(R.id.time_tv);
        mJzxhTv = findViewById(R.id.jzxh_tv);
        mAddressTv = findViewById(R.id.address_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mTipsTv = findViewById(R.id.tips_tv);
        mRechargeTv = findViewById(R.id.recharge_tv);
        mGetNumTimeTv = findViewById(R.id.get_num_time_tv);
        setWidthAndHeight();
        //没有传院区默认主院区
        if (mHospitalCode == null)
            mHospitalCode = LocalData.getLoginUser().getHospitalCode();
    }

    private void setWidthAndHeight() {
        LinearLayout bgLayout = findViewById(R.id.bg_layout);
        int averageWidth = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_36);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
        params.width = averageWidth;
        // Keeps the background at a 680 by 1040 aspect, multiplying before dividing to limit
        // integer truncation; for example, a width of 340 pixels gives a height of 520.
        params.height = averageWidth * 1040 / 680;
        bgLayout.setLayoutParams(params);

        // The barcode area subtracts a larger margin than the background does; with a width of 300
        // pixels, its height works out to 300 * 120 / 600 = 60.
        int qrCodeWidth = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_76);
        LinearLayout.LayoutParams codeParam = (LinearLayout.LayoutParams) mQrCodeIv.getLayoutParams();
        codeParam.width = qrCodeWidth;
        codeParam.height = qrCodeWidth * 120 / 600;//条形码的原尺寸比例数 长600高120
        mQrCodeIv.setLayoutParams(codeParam);
    }

    private void initData() {
        // The cancel lambda reads mNetworkTask only when the dialog is cancelled, and by then the
        // next lines have created it.
        showLoadingDialog(() -> mNetworkTask.cancel());
        if (mNetworkTask == null)
            mNetworkTask = new NetworkTask();
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/takeNumber/getRegistrationForm")
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("hisOrderNumber", mHisOrderNumber)
                .onSuccess((code, body, extra) -> {
                    // A body that parses to null is treated as a failure with a toast; every path,
                    // whether success, null body or failure, dismisses the loading dialog.
                    mGhdVo = JSON.parseObject(body, GhdVo.class);
                    if (mGhdVo != null) {
                        setData();
                        dismissLoadingDialog();
                    } else {
                        ToastUtil.showShort("获取挂号单详情失败");
                        dismissLoadingDialog();
                    }
                })
                .onFail((code, message) -> {
                    ToastUtil.showLong(message);
                    dismissLoadingDialog();
                })
                .post(this);
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        if (!TextUtils.isEmpty(mGhdVo.patientMedicalCardNumber)) {//就诊号有可能为空值
            try {
                // The barcode is sized to the view's current width and height; an
                // IllegalArgumentException from generation is logged and leaves the image empty,
                // while the card number text is still set.
                Bitmap bmp = ZXingUtil.creatBarcode(mContext, mGhdVo.patientMedicalCardNumber, mQrCodeIv.getWidth(), mQrCodeIv.getHeight(), false);
                mQrCodeIv.setImageBitmap(bmp);
            } catch (IllegalArgumentException e) {
                LogUtil.e("TAG", e.getMessage());
            }
            mNumberTv.setText(mGhdVo.patientMedicalCardNumber);
        }
        mNameTv.setText(mGhdVo.patientName);
        mSexTv.setText(mGhdVo.getSex());
        // Age is skipped when null so the suffix never appears without a number.
        if (mGhdVo.patientAge != null)
            mAgeTv.setText(mGhdVo.patientAge + "岁");
        try {
            // Double.parseDouble throws on a null or non-numeric fee; any exception is logged and
            // the fee view is left unchanged.
            double price = Double.parseDouble(mGhdVo.regFee);
            mGhfyTv.setText(SpannableUtil.getRMBSpannable(price, 12, 16));
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
        }
        mHospAreaTv.setText(mGhdVo.hospitalName);
        mDeptTv.setText(mGhdVo.departmentName);
        mDocTv.setText(mGhdVo.doctorName);
        // scheduleDate is cut to its day part; the time slot comes separately from GhdVo.getTime.
        mDateTv.setText(DateUtil.formatDateStr(mGhdVo.scheduleDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        mTimeTv.setText(mGhdVo.getTime());
        mJzxhTv.setText(mGhdVo.serialNumber);
        mAddressTv.setText(mGhdVo.departmentLocation);
        mGetNumTimeTv.setText(mGhdVo.commitTime);
    }
}

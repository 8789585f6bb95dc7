/*
 * Shows one transaction's details: a barcode of its trade number, the amount formatted as
 * currency, the patient's name and medical card number, and the trade number, time and payment
 * type. onCreate sets the layout and then calls initView, which reads both injected fields. Both
 * fields must therefore be set before onCreate reaches initView.
 */
package com.dallavan.recharge.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ZXingUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.ConsumptionItemVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.recharge.R;

@Route(path = "/recharge/RecordDetailActivity")
public class RecordDetailActivity extends BaseActivity {

    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;

    @Autowired(name = "consumptionItemVo")
    ConsumptionItemVo mConsumptionItemVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because every findViewById there looks up
        // views in this layout.
        setContentView(R.layout.recharge_activity_record_detail);
        initView();
    }

    private void initView() {
        initToolbar("交易详情");

        ImageView qrCodeIv = findViewById(R.id.qr_code_iv);
        TextView costTv = findViewById(R.id.cost_tv);
        TextView jzrTv = findViewById(R.id.jzr_tv);
        TextView mzhmTv = findViewById(R.id.mzhm_tv);
        TextView tradeNumberTv = findViewById(R.id.trade_number_tv);
        TextView timeTv = findViewById(R.id.time_tv);
        TextView payTypeTv = findViewById(R.id.pay_type_tv);

        // The barcode is drawn only for a non-empty trade number, at 320 by 80 dp; otherwise the
        // image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(mConsumptionItemVo.tradeNo)) {
            Bitmap bitmap = ZXingUtil.creatBarcode(mContext, mConsumptionItemVo.tradeNo,
                ResUtil.getDp(R.dimen.dp_320), ResUtil.getDp(R.dimen.dp_80), false);
            qrCodeIv.setImageBitmap(bitmap);
        }

        try {
            // The amount arrives as a string. A null or non-numeric value throws here and is only
            // logged, leaving costTv unchanged. Because the catch is local, the remaining fields
            // below are still filled.
            double itemAmount = Double.parseDouble(mConsumptionItemVo.itemAmount);
            costTv.setText(SpannableUtil.getRMBSpannable(itemAmount, 12, 16));
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
        }

        jzrTv.setText(mFamilyVo.realname);
        mzhmTv.setText(mFamilyVo.patientMedicalCardNumber);
        tradeNumberTv.setText(mConsumptionItemVo.tradeNo);
        timeTv.setText(mConsumptionItemVo.itemTime);
        payTypeTv.setText(mConsumptionItemVo.getPayTypeStr());
    }
}

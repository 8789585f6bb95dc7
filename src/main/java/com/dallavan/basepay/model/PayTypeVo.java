/*
 * Builds the fixed list of payment options offered to the user, each with a localized label, a
 * hint and an icon resource. The payType codes are the ones AggregatePay branches on: 2 for Alipay
 * and 3 for WeChat.
 */
package com.dallavan.basepay.model;

import android.content.Context;

import com.dallavan.basepay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description：支付方式
 */
public class PayTypeVo {

    public int payType;
    public String payTypeItem;
    public String payTypeTips;
    public int payIcon;
    public boolean isSelected;

    public static List<PayTypeVo> getPayTypeList(Context context) {
        List<PayTypeVo> payTypeList = new ArrayList<>();
        PayTypeVo payType1 = new PayTypeVo();
        // Alipay is added first and is the only preselected entry. WeChat's isSelected keeps its
        // default of false.
        payType1.payType = 2;
        payType1.payTypeItem = context.getString(R.string.basepay_alipay);
        payType1.payTypeTips = context.getString(R.string.basepay_recommend_alipay_use);
        payType1.payIcon = R.drawable.basepay_alipay;
        payType1.isSelected = true;

        PayTypeVo payType2 = new PayTypeVo();
        payType2.payType = 3;
        payType2.payTypeItem = context.getString(R.string.basepay_wechat_pay);
        payType2.payTypeTips =context.getString(R.string.basepay_recommend_wechat_use);
        payType2.payIcon = R.drawable.basepay_wechat;

        payTypeList.add(payType1);
        payTypeList.add(payType2);

        return payTypeList;
    }
}

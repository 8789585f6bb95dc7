/*
 * Takes a payment through the HPay SDK in two steps. getPaySignature posts the order details set
 * through the chained setters to the business server, and startHPay hands the returned sign and
 * encryptData to the SDK. Results reach the OnPayResultListener as code 1 with the trade number on
 * success, or code 2 with a message on any failure, so the listener must be set before
 * getPaySignature runs. The trade number from the server is kept and can be read through
 * getOutTradeNo afterwards.
 */
package com.dallavan.basepay.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.basepay.helper.listener.OnPayResultListener;
import com.dallavan.basepay.model.PayOrderVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.HPayApi;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * HPay支付
 */
public class HPayHelper {
    /**
     * Serves both as the lifecycle owner of the signature request and as the activity the SDK pays
     * in.
     */
    private RxAppCompatActivity mActivity;
    private NetworkTask mNetworkTask;
    private HPayApi mHPayApi;
    /**
     * Sent as totalFee only when greater than zero; the default 0 leaves it out.
     */
    private double mRegFee;
    private String mOutTradeNo;
    private OnPayResultListener mOnPayResultListener;
    private int mPayType;
    private String mHospitalCode;// 医院编号
    private double mAmount;// 金额
    private String mBody;// 订单主体描述
    private String mMobile;// 手机号
    private String mName;// 姓名

    public HPayHelper(RxAppCompatActivity activity) {
        mActivity = activity;
        mNetworkTask = new NetworkTask();
    }

    /**
     * 向业务服务端发起请求，生成订单信息，获取签名和待加密的数据
     */
    public void getPaySignature() {
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/agPay/generatePaySignature");
        if (mRegFee > 0) {
            mNetworkTask.addParameter("totalFee", mRegFee);
        }
        // amt is sent as String.valueOf(double), so 10 becomes "10.0" and 12.5 becomes "12.5".
        mNetworkTask.addParameter("mobile", mMobile)
                .addParameter("name", mName)
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("amt", String.valueOf(mAmount))
                .addParameter("payType", mPayType)
                .addParameter("body", mBody)// 订单主体描述
                .onSuccess((url, body, extra) -> {
                    PayOrderVo vo = JSON.parseObject(body, PayOrderVo.class);
                    // A missing body object, appPayUrl or developerId is reported as code 2 before
                    // the SDK is touched. startHPay needs both values to create the API.
                    if (vo == null || TextUtils.isEmpty(vo.appPayUrl) || TextUtils.isEmpty(vo.developerId)) {
                        mOnPayResultListener.payResult(2, "支付信息获取失败", null);
                        return;
                    }
                    // Stored before paying so that the success callback can report it and
                    // getOutTradeNo returns it.
                    mOutTradeNo = vo.outTradeNo;
                    startHPay(vo);
                })
                .onFail((code, message) -> mOnPayResultListener.payResult(2, message, null))
                .post(mActivity);
    }

    /**
     * 开始HPay支付
     */
    private void startHPay(PayOrderVo vo) {
        // The API is built once, from the first valid response's developerId and appPayUrl, and
        // reused for later payments.
        if (mHPayApi == null) {
            mHPayApi = HPayAPIFactory.createHPayApi(vo.developerId, vo.appPayUrl);
        }
        // 使用服务端返回的签名和加密数据调起支付
        mHPayApi.doPay(mActivity, vo.sign, vo.encryptData, new HPayResultListener() {
            @Override
            public void result(String resultCode, String resultMsg) {
                // Only result code 1001 counts as success; every other code is logged with its
                // message and reported as code 2.
                if (resultCode.equals("1001")) {
                    mOnPayResultListener.payResult(1, null, mOutTradeNo);
                } else {
                    LogUtil.e("TAG", "支付失败，s = " + resultCode + "，s1 = " + resultMsg);
                    mOnPayResultListener.payResult(2, "支付失败", null);
                }
            }
        });
    }

    public HPayHelper setOnPayResultListener(OnPayResultListener onPayResultListener) {
        mOnPayResultListener = onPayResultListener;
        return this;
    }

    public HPayHelper setPayType(int payType) {
        mPayType = payType;
        return this;
    }

    public HPayHelper setHospitalCode(String hospitalCode) {
        mHospitalCode = hospitalCode;
        return this;
    }

    public HPayHelper setRegFee(double regFee) {
        mRegFee = regFee;
        return this;
    }

    public HPayHelper setAmount(double amount) {
        mAmount = amount;
        return this;
    }

    public HPayHelper setMobile(String mobile) {
        mMobile = mobile;
        return this;
    }

    public HPayHelper setName(String name) {
        mName = name;
        return this;
    }

    public HPayHelper setBody(String body) {
        mBody = body;
        return this;
    }

    /**
     * Null until a valid signature response has arrived.
     */
    public String getOutTradeNo() {
        return mOutTradeNo;
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        // Stops only the signature request; a payment already handed to the SDK is not affected.
        mNetworkTask.cancel();
    }
}

/*
 * Drives one payment from end to end. doPay turns the hospital code, amount, pay type and business
 * body into a createPaymentOrder request and checks the order that comes back. It then launches
 * Alipay for type "2", WeChat for "3" and the HPay SDK for any other value. On client success it
 * posts the trade number to the notify endpoint and passes the server's verdict to
 * busResultCallback, while payResultCallBack hears only the client-side outcome. mOutTradeNo
 * carries the trade number from ordering to notify and failure reporting, and mDisposable lets the
 * loading dialog's cancel stop the chain.
 */
package com.dallavan.basepay.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.UserType;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;
import com.dallavan.paylib.http.BaseObserver;
import com.dallavan.paylib.http.RetrofitClient;
import com.dallavan.paylib.inter.IPay;
import com.dallavan.paylib.inter.api.RxAliPay;
import com.dallavan.paylib.inter.api.RxWxPay;
import com.dallavan.paylib.inter.api.ali.PayResult;
import com.dallavan.paylib.inter.api.utils.BusUtil;
import com.dallavan.paylib.inter.api.wx.WxPayResult;
import com.dallavan.paylib.model.BaseHttpResultVo;
import com.dallavan.paylib.model.FinalPayResult;
import com.dallavan.paylib.model.PayOrderVo;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.paylib.utils.RxUtil;
import com.dallavan.paylib.view.LoadingDialog;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 描述:聚合支付实现
 * 支付的支付类型，支付宝=2，微信=3，其它走健康支付
 */

public class AggregatePay implements IPay {

    //支付类型，支付宝=2，微信=3，其它走健康支付
    private final String mPayType;
    //是否聚合支付
    private final int mIsAggregate;
    private final Activity mActivity;
    private final String mMobile;
    private final String mHospitalCode;
    private final PayBodyVo mBodyVo;
    /**
     * Trade number from the order response, set in the first flatMap. It is read by the notify
     * request and by onBusFailed, so it stays null if the chain fails before ordering succeeds.
     */
    private String mOutTradeNo;
    /**
     * Subscription handle captured in onStart. The dialog's cancel listener disposes it to abandon
     * the whole chain.
     */
    private Disposable mDisposable;
    private final String mName;

    /**
     * Copies the builder's fields, except that the amount is not taken from the builder; doPay
     * receives it as an argument instead.
     */
    private AggregatePay(Builder builder) {
        mName = builder.name;
        mMobile = builder.mobile;
        mHospitalCode = builder.hospitalCode;
        mBodyVo = builder.bodyVo;
        mIsAggregate = builder.isAggregate;
        mPayType = builder.payType;
        mActivity = builder.activity;
    }

    /**
     * Returns a builder prefilled with this instance's values. Because the fields are final, a
     * changed variant must be built as a new instance.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void doPay(double amount, @Nullable IPayResultCallBack payResultCallBack, IBusResultCallback busResultCallback) {
        // The dialog can be dismissed with back until payment succeeds, and cancelling disposes
        // the running chain. A cancel before onStart runs finds mDisposable null and does nothing.
        LoadingDialog dialog = new LoadingDialog().build(mActivity);
        dialog.setKeyBackAvailability(true);
        dialog.setOnDialogCancelListener(new LoadingDialog.OnDialogCancelListener() {
            @Override
            public void onCancel() {
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
            }
        });
        // These three are checked before any request is sent. mobile and name are not checked.
        if (mPayType == null || mBodyVo == null || mHospitalCode == null) {
            throw new RuntimeException("请设置完成的参数");
        }

        //设置请求体
        String bodyToString = JSON.toJSONString(mBodyVo);
        // The body is serialized once and also parsed back into a map. For UserType.JKCS the map
        // is nested as a JSON object; otherwise the body travels as a JSON string inside the outer
        // JSON.
        Map<String, Object> bodyToMap = JSON.parseObject(bodyToString, Map.class);
        //设置请求头
        Map<String, String> header = new HashMap<>();
        header.put("X-Service-Method", "createPaymentOrder");

        Map<String, Object> param = new HashMap<>();
        param.put("hospitalCode", mHospitalCode);
        // The amount is sent as a string built from the double, so 12.5 becomes "12.5" and 10
        // becomes "10.0".
        param.put("amt", String.valueOf(amount));
        param.put("payType", mPayType);

        param.put("body", PayConfig.getUserType() == UserType.JKCS ? bodyToMap : bodyToString);
        param.put("mobile", mMobile);
        param.put("name", mName);
        param.put("source", 2);
        param.put("appType", 1);

        String toJSONString = JSON.toJSONString(param);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJSONString);

        RetrofitClient.getServiceApi()
                .doPay(header, "api/auth/pay/generatePaySignature", body)
                .compose(RxUtil.applySchedules())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog appears when the order request is subscribed.
                        dialog.show("支付中 . . .");
                    }
                })
                // 校验结果  返回true 继续执行    false 中断执行及结束本次调用
                .filter(new Predicate<BaseHttpResultVo>() {
                    @Override
                    public boolean test(BaseHttpResultVo baseVo) throws Exception {
                        dialog.dismiss();
                        // The order may arrive in either data or body; data wins when both are
                        // present.
                        PayOrderVo payOrderVo = (PayOrderVo) (baseVo.data != null ? baseVo.data : baseVo.body);
                        //检查返回的数据是否满足条件
                        if ("2".equals(mPayType) || "3".equals(mPayType)) {
                            if (payOrderVo == null
                                    || payOrderVo.tradeNo == null
                                    || payOrderVo.tradeInfo == null) {
                                //未成功返回预下单数据
                                if (payResultCallBack != null) {
                                    payResultCallBack.onPayFailed(baseVo.msg != null ? baseVo.msg : baseVo.message);
                                }
                                dialog.dismiss();
                                return false;
                            }
                        } else {
                            if (payOrderVo == null || TextUtils.isEmpty(payOrderVo.appPayUrl)
                                    || TextUtils.isEmpty(payOrderVo.developerId)) {
                                if (payResultCallBack != null) {
                                    payResultCallBack.onPayFailed(baseVo.msg != null ? baseVo.msg : baseVo.message);
                                }
                                dialog.dismiss();
                                return false;
                            }
                        }
                        return true;
                    }
                })
                // 获取支付结果
                .flatMap(new Function<BaseHttpResultVo, ObservableSource<FinalPayResult>>() {
                    @Override
                    public ObservableSource<FinalPayResult> apply(BaseHttpResultVo baseVo) throws Exception {
                        dialog.dismiss();
                        //获取支付参数成功
                        PayOrderVo payOrderVo = (PayOrderVo) (baseVo.data != null ? baseVo.data : baseVo.body);
                        // Kept for the later notify call. On the HPay path the filter never
                        // checked tradeNo, so it may be null here.
                        mOutTradeNo = payOrderVo.tradeNo;
                        if ("2".equals(mPayType)) {
                            //调起阿里支付
                            return AliPayResultObserable(payOrderVo);
                        } else if ("3".equals(mPayType)) {
                            //调起微信支付
                            return WxPayResultObserable(payOrderVo);
                        } else {
                            //调起健康支付
                            return HPayResultObserable(mActivity, payOrderVo);
                        }
                    }
                })
                //消息过滤，确认支付结果
                .filter(new Predicate<FinalPayResult>() {
                    @Override
                    public boolean test(FinalPayResult finalPayResult) throws Exception {
                        LogTool.i("333333333");
                        // Success is reported to payResultCallBack before the server confirms it.
                        // Back is then disabled so the notify call cannot be cancelled midway. A
                        // failure dismisses the dialog, reports resultMsg, and ends the flow
                        // because the filter returns false.
                        if (finalPayResult.isSucceed) {
                            if (payResultCallBack != null) {
                                payResultCallBack.onPaySucceed();
                            }
                            dialog.setKeyBackAvailability(false);
                            dialog.updateMsg("支付结果确认中. . .");
                        } else {
                            dialog.dismiss();
                            if (payResultCallBack != null) {
                                payResultCallBack.onPayFailed(finalPayResult.resultMsg);
                            }
                        }
                        return finalPayResult.isSucceed;
                    }
                })
                //确认，通知，返回结果到his
                .observeOn(Schedulers.io())
                .flatMap(new Function<FinalPayResult, ObservableSource<BaseHttpResultVo>>() {
                    @Override
                    public ObservableSource<BaseHttpResultVo> apply(FinalPayResult finalPayResult) throws Exception {
                        LogTool.i("444444444");
                        Map<String, String> finalHeader = new HashMap<>();
                        finalHeader.put("X-Service-Method", "notifyPayResult");

                        Map<String, Object> finalParam = new HashMap<>();
                        // The notify body holds only the trade number saved from the order
                        // response.
                        finalParam.put("tradeNo", mOutTradeNo);

                        String finalToJSONString = JSON.toJSONString(finalParam);
                        RequestBody finalBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), finalToJSONString);
                        return RetrofitClient.getServiceApi().notifyPayResult(finalHeader, "api/auth/pay/payProcessTrade", finalBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseHttpResultVo>() {
                    @Override
                    protected void onStart(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    protected void onSucceed(BaseHttpResultVo baseHttpResultVo) {
                        LogTool.i("5555555555555555");
                        dialog.dismiss();
                        //http返回结果
                        if (baseHttpResultVo.code == 200
                                || baseHttpResultVo.code == 1) {
                            //返回his业务结果
                            busResultCallback.onBusSucceed();
                        } else {
                            //返回his业务结果
                            busResultCallback.onBusFailed(baseHttpResultVo.message != null ? baseHttpResultVo.message :
                                    baseHttpResultVo.msg, mOutTradeNo);
                        }
                        // Drops the bus subscription that HPayResultObserable registers under the
                        // same "wxpay" key, so a later BaseResp no longer reaches this chain.
                        BusUtil.getDefault().unSubscribe("wxpay");
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        LogTool.i("66666666666666666");
                        dialog.dismiss();
                        //返回his业务结果
                        busResultCallback.onBusFailed(e.getMessage(), mOutTradeNo);
                        BusUtil.getDefault().unSubscribe("wxpay");
                    }
                });
    }

    /**
     * Two sources can emit here. A BaseResp posted on the bus emits and completes, with errCode 0
     * meaning success. The HPay listener emits, and completes only when the payment failed.
     */
    public Observable<FinalPayResult> HPayResultObserable(Context context, PayOrderVo payOrderVo) {
        return Observable.create(new ObservableOnSubscribe<FinalPayResult>() {
            @Override
            public void subscribe(final ObservableEmitter<FinalPayResult> emitter) throws Exception {
                // Any BaseResp posted on the bus while this payment is pending is turned into a
                // result, with errCode 0 as success.
                Disposable disposable = BusUtil.getDefault().doSubscribe(BaseResp.class, new Consumer<BaseResp>() {
                    @Override
                    public void accept(BaseResp baseResp) {
                        FinalPayResult finalPayResult = new FinalPayResult();
                        finalPayResult.resultMsg = baseResp.errStr;
                        finalPayResult.isSucceed = baseResp.errCode == 0;
                        emitter.onNext(finalPayResult);
                        emitter.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("NewsMainPresenter", throwable.toString());
                    }
                });
                // Registered under "wxpay" so doPay's final handlers can remove it. setDisposable
                // also disposes it when the downstream is disposed, for example on dialog cancel.
                BusUtil.getDefault().addSubscription("wxpay", disposable);
                emitter.setDisposable(disposable);
                HPayResultListener hpayResultListener = new HPayResultListener() {
                    @Override
                    public void result(String payStatus, String payResInfo) {
                        //支付结果返回
                        FinalPayResult finalPayResult = new FinalPayResult();
                        finalPayResult.resultMsg = payResInfo;
                        // Only payStatus "1001" counts as success. On success the emitter is not
                        // completed, so the notify step runs on the emitted item while this source
                        // stays open.
                        finalPayResult.isSucceed = "1001".equals(payStatus);
                        emitter.onNext(finalPayResult);
                        if (!finalPayResult.isSucceed) {
                            emitter.onComplete();
                        }
                    }
                };
                // The SDK client is created from developerId and appPayUrl, the two fields the
                // first filter required, and pays with the order's sign and encryptData.
                HPayAPIFactory.createHPayApi(payOrderVo.developerId,
                        payOrderVo.appPayUrl).doPay(context, payOrderVo.sign, payOrderVo.encryptData, hpayResultListener);

            }
        });
    }


    /**
     * Passes the order's tradeInfo string to RxAliPay and maps its PayResult onto the shared
     * success flag and error text.
     */
    public Observable<FinalPayResult> AliPayResultObserable(PayOrderVo payOrderVo) {
        return new RxAliPay()
                .with(mActivity, payOrderVo.tradeInfo)
                .requestPay()
                .map(new io.reactivex.functions.Function<PayResult, FinalPayResult>() {
                    @Override
                    public FinalPayResult apply(PayResult o) throws Exception {
                        FinalPayResult finalPayResult = new FinalPayResult();
                        finalPayResult.isSucceed = o.isSucceed();
                        finalPayResult.resultMsg = o.getErrInfo();
                        return finalPayResult;
                    }
                });
    }

    public Observable<FinalPayResult> WxPayResultObserable(PayOrderVo payOrderVo) {
        // For WeChat, tradeInfo must be JSON matching WXPayBean. A parse exception is thrown
        // inside the first flatMap and reaches doPay as a stream error.
        RxWxPay.WXPayBean wxPayBean = JSON.parseObject(payOrderVo.tradeInfo, RxWxPay.WXPayBean.class);
        return RxWxPay
                .getInstance()
                .withWxPayBean(wxPayBean)
                .requestPay()
                .map(new io.reactivex.functions.Function<WxPayResult, FinalPayResult>() {
                    @Override
                    public FinalPayResult apply(WxPayResult wxPayResult) throws Exception {
                        FinalPayResult finalPayResult = new FinalPayResult();
                        finalPayResult.isSucceed = wxPayResult.isSucceed();
                        finalPayResult.resultMsg = wxPayResult.getErrInfo();
                        return finalPayResult;
                    }
                });

    }

    //聚合支付构建者
    public static class Builder {
        public Activity activity;
        public double amt;
        public String mobile;
        public String hospitalCode;
        public PayBodyVo bodyVo;
        public String payType;
        //是否聚合支付
        public int isAggregate;
        public String name;

        /**
         * Every AggregatePay needs an Activity, which is used for the dialog, Alipay and HPay.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Copies every field that AggregatePay keeps. amt stays 0 because the instance does not
         * store it.
         */
        public Builder(AggregatePay aggregatePay) {
            this.activity = aggregatePay.mActivity;
            this.name = aggregatePay.mName;
            this.mobile = aggregatePay.mMobile;
            this.hospitalCode = aggregatePay.mHospitalCode;
            this.bodyVo = aggregatePay.mBodyVo;
            this.isAggregate = aggregatePay.mIsAggregate;
            this.payType = aggregatePay.mPayType;
        }

        /**
         * Takes a boxed Double, so passing null throws NullPointerException when it is unboxed
         * into the primitive field.
         */
        public Builder setAmt(Double amt) {
            this.amt = amt;
            return this;
        }

        public Builder isAggregate(int isAggregate) {
            this.isAggregate = isAggregate;
            return this;
        }

        public Builder setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPayBody(PayBodyVo bodyVo) {
            this.bodyVo = bodyVo;
            return this;
        }

        public Builder setHospitalCode(String hospitalCode) {
            this.hospitalCode = hospitalCode;
            return this;
        }

        /**
         * No validation happens here. doPay is where a missing payType, bodyVo or hospitalCode is
         * rejected.
         */
        public AggregatePay build() {
            return new AggregatePay(this);
        }
    }
}

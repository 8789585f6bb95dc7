/*
 * Sends a WeChat pay request and turns the reply that a callback page posts to BusUtil into a
 * WxPayResult stream. init must run first to store the Application handed to WXAPIFactory,
 * withWxPayBean sets the order parameters, and requestPay builds the Observable. The singleton
 * keeps at most one pending bus subscription in mRespDisposable, which onDestroy disposes and
 * clears.
 */
package com.dallavan.paylib.inter.api;

import android.app.Application;

import com.alibaba.fastjson.annotation.JSONField;
import com.dallavan.paylib.inter.api.utils.BusUtil;
import com.dallavan.paylib.inter.api.wx.WxPayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 微信支付：调起微信后，等待支付回调页把BaseResp发到BusUtil
 */
public class RxWxPay {
    private static Application sApplication;
    private static RxWxPay sInstance;
    private WXPayBean mWXPayBean;
    private Disposable mRespDisposable;

    public static void init(Application application) {
        sApplication = application;
    }

    public static synchronized RxWxPay getInstance() {
        if (sInstance == null) {
            sInstance = new RxWxPay();
        }
        return sInstance;
    }

    public RxWxPay withWxPayBean(WXPayBean wxPayBean) {
        mWXPayBean = wxPayBean;
        return this;
    }

    public Observable<WxPayResult> requestPay() {
        // The bean is copied into a local variable now, so a later withWxPayBean call does not
        // change an Observable that was already returned.
        WXPayBean bean = mWXPayBean;
        return Observable.create(emitter -> {
            IWXAPI api = WXAPIFactory.createWXAPI(sApplication, bean.appid, true);
            api.registerApp(bean.appid);
            PayReq req = new PayReq();
            req.appId = bean.appid;
            req.partnerId = bean.partnerid;
            req.prepayId = bean.prepayid;
            req.packageValue = bean.packageValue;
            req.nonceStr = bean.noncestr;
            req.timeStamp = bean.timestamp;
            req.sign = bean.sign;
            // Disposes the listener of any earlier request, so only this request's emitter
            // receives the next BaseResp.
            onDestroy();
            // Subscribes before sendReq because the bus is a PublishSubject that keeps no past
            // events, so a reply posted before this line would be lost. Any BaseResp posted
            // afterwards emits one result and completes this stream.
            mRespDisposable = BusUtil.getDefault().doSubscribe(BaseResp.class, resp -> {
                emitter.onNext(new WxPayResult(resp.errCode, resp.errStr));
                emitter.onComplete();
            }, throwable -> emitter.onError(throwable));
            // On false the listener is released and the stream ends here with an ERR_UNSUPPORT
            // result instead of waiting for a reply.
            if (!api.sendReq(req)) {
                // 未安装微信或版本过低，微信不会回调
                onDestroy();
                emitter.onNext(new WxPayResult(BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信或微信版本过低"));
                emitter.onComplete();
            }
        });
    }

    public void onDestroy() {
        if (mRespDisposable != null) {
            mRespDisposable.dispose();
            mRespDisposable = null;
        }
    }

    /**
     * 服务端下单返回的微信调起参数
     */
    public static class WXPayBean {
        public String appid;
        public String partnerid;
        public String prepayid;
        @JSONField(name = "package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}

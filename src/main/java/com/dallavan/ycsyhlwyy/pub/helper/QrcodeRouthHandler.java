/*
 * Routes a scanned QR code to a screen. handleQrcodePath URL-decodes the text, and parse splits it
 * into a base URL and a query map. Only busType "1" is acted on: its parameters value is read as
 * JSON, the server is asked how to show that doctor's home page, and the integer in the reply
 * picks a native appointment page or a web inquiry page. Any other input returns with no feedback.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;

import io.reactivex.functions.Consumer;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class QrcodeRouthHandler {

    /**扫码路由
     * @param qrcodePath
     */
    public static void handleQrcodePath(String qrcodePath) {
        // 解码urlcode
        String decode = URLDecoder.decode(qrcodePath);

        // 解析成实体对象
        UrlEntity urlEntity = parse(decode);

        // Text without a '?' leaves params null, so it returns here, as does a query without
        // busType.
        if (urlEntity.params == null || !urlEntity.params.containsKey("busType")) {
            return;
        }
        // A query such as busType= stores an empty value, which matches no case and does nothing.
        switch (urlEntity.params.get("busType")) {
            case "1":
                // 医生二维码
                JSONObject paramsObj = JSON.parseObject(urlEntity.params.get("parameters"));
                // Stops when the parameters value yields no JSON object.
                if (paramsObj == null) {
                    break;
                }

                // 请求医生首页的展示方式
                String url = "auth/QRCode/getFirstShowDoctorHomePage";
                // Posts hospitalCode and doctorId from the QR parameters; the reply is handled in
                // the consumers below.
                HttpEnginer.newInstance()
                        .addUrl(url)
                        .addParam("hospitalCode", paramsObj.getString("hospitalCode"))
                        .addParam("doctorId", paramsObj.getString("doctorId"))
                        .post()
                        .compose(RxUtil.applySchedulers())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // getIntValue gives 0 when data is absent, and 0 or any value
                                // other than 1, 2 or 3 navigates nowhere.
                                int displayHomePageType = JSON.parseObject(s).getIntValue("data");
                                if (displayHomePageType == 2) {
                                    // 2:跳转到挂号医生首页
                                    ARouter.getInstance().build("/appoint/DocHomeActivity")
                                            .withString("docCode", paramsObj.getString("doctorCode"))
                                            .withString("depCode", paramsObj.getString("departmentCode"))
                                            .navigation();
                                } else if (displayHomePageType == 1 || displayHomePageType == 3) {
                                    // 1、3:跳转到问诊服务H5医生首页
                                    String docHomePath;
                                    // This branch reads doctorId and departmentId, while the
                                    // appointment branch reads doctorCode and departmentCode, so
                                    // the QR parameters need both key pairs for both branches to
                                    // work.
                                    docHomePath = H5ParamsUtil.getRemoteInquiryDocHomePath(paramsObj.getString("doctorId"), paramsObj.getString("departmentId"));
                                    ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                                            .withString("url", docHomePath)
                                            .navigation();
                                }
                            }
                        }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // A request failure shows the exception message as a long
                                        // toast.
                                        ToastUtil.showLong(throwable.getMessage());
                                    }
                                });

                break;
        }
    }

    /**
     * Splits on the first two '?'-separated parts, then on '&' and '='. For example,
     * a/b?busType=1&k gives baseUrl a/b with busType mapped to 1 and k mapped to an empty string.
     * A repeated key keeps its last value. Decoding happens before this split, so an encoded & or
     * = inside a value also splits: x=b=c stores x as b.
     */
    private static UrlEntity parse(String path) {
        UrlEntity entity = new UrlEntity();
        if (path == null) {
            return entity;
        }
        path = path.trim();
        if (path.equals("")) {
            return entity;
        }
        String p[] = path.split("\\?");
        entity.baseUrl = p[0];
        if (p.length == 1) {
            return entity;
        }

        entity.params = new HashMap<>();
        p = p[1].split("&");
        for (String s : p) {
            String[] param = s.split("=");
            entity.params.put(param[0], param.length > 1 ? param[1] : "");
        }
        return entity;
    }

    /**
     * Result of parse: params stays null when the text is null, blank or has no query part.
     */
    public static class UrlEntity {

        public String       baseUrl;

        public Map<String,String> params;
    }
}

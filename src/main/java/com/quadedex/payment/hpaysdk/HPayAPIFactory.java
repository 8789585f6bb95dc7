package com.quadedex.payment.hpaysdk;

/**
 * 健康支付接口工厂
 */
public class HPayAPIFactory {

    /**
     * @param merchantId 商户号
     * @param serverUrl  服务器地址
     */
    public static HPayApi createHPayApi(String merchantId, String serverUrl) {
        return new HPayClient(merchantId, serverUrl);
    }
}

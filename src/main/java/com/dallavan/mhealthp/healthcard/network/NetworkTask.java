/*
 * Health card variant of the common NetworkTask; its setUrl puts the configured health card base
 * address in front of each relative URL.
 */
package com.dallavan.mhealthp.healthcard.network;

import com.dallavan.mhealthp.healthcard.HcardConfig;

/**
 * 健康卡模块的请求任务：即common的NetworkTask，url相对于HcardConfig的接口地址(如"api/auth/...")
 */
public class NetworkTask extends com.dallavan.common.network.NetworkTask {

    @Override
    public NetworkTask setUrl(String url) {
        super.setUrl(HcardConfig.getInstance().getHttpUrl() + url);
        return this;
    }
}

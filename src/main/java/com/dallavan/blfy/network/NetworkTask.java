/*
 * Subclass whose setUrl prefixes each relative path with BlfyConfig's base address, then returns
 * itself so call chains keep going.
 */
package com.dallavan.blfy.network;

import com.dallavan.blfy.BlfyConfig;

/**
 * 病历复印的网络请求：地址相对于 BlfyConfig 的接口地址（如 "api/auth/copyApply/getList"），用法同通用的 NetworkTask
 */
public class NetworkTask extends com.dallavan.common.network.NetworkTask {

    @Override
    public NetworkTask setUrl(String url) {
        super.setUrl(BlfyConfig.getInstance().getHttpUrl() + url);
        return this;
    }
}

/*
 * Callback for the open-channel query, receiving a result code and text.
 */
package com.quadedex.payment.hpaysdk.interfaces;

/**
 * 开通渠道查询回调，成功时info为渠道数据
 */
public interface HPayResultGetChannelListener {
    void result(String code, String info);
}

/*
 * Delivers open-channel query results to a listener on the Handler's thread: a PayResult2 message
 * forwards its code and message, and any other message counts as success with its object as the
 * channel text.
 */
package com.quadedex.payment.hpaysdk.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quadedex.payment.hpaysdk.common.PayResult2;
import com.quadedex.payment.hpaysdk.common.ResultEnum;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;

/**
 * 开通渠道（P2007）结果处理：成功时把渠道数据交给回调
 */
public class ChannelHandler extends Handler {
    private Context context;
    private HPayResultGetChannelListener listener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(HPayResultGetChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // setListener must be called before a message arrives; a null obj takes the success branch
        // and passes null as the info.
        if (msg.obj instanceof PayResult2) {
            listener.result(((PayResult2) msg.obj).getCode(), ((PayResult2) msg.obj).getMsg());
        } else {
            listener.result(ResultEnum.SUCCSS.getCode(), (String) msg.obj);
        }
    }
}

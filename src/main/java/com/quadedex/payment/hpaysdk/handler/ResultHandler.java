package com.quadedex.payment.hpaysdk.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quadedex.payment.hpaysdk.common.ResultEnum;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;

import java.util.Map;

/**
 * 结果处理器
 */
public class ResultHandler extends Handler{

    private HPayResultListener listener;

    public void setListener(HPayResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        Map resultMap = (Map) msg.obj;
        // 结果码为9000则代表成功
        if (TextUtils.equals(new ResultCodeExtractor(resultMap).extract(), "9000")) {
            listener.result(ResultEnum.SUCCSS.getCode(), "成功");
        } else {
            listener.result(ResultEnum.FAILED.getCode(), "失败");
        }
    }
}

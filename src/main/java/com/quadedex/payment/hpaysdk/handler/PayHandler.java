/*
 * ResultHandler subclass that keeps a Context passed in through setContext.
 */
package com.quadedex.payment.hpaysdk.handler;

import android.content.Context;

/**
 * 支付（P2003）结果处理
 */
public class PayHandler extends ResultHandler {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}

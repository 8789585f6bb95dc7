/*
 * ResultHandler subclass that keeps a Context passed in through setContext.
 */
package com.quadedex.payment.hpaysdk.handler;

import android.content.Context;

/**
 * 校验（P2010）结果处理
 */
public class VerifyHandler extends ResultHandler {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}

/*
 * Single contract for starting a payment of a given amount, with one callback for the payment
 * result and one for the business result.
 */
package com.dallavan.paylib.inter;

import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;

public interface IPay {
    void doPay(double amount, IPayResultCallBack payResultCallBack, IBusResultCallback busResultCallback);
}

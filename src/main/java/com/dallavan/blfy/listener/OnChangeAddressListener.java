/*
 * Hands the choice of address to the implementer, which reports the selection through the supplied
 * callback.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.callback.OnSelectAddressCallBack;

/**
 * 切换邮寄地址（由宿主选择，结果经回调返回）
 */
public interface OnChangeAddressListener {
    void changeAddress(OnSelectAddressCallBack onSelectAddressCallBack);
}

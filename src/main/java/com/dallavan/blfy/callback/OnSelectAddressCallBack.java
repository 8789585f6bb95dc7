package com.dallavan.blfy.callback;

import androidx.annotation.NonNull;

import com.dallavan.blfy.model.BlfyAddressVo;

/**
 * 选择邮寄地址的回调
 */
public interface OnSelectAddressCallBack {
    /**
     * 选择邮寄地址
     *
     * @param addressVo 需要寄送的地址
     */
    void selectAddress(@NonNull BlfyAddressVo addressVo);
}

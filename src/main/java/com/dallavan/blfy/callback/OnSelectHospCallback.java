/*
 * Receives the code and display name of the hospital a user picked.
 */
package com.dallavan.blfy.callback;

/**
 * 选择医院回调
 */
public interface OnSelectHospCallback {
    void setHosp(String hospCode, String hospName);
}

/*
 * Hands the choice of hospital to the implementer, which reports the selection through the
 * supplied callback.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.callback.OnSelectHospCallback;

/**
 * 选择医院（JKCS，由宿主选择，结果经回调返回）
 */
public interface OnSelectHospListener {
    void selectHosp(OnSelectHospCallback onSelectHospCallback);
}

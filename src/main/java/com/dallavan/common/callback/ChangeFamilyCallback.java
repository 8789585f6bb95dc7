package com.dallavan.common.callback;

import com.dallavan.common.model.FamilyVo;

/**
 * 切换当前就诊人
 */


public interface ChangeFamilyCallback {
    /**
     * 切换就诊人成功
     * @param vo 切换的就诊人
     */
    public void onChangeFamilySucceed(FamilyVo vo);
}

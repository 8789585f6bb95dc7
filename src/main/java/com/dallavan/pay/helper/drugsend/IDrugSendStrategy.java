/*
 * Contract for a drug delivery mode: show or hide its panel, validate its input and supply its
 * extra submission data.
 */
package com.dallavan.pay.helper.drugsend;

import com.dallavan.pay.model.DrugSendExtraDataVo;

public interface IDrugSendStrategy {
    /**
     * 获取取药方式（1：快递 2：自取）
     */
    int getSendType();

    void showLayout();

    void hideLayout();

    boolean isDataCompleted();

    DrugSendExtraDataVo getExtraDataVo();
}

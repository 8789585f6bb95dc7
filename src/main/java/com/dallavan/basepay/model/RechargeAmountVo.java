/*
 * Selectable recharge amount, displayed with a 元 suffix, e.g. 100 gives "100元".
 */
package com.dallavan.basepay.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选的充值金额
 */
public class RechargeAmountVo {
    public int amount;
    public boolean isSelected;

    public String getAmount() {
        return amount + "元";
    }

    /**
     * 未配置时的默认金额
     */
    public static List<RechargeAmountVo> getAmountList() {
        // Builds a new list on each call, so none of the five entries starts selected and callers
        // may change them freely.
        List<RechargeAmountVo> list = new ArrayList<>();
        for (int amount : new int[]{50, 100, 200, 500, 1000}) {
            RechargeAmountVo vo = new RechargeAmountVo();
            vo.amount = amount;
            list.add(vo);
        }
        return list;
    }
}

/*
 * One fee category with its amount and cost lines, plus an expansion flag for list display.
 */
package com.dallavan.dischargesettlement.model;

import java.util.List;

/**
 * 出院费用分类
 */
public class CyjsDetailCostGroupVo {
    public String chargeName;//费用类别
    public double amount;//金额
    public boolean isExpanded;
    public List<CyjsDetailCostChildVo> costList;
}

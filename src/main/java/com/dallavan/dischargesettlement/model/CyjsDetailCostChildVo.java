package com.dallavan.dischargesettlement.model;

/**
 * 出院费用明细
 */
public class CyjsDetailCostChildVo {
    public String costName;//项目名称
    public double costUnitPrice;//单价
    public String costQuantity;//数量
    public String costUnit;//单位
    public double costSubtotal;//小计
}

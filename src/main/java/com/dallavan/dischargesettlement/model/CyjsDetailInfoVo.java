/*
 * Settlement info inherited from CyjsInfoVo plus the per-category cost groups.
 */
package com.dallavan.dischargesettlement.model;

import java.util.List;

/**
 * 出院费用详情：结算信息与分类明细
 */
public class CyjsDetailInfoVo extends CyjsInfoVo {
    public List<CyjsDetailCostGroupVo> mainCostList;
}

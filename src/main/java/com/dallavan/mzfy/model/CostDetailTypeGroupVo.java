/*
 * Holds one fee group with its total, type and date, its child items in details, and an isExpand
 * flag.
 */
package com.dallavan.mzfy.model;

import java.util.List;

public class CostDetailTypeGroupVo {

    public double totalFee;
    public String feeTypeName;
    public String feeNo;
    public String feeDate;
    public String feeTypeCode;
    public List<CostDetailTypeChildVo> details;
    public boolean isExpand;
}

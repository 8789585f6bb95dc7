/*
 * Public-field data holder for one item inside a fee group, with name, specification, price,
 * dosage, usage, frequency and days; CostDetailTypeGroupVo collects these in its details list.
 */
package com.dallavan.mzfy.model;

public class CostDetailTypeChildVo {

    public String itemCode;
    public String itemName;
    public String specification;
    public String itemNumber;
    public String dosageUnit;
    public double price;
    public double totalFee;
    public String dosage;
    public String usage;
    public String usageCode;
    public String frequency;
    public String frequencyCode;
    public int groupNo;
    public int days;
    public String decoctionDesc;
    public String remark;
}

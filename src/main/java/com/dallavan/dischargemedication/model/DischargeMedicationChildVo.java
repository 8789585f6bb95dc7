/*
 * Holds one discharge medication line as public string fields and turns them into display text,
 * giving an empty string for missing values.
 */
package com.dallavan.dischargemedication.model;

import android.text.TextUtils;

public class DischargeMedicationChildVo {
    public String itemCode;
    public String itemName;
    public String itemNumber;
    public String itemType;
    public String recipeNumber;
    public String itemRemark;
    public String drugDose;
    public String specifications;
    public String doseUnit;
    public String frequencyName;
    public String usageName;
    public String unit;
    public String price;
    public String fee;
    public String decoctionCode;

    public String getItemName() {
        return TextUtils.isEmpty(itemName) ? "" : itemName;
    }

    public String getItemNumber() {

        // Type "3" shows the bare number. Other types add the unit, so itemNumber "2" with unit
        // "box" gives "2box". A null unit adds nothing.
        if ("3".equals(itemType)) {// 类型 3 不追加单位
            return TextUtils.isEmpty(itemNumber) ? "" : itemNumber;
        } else {
            return TextUtils.isEmpty(itemNumber) ? "" : (itemNumber + (unit == null ? "" : unit));
        }

    }


    public String getUseMehod() {
        // Each present part is followed by a space, so "bid" and "oral" give "bid oral " with a
        // trailing space. With neither part present the result is "".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(frequencyName)) {
            builder.append(frequencyName).append(" ");
        }
        if (!TextUtils.isEmpty(usageName)) {
            builder.append(usageName).append(" ");
        }

        return builder.toString();
    }


}

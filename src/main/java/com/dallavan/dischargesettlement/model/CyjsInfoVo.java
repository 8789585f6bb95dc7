/*
 * Holds a patient's discharge settlement data as raw fields and turns them into display strings.
 * Codes become labels, empty values become empty strings, amounts pass through SpannableUtil and
 * are reduced to plain text, and dates are cut to ten characters.
 */
package com.dallavan.dischargesettlement.model;

import android.text.TextUtils;

import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.dischargesettlement.R;

/**
 * 出院结算信息VO
 */

public class CyjsInfoVo {
    public String patientCode;//病人唯一标识
    public String hospitalCode;//院区编码
    public String departmentCode;//科室编码
    public String inHospitalRecordNumber;//住院号
    public String patientName;//患者姓名
    public String patientSex;//性别
    public String hospitalName;//院区名称
    public String departmentName;//科室名称
    public String wardNumber;//病房
    public String patientAge;//年龄
    public String costType;//费别
    public String days;//住院天数
    public String hospitalizedDate;//入院日期
    public String leaveHospitalDate;//出院日期
    public double totalCost;//总费用
    public double depositCost;//已交押金
    public double medicalExpensesCost;//医保统筹
    public double paymentPendingCost;//待缴费
    public String hospitalizedDiagnosis;//入院诊断
    public String leaveHospitalDiagnosis;//出院诊断

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give an empty string rather than a bare
     * "岁".
     */
    public String getAge() {
        if (!TextUtils.isEmpty(patientAge))
            return StringUtil.appendStr(patientAge, "岁");
        return "";
    }

    /**
     * Only "1" and "2" map to a sex label; null or any other code gives "未知".
     */
    public String getSex() {
        if ("1".equals(patientSex)) {
            return "男";
        } else if ("2".equals(patientSex)) {
            return "女";
        } else {
            return "未知";
        }
    }

    public String getCostType() {
        if ("01".equals(costType)) {
            return "自费";
        } else if ("02".equals(costType)) {
            return "医保";
        }
        return "未知";
    }

    /**
     * Both dates go through getDate, so a null hospitalizedDate or leaveHospitalDate throws
     * NullPointerException.
     */
    public String getHospitalDate() {
        return StringUtil.appendStr(getDate(hospitalizedDate), "—", getDate(leaveHospitalDate));
    }

    public String getWardNumber() {
        if (!TextUtils.isEmpty(wardNumber))
            return StringUtil.appendStr("病房", wardNumber, "房");
        return "";
    }

    public String getHospitalDays() {
        if (!TextUtils.isEmpty(days)) {
            return ContextUtil.getContext().getString(R.string.inhospital_days, days);
        }
        return "";
    }

    public String getTotalCost() {
        return SpannableUtil.getRMBSpannable(totalCost, 16, 16).toString();
    }

    public String getDepositCost() {
        return SpannableUtil.getRMBSpannable(depositCost, 16, 16).toString();
    }

    public String getMedicalExpensesCost() {
        return SpannableUtil.getRMBSpannable(medicalExpensesCost, 16, 16).toString();
    }

    public String getPaymentPendingCost() {
        return SpannableUtil.getRMBSpannable(paymentPendingCost, 16, 16).toString();
    }

    /**
     * Computed as deposit plus insurance minus total. For example, deposit 1000, insurance 300 and
     * total 1200 give 100, and a shortfall shows as a negative amount.
     */
    public String getBackCost() {
        return SpannableUtil.getRMBSpannable(depositCost + medicalExpensesCost - totalCost, 16, 16).toString();
    }

    /**
     * The comparison is strict: when deposit plus insurance exactly equals the total, this returns
     * false.
     */
    public boolean isNeedOwnCost() {
        return depositCost + medicalExpensesCost < totalCost;
    }

    /**
     * A value longer than 10 characters keeps only its first 10, and shorter values pass through
     * unchanged.
     */
    public String getDate(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }
}

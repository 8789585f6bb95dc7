/*
 * Serializable summary of one application. Its helpers turn the numeric audit and pay codes into
 * display text, a color resource and boolean checks.
 */
package com.dallavan.blfy.model;

import com.dallavan.blfy.R;

import java.io.Serializable;

/**
 * 病历复印申请记录
 */
public class BlfyApplyRecordVo implements Serializable {
    public String copyApplyRecordId;
    public String patientName;
    public String hospitalName;
    public String visitingDepartmentName;
    public long applicationDate; // 申请时间（毫秒）
    /**
     * 审核状态：0 待审核，1 审核通过，2 审核未通过，3 已取消
     */
    public int auditStatus;
    public int payStatus; // 0 未支付，1 已支付
    public double totalCost; // 审核通过后的应付金额
    public long copyApplyPayTimeEnd; // 列表返回时距缴费截止的秒数
    public long localCurrentTime; // 列表返回的本地时间（毫秒）
    public long payLeftTime; // 去缴费时剩余的秒数

    public String getStatus() {
        // Any audit code other than 0, 1 or 2, not only 3, falls through to the cancelled text.
        switch (auditStatus) {
            case 0:
                return "待审核";
            case 1:
                return "审核通过";
            case 2:
                return "审核未通过";
            default:
                return "已取消";
        }
    }

    public int getStatusColor() {
        // Passed uses the main color, rejected uses deep orange, and pending or cancelled use the
        // tips color; for example, auditStatus 3 gives R.color.text_tips.
        return isCheckPassed() ? R.color.blfy_main : isRejected() ? R.color.deep_orange : R.color.text_tips;
    }

    public String getPayStatusStr() {
        // Any payStatus other than 1 reads as unpaid here, while isUnPay is true only for exactly
        // 0.
        return payStatus == 1 ? "已支付" : "未支付";
    }

    public boolean isUnChecked() {
        return auditStatus == 0;
    }

    public boolean isRejected() {
        return auditStatus == 2;
    }

    public boolean isCheckPassed() {
        return auditStatus == 1;
    }

    public boolean isUnPay() {
        return payStatus == 0;
    }
}

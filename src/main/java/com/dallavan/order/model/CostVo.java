/*
 * Parcelable line item from an order's payment details, with every value kept as a string.
 * isExecuted is true only for executionStatus "2"; null or any other value counts as not executed.
 */
package com.dallavan.order.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单的缴费明细（检验、检查订单中即为一个执行项目）
 */
public class CostVo implements Parcelable {
    public String costName;//项目名称
    public String cost;//金额
    public String execute;//执行科室
    public String remark;//执行地点
    public String executionStatus;//执行状态 2为已执行

    public boolean isExecuted() {
        return "2".equals(executionStatus);
    }

    public CostVo() {
    }

    /**
     * Must read in the same order writeToParcel writes: costName, cost, execute, remark,
     * executionStatus. Changing one side without the other shifts every later field.
     */
    protected CostVo(Parcel in) {
        costName = in.readString();
        cost = in.readString();
        execute = in.readString();
        remark = in.readString();
        executionStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(costName);
        dest.writeString(cost);
        dest.writeString(execute);
        dest.writeString(remark);
        dest.writeString(executionStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CostVo> CREATOR = new Creator<CostVo>() {
        @Override
        public CostVo createFromParcel(Parcel in) {
            return new CostVo(in);
        }

        @Override
        public CostVo[] newArray(int size) {
            return new CostVo[size];
        }
    };
}

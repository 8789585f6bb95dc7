/*
 * Parcelable order used for drug delivery, lab test and exam lists. Drug orders derive their
 * status text and color from takeWay and the matching pending count. Test and exam orders derive
 * theirs from executionStatus. Payment details travel as a typed list of CostVo.
 */
package com.dallavan.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.order.R;

import java.util.List;

/**
 * 我的订单（药品配送、检验项目、检查项目）
 */
public class OrderVo implements Parcelable {
    public String costDate;//缴费时间
    public String emergencyNumber;//就诊流水号
    public String invoiceNumber;//发票号
    public String amount;//合计金额
    public String takeWay;//取药方式 1:快递到家 2:到院自取
    public String pharmacyId;//取药药房
    public int toTakeNumber;//待取药数量
    public int sendingNumber;//配送中数量
    public String executionStatus;//执行状态 2为已执行
    public String barCode;//执行条码
    public String mattersNeedingAttention;//注意事项
    public List<CostVo> costList;//缴费明细

    /**
     * Only "1" means home delivery; null or any other takeWay is treated as pickup at the
     * hospital.
     */
    public boolean isSendToHome() {
        return "1".equals(takeWay);
    }

    public String getSendType() {
        return isSendToHome() ? "快递到家" : "到院自取";
    }

    public int getToTakeNumber() {
        return toTakeNumber;
    }

    public int getSendingNumber() {
        return sendingNumber;
    }

    /**
     * Only the count for the chosen way is checked. Delivery with sendingNumber 2 gives 配送中, and
     * pickup with toTakeNumber 0 gives 已取药.
     */
    public String getDrugSendStatus() {
        if (isSendToHome()) {
            return sendingNumber > 0 ? "配送中" : "已收货";
        }
        return toTakeNumber > 0 ? "待取药" : "已取药";
    }

    /**
     * Follows the same rule as getDrugSendStatus: a pending count above zero gets deep_orange,
     * otherwise text_tips. The result is a color resource id, not a color value.
     */
    public int getDreugSendStatusColor() {
        return (isSendToHome() ? sendingNumber : toTakeNumber) > 0 ? R.color.deep_orange : R.color.text_tips;
    }

    public boolean isExecutedStatus() {
        return "2".equals(executionStatus);
    }

    public String getCheckInspectStatus() {
        return isExecutedStatus() ? "已执行" : "未执行";
    }

    /**
     * Reversed from the drug colors: executed ("2") gets the muted text_tips, and anything else
     * gets deep_orange.
     */
    public int getStatusColor() {
        return isExecutedStatus() ? R.color.text_tips : R.color.deep_orange;
    }

    public OrderVo() {
    }

    protected OrderVo(Parcel in) {
        costDate = in.readString();
        emergencyNumber = in.readString();
        invoiceNumber = in.readString();
        amount = in.readString();
        takeWay = in.readString();
        pharmacyId = in.readString();
        toTakeNumber = in.readInt();
        sendingNumber = in.readInt();
        executionStatus = in.readString();
        barCode = in.readString();
        mattersNeedingAttention = in.readString();
        // A null costList written by writeTypedList comes back as null, not as an empty list.
        costList = in.createTypedArrayList(CostVo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(costDate);
        dest.writeString(emergencyNumber);
        dest.writeString(invoiceNumber);
        dest.writeString(amount);
        dest.writeString(takeWay);
        dest.writeString(pharmacyId);
        dest.writeInt(toTakeNumber);
        dest.writeInt(sendingNumber);
        dest.writeString(executionStatus);
        dest.writeString(barCode);
        dest.writeString(mattersNeedingAttention);
        dest.writeTypedList(costList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderVo> CREATOR = new Creator<OrderVo>() {
        @Override
        public OrderVo createFromParcel(Parcel in) {
            return new OrderVo(in);
        }

        @Override
        public OrderVo[] newArray(int size) {
            return new OrderVo[size];
        }
    };
}

/*
 * Holds one billed item with its merged-group data and execution status. It copies all eight
 * fields through a Parcel and answers whether the item has been executed.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayedItemVo implements Parcelable {

    public String itemName;// 项目名称
    public String itemCode;// 项目编码
    public String mergingName;// 合并项目名称
    /**
     * Unlike the other codes, mergingCode is an int and is parcelled with writeInt.
     */
    public int mergingCode;// 合并项目编码
    public String executionStatus;// 执行状态 1为已申请，2为已执行，3为已录结果，0为其他
    public String remark;// 备注
    public String execute;// 查看执行情况使用
    public boolean isLast; // #--自加颜色绘制 在同一个父节点集合中自身为最后一个子节点 0:否 1:是

    protected PayedItemVo(Parcel in) {
        itemName = in.readString();
        itemCode = in.readString();
        mergingName = in.readString();
        mergingCode = in.readInt();
        executionStatus = in.readString();
        remark = in.readString();
        execute = in.readString();
        // isLast travels as one byte, 1 for true; any nonzero byte reads back as true.
        isLast = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeString(itemCode);
        dest.writeString(mergingName);
        dest.writeInt(mergingCode);
        dest.writeString(executionStatus);
        dest.writeString(remark);
        dest.writeString(execute);
        dest.writeByte((byte) (isLast ? 1 : 0));
    }

    /**
     * True only when executionStatus is exactly the string "2"; "1", "3", "0" and null all give
     * false. The null case throws nothing because equals is called on the literal.
     */
    public boolean isExecuted() {
        return "2".equals(executionStatus);
    }

    public PayedItemVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayedItemVo> CREATOR = new Creator<PayedItemVo>() {
        @Override
        public PayedItemVo createFromParcel(Parcel in) {
            return new PayedItemVo(in);
        }

        @Override
        public PayedItemVo[] newArray(int size) {
            return new PayedItemVo[size];
        }
    };
}

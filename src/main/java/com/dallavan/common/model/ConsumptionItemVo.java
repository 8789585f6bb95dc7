/*
 * Describes one payment record with content, amount, time, order number, channel code and a
 * last-item flag, maps the channel code to a display label, and is Parcelable, with writeToParcel
 * and the Parcel constructor sharing one field order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumptionItemVo implements Parcelable {

    /** 缴费内容 */
    public String  itemName;
    /** 缴费金额 */
    public String itemAmount;
    /** 缴费时间 */
    public String  itemTime;
    /** 订单号 */
    public String tradeNo;
    /** 缴费渠道 1：支付宝，2：微信，3：银联 */
    public int  payMode;
    /** 是否是最后一个 */
    public boolean isLastOne;

    public String getPayTypeStr(){

        // Codes 1 to 3 map to the three channel labels; any other code, including the default 0 of
        // an unset field, gives an empty string rather than null, so callers can show the result
        // directly.
        String PayTypeStr = "";
        switch (payMode){
            case 1:
                PayTypeStr =  "支付宝";
                break;
            case 2:
                PayTypeStr = "微信";
                break;
            case 3:
                PayTypeStr = "银联";
                break;
            default:
                break;
        }

        return PayTypeStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.itemAmount);
        dest.writeString(this.itemTime);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.payMode);
        // The flag is sent as a single byte, 1 for true and 0 for false; the constructor reads any
        // non-zero byte back as true, so the byte must stay at the same position in both.
        dest.writeByte(this.isLastOne ? (byte) 1 : (byte) 0);
    }

    public ConsumptionItemVo() {
    }

    protected ConsumptionItemVo(Parcel in) {
        this.itemName = in.readString();
        this.itemAmount = in.readString();
        this.itemTime = in.readString();
        this.tradeNo = in.readString();
        this.payMode = in.readInt();
        this.isLastOne = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConsumptionItemVo> CREATOR = new Parcelable.Creator<ConsumptionItemVo>() {
        @Override
        public ConsumptionItemVo createFromParcel(Parcel source) {
            return new ConsumptionItemVo(source);
        }

        @Override
        public ConsumptionItemVo[] newArray(int size) {
            return new ConsumptionItemVo[size];
        }
    };
}

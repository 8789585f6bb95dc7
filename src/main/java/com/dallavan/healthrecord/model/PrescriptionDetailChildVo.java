/*
 * Holds one drug line inside a prescription: drug identity, dosage, frequency, usage and pricing.
 * It can be passed as a Parcelable. The helper getters build the display text for western and
 * herbal drug rows from several fields. writeToParcel and the Parcel constructor handle the 23
 * fields in the same fixed order, mixing strings, doubles and one int.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.common.util.StringUtil;

public class PrescriptionDetailChildVo implements Parcelable {
    public String drugId;//药品编码
    public String drugName;//药品名称
    public String factoryId;//厂家编码
    public String factoryName;//厂家名称
    /**
     * The numeric fields dose, price, defaultDose and drugDose are doubles and takeDays is an int,
     * so they default to 0 rather than null when absent.
     */
    public double dose;//单次剂量
    public String quantity;//数量
    public int takeDays;//服药天数
    public String frequencyName;//频次名称
    public String frequencyCode;//频次编码
    public String usageCode;//用法编码
    public String usageName;//用法名称
    public String decoctionCode;//煎法编码
    public String groupNumber;//组号
    public String sortNumber;//顺序号
    public String remark;//备注
    public String drugNumber;//支数
    public String boilSign;//是否煎药
    public String specifications;//药品规格
    public String unit;//药品单位
    public double price;//单价
    public double defaultDose;//默认剂量
    public String doseUnit;//剂量单位
    public double drugDose;//用药计量

    //西药名称+规格
    public String getWesternDrugNameAndSpecifications() {
        // Joins the name and specification with a single space.
        return new StringBuilder(drugName).append(" ").append(specifications).toString();
    }

    //西药药品数量
    public String getWesternDrugQuantity() {
        // The quantity and the unit are passed to StringUtil.appendObj in that order.
        return StringUtil.appendObj(quantity, unit);
    }

    //中药饮片的名称，为空时返回空字符串
    public String getHerbalDrugName() {
        // A null name becomes "", so the caller never receives null.
        return TextUtils.isEmpty(drugName) ? "" : drugName;
    }

    //中药饮片的剂数,为空字符串无剂数
    public String getHerbalDrugNum() {
        // A null or empty drugNumber gives "", so no count is shown. Otherwise the value gets the
        // 帖 suffix, for example "7" becomes 7 and 帖.
        if (TextUtils.isEmpty(drugNumber))
            return "";
        return StringUtil.appendStr(drugNumber, "帖");
    }

    public String getDrugUsage() {
        // The parts are passed in display order: the dose per use with its unit, the literal
        // "/次，", the frequency name, "，" and the usage name.
        return StringUtil.appendObj(drugDose, doseUnit, "/次，", frequencyName, "，", usageName);
    }

    public PrescriptionDetailChildVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field's type decides which method writes it, and the Parcel constructor must use the
     * matching read method at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drugId);
        dest.writeString(this.drugName);
        dest.writeString(this.factoryId);
        dest.writeString(this.factoryName);
        dest.writeDouble(this.dose);
        dest.writeString(this.quantity);
        dest.writeInt(this.takeDays);
        dest.writeString(this.frequencyName);
        dest.writeString(this.frequencyCode);
        dest.writeString(this.usageCode);
        dest.writeString(this.usageName);
        dest.writeString(this.decoctionCode);
        dest.writeString(this.groupNumber);
        dest.writeString(this.sortNumber);
        dest.writeString(this.remark);
        dest.writeString(this.drugNumber);
        dest.writeString(this.boilSign);
        dest.writeString(this.specifications);
        dest.writeString(this.unit);
        dest.writeDouble(this.price);
        dest.writeDouble(this.defaultDose);
        dest.writeString(this.doseUnit);
        dest.writeDouble(this.drugDose);
    }

    /**
     * Mirrors writeToParcel: same order, same read type per field. A mismatch such as readInt for
     * a double would throw off every field after it.
     */
    protected PrescriptionDetailChildVo(Parcel in) {
        this.drugId = in.readString();
        this.drugName = in.readString();
        this.factoryId = in.readString();
        this.factoryName = in.readString();
        this.dose = in.readDouble();
        this.quantity = in.readString();
        this.takeDays = in.readInt();
        this.frequencyName = in.readString();
        this.frequencyCode = in.readString();
        this.usageCode = in.readString();
        this.usageName = in.readString();
        this.decoctionCode = in.readString();
        this.groupNumber = in.readString();
        this.sortNumber = in.readString();
        this.remark = in.readString();
        this.drugNumber = in.readString();
        this.boilSign = in.readString();
        this.specifications = in.readString();
        this.unit = in.readString();
        this.price = in.readDouble();
        this.defaultDose = in.readDouble();
        this.doseUnit = in.readString();
        this.drugDose = in.readDouble();
    }

    public static final Parcelable.Creator<PrescriptionDetailChildVo> CREATOR = new Parcelable.Creator<PrescriptionDetailChildVo>() {
        @Override
        public PrescriptionDetailChildVo createFromParcel(Parcel source) {
            return new PrescriptionDetailChildVo(source);
        }

        @Override
        public PrescriptionDetailChildVo[] newArray(int size) {
            return new PrescriptionDetailChildVo[size];
        }
    };
}

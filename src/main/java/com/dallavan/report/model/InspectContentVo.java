/*
 * Describes one lab test item and turns its result into colored display text. getResult joins
 * result and resultUnit, picks a color resource from the abnormal code, and leaves span building
 * to SpannableUtil. The remaining methods write the five string fields to a Parcel and read them
 * back in one fixed order.
 */
package com.dallavan.report.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.dallavan.common.util.SpannableUtil;
import com.dallavan.report.R;

/**
 * 检验项目详情
 */
public class InspectContentVo implements Parcelable {
    public String result;//检验结果
    public String refRange;//参考范围
    public String itemName;//项目名称
    public String abnormal;//正常/阳性  0-正常 1-高 2-低 Y-阳性  N-阴性
    public String resultUnit;//结果单位

    /**
     * Codes "0", "1" and "2" show result plus unit, with an arrow for high or low. "Y" and "N"
     * show only the single character. Any other code, or a null one, returns the plain text with
     * no color.
     */
    public SpannableStringBuilder getResult(Context context) {//结果偏高、偏低或阳性显示红色，正常或阴性显示主文字色
        String res = result + resultUnit;
        int color;
        // A null code is mapped to the empty string because switching on a null String throws
        // NullPointerException; the empty string matches no case and falls through to the
        // uncolored return.
        switch (abnormal == null ? "" : abnormal) {
            case "0":
                color = ContextCompat.getColor(context, R.color.text_primary);
                return SpannableUtil.getColorSpannableStr(res, 0, res.length(), color);
            case "1":
                // Example: result 5.2, unit mmol/L and code 1 give "5.2mmol/L ↑", eleven
                // characters, all red because the span runs to res.length() after the arrow is
                // appended.
                res += " ↑";
                color = ContextCompat.getColor(context, R.color.red);
                return SpannableUtil.getColorSpannableStr(res, 0, res.length(), color);
            case "2":
                res += " ↓";
                color = ContextCompat.getColor(context, R.color.red);
                return SpannableUtil.getColorSpannableStr(res, 0, res.length(), color);
            case "Y":
                res = "阳";
                color = ContextCompat.getColor(context, R.color.red);
                // The span end is fixed at 1 because res has been replaced by a single character,
                // which discards the numeric result and unit.
                return SpannableUtil.getColorSpannableStr(res, 0, 1, color);
            case "N":
                res = "阴";
                color = ContextCompat.getColor(context, R.color.text_primary);
                return SpannableUtil.getColorSpannableStr(res, 0, 1, color);
        }
        return new SpannableStringBuilder(res);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(refRange);
        dest.writeString(itemName);
        dest.writeString(abnormal);
        dest.writeString(resultUnit);
    }

    public InspectContentVo() {
    }

    /**
     * Field order must match writeToParcel exactly, or later values land in the wrong fields.
     */
    protected InspectContentVo(Parcel in) {
        result = in.readString();
        refRange = in.readString();
        itemName = in.readString();
        abnormal = in.readString();
        resultUnit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InspectContentVo> CREATOR = new Creator<InspectContentVo>() {
        @Override
        public InspectContentVo createFromParcel(Parcel in) {
            return new InspectContentVo(in);
        }

        @Override
        public InspectContentVo[] newArray(int size) {
            return new InspectContentVo[size];
        }
    };
}

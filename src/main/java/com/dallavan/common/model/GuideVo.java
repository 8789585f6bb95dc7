/*
 * Describes one guide entry and builds the query string for a route request from it: matchingType
 * picks the parameter name, matchingParameter picks between the stored parameterValue and a
 * caller-supplied default, and encode escapes the chosen value. showGuide reports whether
 * moduleStatus is 1. The class is Parcelable, with writeToParcel and the Parcel constructor
 * sharing one field order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.reactivex.annotations.Nullable;

public class GuideVo implements Parcelable {

    public int id;
    public String hospitalCode;
    public String moduleCode;
    public String moduleName;
    public int guideCode;
    public String guideName;
    /** 1:poiName 2:hisName */
    public int matchingType;
    /** 1:默认值 2自定义值 */
    public int matchingParameter;
    /** 参数值*/
    public String parameterValue;
    public int moduleStatus;
    public String gmtCreate;

    public boolean showGuide(){

        return moduleStatus == 1;
    }

    private boolean isDefine(){

        return matchingParameter == 2;
    }

    public String getUrlParams(@Nullable String defaultValueName){
        // Type 1 gives "type=routeWithPoiName&poiName=...", type 2 gives
        // "type=routeWithHisName&hisName=...", and any other type gives an empty string. When
        // matchingParameter is 2 the stored parameterValue is used, otherwise defaultValueName, so
        // type 1 with parameter 1 and default "A B" gives "type=routeWithPoiName&poiName=A%20B".
        if (matchingType == 1) {
            return "type=routeWithPoiName&poiName=" + encode(isDefine() ? parameterValue : defaultValueName);
        } else if (matchingType == 2) {
            return "type=routeWithHisName&hisName=" + encode(isDefine() ? parameterValue : defaultValueName);
        } else {
            return "";
        }
    }

    /**
     * Escapes only what would end or alter the query value (% & # + and space); other text,
     * Chinese included, is put in as it is.
     */
    private static String encode(String value){
        if (value == null) {
            return null;
        }
        // "%" is replaced first so that the "%" added by the later escapes is not escaped again;
        // "a%&" becomes "a%25%26".
        return value.replace("%", "%25").replace("&", "%26").replace("#", "%23")
                .replace("+", "%2B").replace(" ", "%20");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.moduleCode);
        dest.writeString(this.moduleName);
        dest.writeInt(this.guideCode);
        dest.writeString(this.guideName);
        dest.writeInt(this.matchingType);
        dest.writeInt(this.matchingParameter);
        dest.writeString(this.parameterValue);
        dest.writeInt(this.moduleStatus);
        dest.writeString(this.gmtCreate);
    }

    public GuideVo() {
    }

    protected GuideVo(Parcel in) {
        this.id = in.readInt();
        this.hospitalCode = in.readString();
        this.moduleCode = in.readString();
        this.moduleName = in.readString();
        this.guideCode = in.readInt();
        this.guideName = in.readString();
        this.matchingType = in.readInt();
        this.matchingParameter = in.readInt();
        this.parameterValue = in.readString();
        this.moduleStatus = in.readInt();
        this.gmtCreate = in.readString();
    }

    public static final Parcelable.Creator<GuideVo> CREATOR = new Parcelable.Creator<GuideVo>() {
        @Override
        public GuideVo createFromParcel(Parcel source) {
            return new GuideVo(source);
        }

        @Override
        public GuideVo[] newArray(int size) {
            return new GuideVo[size];
        }
    };
}

/*
 * Holds one navigation setting as sent by the server and turns a place name into the query string
 * for the route page. showGuide and getUrlParams read the matching fields to decide whether
 * guidance is enabled, which route type to use, and whether to send the given name or the stored
 * parameterValue. The record is Parcelable, so writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.dallavan.operationsearch.model;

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
    public int matchingType;//	匹配类型：1：站点名称 2：HIS
    public int matchingParameter;//匹配参数：1：页面信息 2：自定义参数

    public String parameterValue;
    public int moduleStatus;
    public String gmtCreate;

    /**
     * 模块状态（1：启用 2：禁用)
     */
    public boolean showGuide() {
        return moduleStatus == 1;
    }

    /**
     * True when a custom parameter is configured, in which case getUrlParams ignores the caller's
     * name and sends parameterValue instead.
     */
    private boolean isDefine() {
        return matchingParameter == 2;
    }

    /**
     * For example, matchingType 1, matchingParameter 1 and name "A" give
     * "type=routeWithPoiName&poiName=A". A null name becomes the text "null".
     */
    public String getUrlParams(@Nullable String name) {
        // Any matchingType other than 1 or 2 leaves this empty, so the caller gets an empty query.
        // Example: type 2, parameter 2 and parameterValue "B C" give
        // "type=routeWithHisName&hisName=B%20C".
        String params = "";
        if (matchingType == 1) {//	站点名称
            params = "type=routeWithPoiName&poiName=" + encode(isDefine() ? parameterValue : name);
        } else if (matchingType == 2) {// HIS
            params = "type=routeWithHisName&hisName=" + encode(isDefine() ? parameterValue : name);
        }
        return params;
    }

    /**
     * Escapes only what would end or alter the query value (% & # + and space); other text,
     * Chinese included, is put in as it is.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        // The percent sign must be replaced first. Otherwise "a&b" would first become "a%26b" and
        // then "a%2526b".
        return value.replace("%", "%25").replace("&", "%26").replace("#", "%23")
                .replace("+", "%2B").replace(" ", "%20");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order. The Parcel constructor reads them back in exactly this
     * order and with these types, so adding a field means changing both.
     */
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

    /**
     * Parcelable requires this to rebuild GuideVo instances and arrays from a Parcel.
     */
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

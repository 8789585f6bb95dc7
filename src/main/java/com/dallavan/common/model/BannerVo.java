/*
 * Carries one banner's display and link data, turns its link type and module id into a small JSON
 * string for click handling, and is Parcelable. Ints, longs and strings are written and read in
 * one fixed interleaved order, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerVo implements Parcelable {

    /** 1为地址 2为模块 */
    public int bannerLinkType;
    public int bannerType;
    public String bannerTitle;
    /** id */
    public int bannerId;
    public long createTime;
    /** 发布时间 */
    public long bannerReleaseTime;
    /** 发布人 */
    public String bannerReleasePerson;
    /** 图片 */
    public String bannerUrl;
    /** 范围 */
    public String bannerApplicationScope;
    public int bannerState;
    /** 模块id bannerLinkType为2时才有的功能是跳模块 */
    public String moduleId;
    /** 地址  bannerLinkType为1时才有 跳地址*/
    public String bannerLinkUrl;

    /**
     * 点击事件跳转类型 跳转方式
     */
    public String getParameters() {
        // Builds {"linkType": bannerLinkType, "linkTarget": moduleId}, so type 2 with moduleId "7"
        // gives {"linkType":2,"linkTarget":"7"}; bannerLinkUrl is never included, and a null
        // moduleId leaves linkTarget out because JSONObject.put with a null value removes the key.
        // On a JSONException the trace is printed and null is returned, so callers must handle
        // null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("linkType", bannerLinkType);
            jsonObject.put("linkTarget", moduleId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must match the read at the same position in the Parcel constructor,
        // since Parcel values carry no field names; a new field has to be added at the same place
        // in both.
        dest.writeInt(this.bannerLinkType);
        dest.writeInt(this.bannerType);
        dest.writeString(this.bannerTitle);
        dest.writeInt(this.bannerId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.bannerReleaseTime);
        dest.writeString(this.bannerReleasePerson);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.bannerApplicationScope);
        dest.writeInt(this.bannerState);
        dest.writeString(this.moduleId);
        dest.writeString(this.bannerLinkUrl);
    }

    public BannerVo() {
    }

    protected BannerVo(Parcel in) {
        this.bannerLinkType = in.readInt();
        this.bannerType = in.readInt();
        this.bannerTitle = in.readString();
        this.bannerId = in.readInt();
        this.createTime = in.readLong();
        this.bannerReleaseTime = in.readLong();
        this.bannerReleasePerson = in.readString();
        this.bannerUrl = in.readString();
        this.bannerApplicationScope = in.readString();
        this.bannerState = in.readInt();
        this.moduleId = in.readString();
        this.bannerLinkUrl = in.readString();
    }

    public static final Parcelable.Creator<BannerVo> CREATOR = new Parcelable.Creator<BannerVo>() {
        @Override
        public BannerVo createFromParcel(Parcel source) {
            return new BannerVo(source);
        }

        @Override
        public BannerVo[] newArray(int size) {
            return new BannerVo[size];
        }
    };
}

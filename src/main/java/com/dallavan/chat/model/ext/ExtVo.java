/*
 * Models the extension data attached to a chat message. It holds who may see the message, the
 * displayStyle that selects the bubble kind (1 to 4), the custom contentType and its detail text,
 * sender info and a jump URL. The is*Msg predicates each test one displayStyle value, and a style
 * outside 1 to 4 matches none of them. Parceling writes and reads the fields in one fixed order,
 * with the user info nested as its own Parcelable.
 */
package com.dallavan.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 扩展字段
 */

public class ExtVo implements Parcelable {

    public List<String> visibleUserName;// 可见用户
    public String[] unVisibleUserName;// 不可见用户

    //消息展示样式，1.普通聊天消息，文本  图片 录音 2.系统消息（居中）  3.自定义消息 4.聊天结束消息
    public int displayStyle;
    public int contentType;//自定义消息内容类型
    public String details;// 自定义消息展示内容

    /**
     * 基础用户信息，名称以及头像
     */
    public ExtUserInfoVo userInfo;
    public String jumpUrl;

    /**
     * 是否是普通聊天消息
     */
    public boolean isCommonMsg() {
        return displayStyle == 1;
    }

    /**
     * 是否是系统消息
     */
    public boolean isSystemMsg() {
        return displayStyle == 2;
    }

    /**
     * 是否为自定义消息
     */
    public boolean isDefineMsg() {
        return displayStyle == 3;
    }

    /**
     * 是否为结束消息
     */
    public boolean isEndMsg() {
        return displayStyle == 4;
    }

    /**
     * 可见用户中是否包含当前用户
     */
    public boolean containsVisibleUser(String userName) {
        // A null or empty list returns false before contains is called, so a message with no
        // visibility list never matches any user.
        if (visibleUserName == null || visibleUserName.size() == 0) {
            return false;
        } else {
            return visibleUserName.contains(userName);
        }
    }

    public ExtVo() {
    }


    /**
     * The read order mirrors writeToParcel. The user info is read with ExtUserInfoVo's class
     * loader so the nested object's class can be resolved. A null written by writeParcelable comes
     * back as null.
     */
    protected ExtVo(Parcel in) {
        visibleUserName = in.createStringArrayList();
        unVisibleUserName = in.createStringArray();
        displayStyle = in.readInt();
        contentType = in.readInt();
        details = in.readString();
        userInfo = in.readParcelable(ExtUserInfoVo.class.getClassLoader());
        jumpUrl = in.readString();
    }

    public static final Creator<ExtVo> CREATOR = new Creator<ExtVo>() {
        @Override
        public ExtVo createFromParcel(Parcel in) {
            return new ExtVo(in);
        }

        @Override
        public ExtVo[] newArray(int size) {
            return new ExtVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The list and the array use different Parcel calls, and each must pair with
        // createStringArrayList and createStringArray respectively.
        parcel.writeStringList(visibleUserName);
        parcel.writeStringArray(unVisibleUserName);
        parcel.writeInt(displayStyle);
        parcel.writeInt(contentType);
        parcel.writeString(details);
        parcel.writeParcelable(userInfo, i);
        parcel.writeString(jumpUrl);
    }
}

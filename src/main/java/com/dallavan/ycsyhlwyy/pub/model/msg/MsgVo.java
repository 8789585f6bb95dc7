/*
 * Holds a message summary, with its type text, title, send time, content and unread count, and
 * passes it between Android components as a Parcelable.
 */
package com.dallavan.ycsyhlwyy.pub.model.msg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgVo implements Parcelable{
    public String kinds;
    public String kindsText;//消息类型文本
    public String msgTitle;//消息标题
    public String date;//消息发送时间
    public String content;//消息内容
    public int count;//消息数量（未读）

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Five strings and then one int are written; the Parcel constructor reads the same
        // sequence, so both places must change together.
        parcel.writeString(kinds);
        parcel.writeString(kindsText);
        parcel.writeString(msgTitle);
        parcel.writeString(date);
        parcel.writeString(content);
        parcel.writeInt(count);
    }

    public MsgVo() {
    }

    protected MsgVo(Parcel in) {
        kinds = in.readString();
        kindsText = in.readString();
        msgTitle = in.readString();
        date = in.readString();
        content = in.readString();
        // count is read last because it was written last; reading it earlier would take string
        // data as the int.
        count = in.readInt();
    }

    public static final Creator<MsgVo> CREATOR = new Creator<MsgVo>() {
        @Override
        public MsgVo createFromParcel(Parcel source) {
            return new MsgVo(source);
        }

        @Override
        public MsgVo[] newArray(int size) {
            return new MsgVo[size];
        }
    };
}

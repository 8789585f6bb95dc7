/*
 * Holds one message record, with its event, status, business type and link fields, and moves it
 * through a Parcel. writeToParcel and the protected Parcel constructor share one field order, and
 * CREATOR calls that constructor when unparceling. getParameters returns the parameters text
 * merged with linkType and linkTarget, and never writes back to the parameters field.
 */
package com.dallavan.ycsyhlwyy.pub.model.msg;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnsMsgVo implements Parcelable {
    public long messageRecordId;
    public long uid;//患者id
    public String msgTitle;//消息标题
    public int msgType;//不同的消息类型，用于前端区分使用哪个参数
    public int status;// 消息阅读状态 0-未读 1-已读
    public String createDate;
    public String eventDate;//事件发生的日期
    public int event;//事件类型 1、报到 2、候诊 3、延时 4、呼叫 5、检查 6、付费
    public int complete;//是否完成 0-未完成 1-已完成
    public int eventStep;//事件进度步骤
    public String dicCode;//字典代码
    public String eventId;
    public int businessType;//目前只用到 1、挂号（新） 2、候诊（新） 3、延时（新） 4、呼叫（新） 5、检查（新） 6、付费（新） 7、报到（新）
    public String parameters;//参数，根据消息类型不同进行区分
    public int linkType;//此参数区分页面间的跳转方式
    public String linkTarget;
    public String content;//消息内容

    // 返回附加了 linkType 和 linkTarget 的参数 JSON，解析失败时返回 null
    public String getParameters() {
        JSONObject obj = null;
        try {
            // Parsing needs the parameters text to be a JSON object; any other text raises
            // JSONException, and the catch below then makes the result null.
            obj = new JSONObject(parameters);
            // The two put calls override keys of the same name already in the parameters. For
            // example, {"b":"y"} with linkType 1 and linkTarget "t" yields keys b, linkType and
            // linkTarget. A null linkTarget leaves no linkTarget key.
            obj.put("linkType", linkType);
            obj.put("linkTarget", linkTarget);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write sequence defines the layout that the Parcel constructor reads, so any change
        // to the fields must keep the two in the same order and types.
        parcel.writeLong(messageRecordId);
        parcel.writeLong(uid);
        parcel.writeString(msgTitle);
        parcel.writeInt(msgType);
        parcel.writeInt(status);

        parcel.writeString(createDate);
        parcel.writeString(eventDate);
        parcel.writeInt(event);
        parcel.writeInt(complete);
        parcel.writeInt(eventStep);
        parcel.writeString(dicCode);
        parcel.writeString(eventId);
        parcel.writeInt(businessType);
        parcel.writeString(parameters);

        parcel.writeInt(linkType);
        parcel.writeString(linkTarget);
        parcel.writeString(content);
    }

    public TurnsMsgVo() {
    }

    protected TurnsMsgVo(Parcel in) {
        // The reads mirror writeToParcel one for one; a skipped or swapped read misplaces every
        // field after it.
        messageRecordId = in.readLong();
        uid = in.readLong();
        msgTitle = in.readString();
        msgType = in.readInt();
        status = in.readInt();

        createDate = in.readString();
        eventDate = in.readString();
        event = in.readInt();
        complete = in.readInt();
        eventStep = in.readInt();
        dicCode = in.readString();
        eventId = in.readString();
        businessType = in.readInt();
        parameters = in.readString();

        linkType = in.readInt();
        linkTarget = in.readString();
        content = in.readString();
    }

    public static final Parcelable.Creator<TurnsMsgVo> CREATOR = new Parcelable.Creator<TurnsMsgVo>() {
        @Override
        public TurnsMsgVo createFromParcel(Parcel source) {
            return new TurnsMsgVo(source);
        }

        @Override
        public TurnsMsgVo[] newArray(int size) {
            return new TurnsMsgVo[size];
        }
    };
}

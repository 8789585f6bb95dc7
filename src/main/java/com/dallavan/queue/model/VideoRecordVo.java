/*
 * Stores one call record, with its status code, status text, id and times, and picks an icon for
 * it. It is parceled field by field, and the Parcel constructor reads in the same order that
 * writeToParcel writes. CloudQueueVo carries a list of these records.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.queue.R;

public class VideoRecordVo implements Parcelable {
    public int statusCode;
    public String status;
    public int id;
    public String endTime;
    public String callTime;

    public VideoRecordVo() {
    }


    /**
     * Only statusCode 0 gets the no-answer icon; every other code, negative ones too, gets the
     * answered icon.
     */
    public int getStatusDrawableRes() {
        if (statusCode == 0){
            return R.drawable.queue_icon_call_noanswer;
        } else {
            return R.drawable.queue_icon_call_answer;
        }
    }



    /**
     * The read order mirrors writeToParcel further down: int, string, int, string, string.
     */
    protected VideoRecordVo(Parcel in) {
        statusCode = in.readInt();
        status = in.readString();
        id = in.readInt();
        endTime = in.readString();
        callTime = in.readString();
    }

    public static final Creator<VideoRecordVo> CREATOR = new Creator<VideoRecordVo>() {
        @Override
        public VideoRecordVo createFromParcel(Parcel in) {
            return new VideoRecordVo(in);
        }

        @Override
        public VideoRecordVo[] newArray(int size) {
            return new VideoRecordVo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(status);
        dest.writeInt(id);
        dest.writeString(endTime);
        dest.writeString(callTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

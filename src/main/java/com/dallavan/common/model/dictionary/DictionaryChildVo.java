/*
 * Dictionary leaf entry with public fields that can be passed between Android components as a
 * Parcelable. The CREATOR rebuilds it through the protected Parcel constructor, which must read
 * values back in the same order that writeToParcel wrote them.
 */
package com.dallavan.common.model.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

public class DictionaryChildVo implements Parcelable{
    public String GBCODE;
    public int isLeaf;
    public String MEMO;
    public String TITLE;
    public String IDX;
    public int PID;
    public String CID;
    public int SORT;

    public DictionaryChildVo() {
    }
    protected DictionaryChildVo(Parcel in) {
        GBCODE = in.readString();
        // SORT is read second rather than in field order so that it mirrors writeToParcel. Adding
        // or moving a field means changing both methods together, or every later value shifts into
        // the wrong field.
        SORT = in.readInt();
        isLeaf = in.readInt();
        MEMO = in.readString();
        TITLE = in.readString();
        IDX = in.readString();
        PID = in.readInt();
        CID = in.readString();
    }

    public static final Creator<DictionaryChildVo> CREATOR = new Creator<DictionaryChildVo>() {
        @Override
        public DictionaryChildVo createFromParcel(Parcel in) {
            return new DictionaryChildVo(in);
        }

        @Override
        public DictionaryChildVo[] newArray(int size) {
            return new DictionaryChildVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GBCODE);
        dest.writeInt(SORT);
        dest.writeInt(isLeaf);
        dest.writeString(MEMO);
        dest.writeString(TITLE);
        dest.writeString(IDX);
        dest.writeInt(PID);
        dest.writeString(CID);
    }
}

/*
 * Dictionary group entry that holds a list of DictionaryChildVo and is Parcelable in the same way.
 * writeToParcel writes the scalar fields and then the child list, and the Parcel constructor reads
 * them back in that same order.
 */
package com.dallavan.common.model.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DictionaryGroupVo implements Parcelable{
    public String GBCODE;
    public int isLeaf;
    public String MEMO;
    public String TITLE;
    public String IDX;
    public int PID;
    public String CID;
    public List<DictionaryChildVo> child;

    public DictionaryGroupVo() {
    }

    protected DictionaryGroupVo(Parcel in) {
        GBCODE = in.readString();
        isLeaf = in.readInt();
        MEMO = in.readString();
        TITLE = in.readString();
        IDX = in.readString();
        PID = in.readInt();
        CID = in.readString();
        // The child class loader is needed so that each list element, which writeList wrote as a
        // Parcelable, can be recreated. A null list comes back as null, and a non-null one comes
        // back as an ArrayList.
        child = in.readArrayList(DictionaryChildVo.class.getClassLoader());
    }

    public static final Creator<DictionaryGroupVo> CREATOR = new Creator<DictionaryGroupVo>() {
        @Override
        public DictionaryGroupVo createFromParcel(Parcel in) {
            return new DictionaryGroupVo(in);
        }

        @Override
        public DictionaryGroupVo[] newArray(int size) {
            return new DictionaryGroupVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GBCODE);
        dest.writeInt(isLeaf);
        dest.writeString(MEMO);
        dest.writeString(TITLE);
        dest.writeString(IDX);
        dest.writeInt(PID);
        dest.writeString(CID);
        dest.writeList(child);
    }
}

/*
 * Groups departments under one parent department with its name, description text and logo, and
 * carries the child DeptVo list through Parcel. writeToParcel and the Parcel constructor keep the
 * same field order.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.model.DeptVo;

import java.util.List;

public class GroupDeptVo implements Parcelable {
    public String parentDepartmentId;
    public String parentDepartmentName;
    public String departmentInformation;
    public String departmentlogo;
    public List<DeptVo> departmentList;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parentDepartmentId);
        dest.writeString(this.parentDepartmentName);
        dest.writeString(this.departmentInformation);
        dest.writeString(this.departmentlogo);
        // writeTypedList stores each element without its class name, so reading must use
        // createTypedArrayList with DeptVo.CREATOR, as the constructor does; both sides must agree
        // on the element type.
        dest.writeTypedList(this.departmentList);
    }

    public GroupDeptVo() {
    }

    /**
     * The four strings are read in the order written, then the child list is rebuilt as a new
     * ArrayList of DeptVo.
     */
    protected GroupDeptVo(Parcel in) {
        this.parentDepartmentId = in.readString();
        this.parentDepartmentName = in.readString();
        this.departmentInformation = in.readString();
        this.departmentlogo = in.readString();
        this.departmentList = in.createTypedArrayList(DeptVo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupDeptVo> CREATOR = new Creator<GroupDeptVo>() {
        @Override
        public GroupDeptVo createFromParcel(Parcel source) {
            return new GroupDeptVo(source);
        }

        @Override
        public GroupDeptVo[] newArray(int size) {
            return new GroupDeptVo[size];
        }
    };
}

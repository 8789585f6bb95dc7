/*
 * A non-empty doctorCode makes a hit a doctor, otherwise a department; both label methods branch
 * on isDoc.
 */
package com.dallavan.appoint.model;

import android.text.TextUtils;

/**
 * 科室、医生搜索结果：有doctorCode的为医生，否则为科室
 */
public class SearchVo {
    public String doctorCode;
    public String doctorName;
    public String departmentCode;
    public String departmentName;

    public boolean isDoc() {
        return !TextUtils.isEmpty(doctorCode);
    }

    public String getTypeStr() {
        return isDoc() ? "医生" : "科室";
    }

    /** 医生显示“姓名(科室)”，科室显示科室名 */
    public String getStr() {
        // For example, doctor X in department Y is shown as X(Y).
        return isDoc() ? doctorName + "(" + departmentName + ")" : departmentName;
    }
}

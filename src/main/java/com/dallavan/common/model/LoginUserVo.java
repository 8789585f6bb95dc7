/*
 * Holds the logged-in user's profile in public mutable fields and adds two derived reads:
 * certification status and a display name.
 */
package com.dallavan.common.model;

import android.text.TextUtils;

/**
 * 登录用户信息，以json存于SP的loginUserVo
 */
public class LoginUserVo {
    public int id;
    public String realname;
    public String mobile;
    public int sexcode;
    public String birthdate;
    public String cardtype;
    public String idcard;
    /** 认证状态，"1"为已认证 */
    public String certificationValidityPeriod;
    public String header;
    public String token;
    public String sn;
    /** 所属医院编码、名称及坐标 */
    public String hospitalCode;
    public String title;
    public double longitude;
    public double latitude;

    public LoginUserVo() {
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public boolean isCertificated() {
        // Only the exact string "1" counts; null or any other value means not certified.
        return "1".equals(certificationValidityPeriod);
    }

    /**
     * @return 姓名，未填写时为手机号
     */
    public String getName() {
        // Falls back to mobile when realname is null or empty, so the result is still null if
        // mobile is also unset.
        return TextUtils.isEmpty(realname) ? mobile : realname;
    }
}

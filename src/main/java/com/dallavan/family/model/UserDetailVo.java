/*
 * Flat holder for the logged-in user's name, mobile, sex code, birth date and ID card.
 */
package com.dallavan.family.model;

/**
 * 登录用户详细信息(auth/ainfo/detail)
 */
public class UserDetailVo {
    public String realname;
    public String mobile;
    public int sexcode;
    public long birthdate;//出生日期(毫秒)，0为未填写
    public String cardtype;
    public String idcard;
}

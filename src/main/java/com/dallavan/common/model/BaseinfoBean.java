/*
 * Holds one person number, readable only through its getter.
 */
package com.dallavan.common.model;

/**
 * 医保人员基本信息
 */
public class BaseinfoBean {

    /** 人员编号 */
    private String psn_no;

    public String getPsn_no() {
        return psn_no;
    }
}

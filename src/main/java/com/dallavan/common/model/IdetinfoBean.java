/*
 * Holds two string values behind plain getters and setters with no validation or conversion, so
 * whatever is set, null included, comes back unchanged.
 */
package com.dallavan.common.model;

public class IdetinfoBean {

    private String begntime;
    private String psn_idet_type;

    public String getBegntime() {
        return begntime;
    }

    public void setBegntime(String begntime) {
        this.begntime = begntime;
    }

    public String getPsn_idet_type() {
        return psn_idet_type;
    }

    public void setPsn_idet_type(String psn_idet_type) {
        this.psn_idet_type = psn_idet_type;
    }
}

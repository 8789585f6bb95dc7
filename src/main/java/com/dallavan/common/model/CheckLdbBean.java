/*
 * Plain bean with two boolean flags, an id card number string and a tip string, each read and
 * written through an accessor with no checks.
 */
package com.dallavan.common.model;

public class CheckLdbBean {

    /**
     * Booleans default to false, so an unfilled bean reports that neither flag holds.
     */
    private boolean canRegister;
    private String idCardNo;
    private boolean canOver;
    private String tip;

    public boolean isCanRegister() {
        return canRegister;
    }

    public void setCanRegister(boolean canRegister) {
        this.canRegister = canRegister;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public boolean isCanOver() {
        return canOver;
    }

    public void setCanOver(boolean canOver) {
        this.canOver = canOver;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

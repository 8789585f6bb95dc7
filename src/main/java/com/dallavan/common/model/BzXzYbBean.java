/*
 * Plain data bean holding a set of string fields, one nested YbDataBean and a list of
 * IdiopathicDiseaseListBean, each behind a getter and setter that store and return the value
 * unchanged, with no checks, defaults or conversion.
 */
package com.dallavan.common.model;

import java.util.List;

public class BzXzYbBean {

    private String brid;
    private String brxm;
    private String certNo;
    private String csny;
    /**
     * isDisease is kept as a string, so callers compare its text themselves; the bean gives it no
     * boolean meaning.
     */
    private String isDisease;
    private String lxdh;
    private String mzhm;
    private String sfzh;
    private YbDataBean ybData;
    private List<IdiopathicDiseaseListBean> idiopathicDiseaseList;

    public String getBrid() {
        return brid;
    }

    public void setBrid(String brid) {
        this.brid = brid;
    }

    public String getBrxm() {
        return brxm;
    }

    public void setBrxm(String brxm) {
        this.brxm = brxm;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCsny() {
        return csny;
    }

    public void setCsny(String csny) {
        this.csny = csny;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * bean; it is null until set.
     */
    public List<IdiopathicDiseaseListBean> getIdiopathicDiseaseList() {
        return idiopathicDiseaseList;
    }

    public void setIdiopathicDiseaseList(List<IdiopathicDiseaseListBean> idiopathicDiseaseList) {
        this.idiopathicDiseaseList = idiopathicDiseaseList;
    }

    public String getIsDisease() {
        return isDisease;
    }

    public void setIsDisease(String isDisease) {
        this.isDisease = isDisease;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getMzhm() {
        return mzhm;
    }

    public void setMzhm(String mzhm) {
        this.mzhm = mzhm;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public YbDataBean getYbData() {
        return ybData;
    }

    /**
     * Stores the reference as given, null included, so the bean and the caller share one
     * YbDataBean.
     */
    public void setYbData(YbDataBean ybData) {
        this.ybData = ybData;
    }

}

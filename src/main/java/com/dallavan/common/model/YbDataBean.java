/*
 * Groups a list of insurance types with one basic-info record; either one is null if it was never
 * set.
 */
package com.dallavan.common.model;

import java.util.List;

/**
 * 医保信息：参保险种列表及人员基本信息
 */
public class YbDataBean {

    private List<InsuinfoBean> insuinfo;
    private BaseinfoBean baseinfo;

    public List<InsuinfoBean> getInsuinfo() {
        return insuinfo;
    }

    public BaseinfoBean getBaseinfo() {
        return baseinfo;
    }
}

/*
 * Read-only holder for an insurance type code and its name, one getter per field.
 */
package com.dallavan.common.model;

/**
 * 参保险种
 */
public class InsuinfoBean {

    private String insutype;
    private String insutype_name;

    public String getInsutype() {
        return insutype;
    }

    public String getInsutype_name() {
        return insutype_name;
    }
}

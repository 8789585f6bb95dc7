/*
 * Read-only holder for a disease code and its name, each exposed by a getter that matches the
 * snake_case field.
 */
package com.dallavan.common.model;

/**
 * 门诊特慢病病种
 */
public class IdiopathicDiseaseListBean {

    private String opsp_dise_code;
    private String opsp_dise_name;

    public String getOpsp_dise_code() {
        return opsp_dise_code;
    }

    public String getOpsp_dise_name() {
        return opsp_dise_name;
    }
}

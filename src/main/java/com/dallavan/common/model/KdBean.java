/*
 * Pairs a delivery mode's display name with its code as two independent Strings; setters store
 * values unchanged, and nothing keeps the two in sync.
 */
package com.dallavan.common.model;

public class KdBean {

    private String deliveryModeName;
    private String deliveryModeCode;

    public String getDeliveryModeName() {
        return deliveryModeName;
    }

    public void setDeliveryModeName(String deliveryModeName) {
        this.deliveryModeName = deliveryModeName;
    }

    public String getDeliveryModeCode() {
        return deliveryModeCode;
    }

    public void setDeliveryModeCode(String deliveryModeCode) {
        this.deliveryModeCode = deliveryModeCode;
    }
}

/*
 * Callback a host implements to switch the organization on request.
 */
package com.dallavan.mhealthp.healthcard.listener;

/**
 * 切换机构
 */
public interface OnHcardChangeOrganListener {
    void changeOrgan();
}

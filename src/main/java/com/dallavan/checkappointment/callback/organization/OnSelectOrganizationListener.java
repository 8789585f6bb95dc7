package com.dallavan.checkappointment.callback.organization;

/**
 * 选择机构
 */
public interface OnSelectOrganizationListener {
}

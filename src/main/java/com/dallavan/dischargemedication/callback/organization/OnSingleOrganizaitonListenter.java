/*
 * Callback held by DisChargeMedicationConfig through which the host hands over one organization,
 * returned directly by the single method.
 */
package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.checkappointment.model.OrganizationInfoVo;

/**
 * 单机构模式：由宿主直接给出机构
 */
public interface OnSingleOrganizaitonListenter {
    OrganizationInfoVo onSignleOrganizationTransmit();
}

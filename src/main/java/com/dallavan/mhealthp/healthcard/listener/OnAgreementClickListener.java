/*
 * Callback a host implements to react when the user taps the health card agreement.
 */
package com.dallavan.mhealthp.healthcard.listener;

/**
 * 点击电子健康卡协议
 */
public interface OnAgreementClickListener {
    void clickAgreement();
}

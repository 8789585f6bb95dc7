/*
 * Callback a host implements to switch the card bag on request.
 */
package com.dallavan.mhealthp.healthcard.listener;

/**
 * 切换卡包
 */
public interface OnHcardChangeCardBagListener {
    void changeCardBag();
}

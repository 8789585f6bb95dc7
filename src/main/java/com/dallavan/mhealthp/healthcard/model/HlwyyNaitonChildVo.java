/*
 * Event payload carrying the chosen nation's name in TITLE and its code in IDX.
 */
package com.dallavan.mhealthp.healthcard.model;

/**
 * 选中的民族(HlwyyNationActivity通过EventBus发出)
 */
public class HlwyyNaitonChildVo {
    public String TITLE;
    public String IDX;
}

/*
 * Dictionary item with TITLE and IDX strings plus a mutable isSelected flag.
 */
package com.dallavan.blfy.model;

/**
 * 复印内容
 */
public class BlfyPrintContentItemVo {
    public String TITLE;
    public String IDX;
    public boolean isSelected;
}

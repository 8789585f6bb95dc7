/*
 * Item with TITLE, MEMO and IDX strings and a mutable isSelected flag.
 */
package com.dallavan.blfy.model;

/**
 * 病历用途
 */
public class BlytItemVo {
    public String TITLE;
    public String MEMO;
    public String IDX;
    public boolean isSelected;
}

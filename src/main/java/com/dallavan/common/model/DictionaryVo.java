/*
 * Pairs an integer id with a display title.
 */
package com.dallavan.common.model;

/**
 * 本地字典项，见Dictionary
 */
public class DictionaryVo {
    public int iid;
    public String title;

    public DictionaryVo() {
    }
}

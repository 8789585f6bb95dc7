/*
 * Serializable code-and-name pair, so lists of it can travel in intent extras; DicActivity
 * compares items by index.
 */
package com.dallavan.mhealthp.healthcard.model;

import java.io.Serializable;

/**
 * 字典选项：编码 + 名称
 */
public class ChoiceItem implements Serializable {
    public String index;
    public String itemName;

    public ChoiceItem(String index, String itemName) {
        this.index = index;
        this.itemName = itemName;
    }
}

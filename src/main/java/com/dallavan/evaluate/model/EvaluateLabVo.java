/*
 * Label data; getTitleCount joins title and count with one space, so title "Kind" and count 3 give
 * "Kind 3".
 */
package com.dallavan.evaluate.model;

/**
 * 评价标签，count为被选次数
 */
public class EvaluateLabVo {
    public int id;
    public String title;
    public int count;
    public boolean isSelected;

    public String getTitleCount() {
        return title + " " + count;
    }
}

/*
 * Id and score pair sent for each label or score item when an evaluation is submitted.
 */
package com.dallavan.evaluate.model;

/**
 * 提交评价时的标签/评分参数
 */
public class ParamVo {
    public int id;
    public double score;
}

/*
 * One rating item with an id, a title and its score stored as a double.
 */
package com.dallavan.evaluate.model;

/**
 * 评分项，score为10分制（一颗星2分）
 */
public class EvaluateScoreVo {
    public int id;
    public String title;
    public double score;
}

/*
 * Holder for a submitted evaluation: one score per item, the free text, and the labels.
 */
package com.dallavan.evaluate.model;

import java.util.List;

/**
 * 已提交评价的详情
 */
public class EvaluateDetailVo {
    public List<EvaluateScoreVo> scoreList;
    public String content;
    public List<EvaluateLabVo> labelList;
}

/*
 * Evaluation template whose four int switches are each turned into a boolean by a test for exactly
 * 1, so 0, 2 or any other value reads as off. The score and label lists hold the items this
 * template offers.
 */
package com.dallavan.evaluate.model;

import java.util.List;

/**
 * 评价模板：各项服务开关为1时开启
 */
public class EvaluateTemplateVo {
    public int templateId;
    public int evaluateService;
    public int scoreService;
    public int contentService;
    public int labelService;
    public List<EvaluateScoreVo> scoreList;
    public List<EvaluateLabVo> labelList;

    public boolean turnOnEvaluateService() {
        return evaluateService == 1;
    }

    public boolean openScoreService() {
        return scoreService == 1;
    }

    public boolean openContentService() {
        return contentService == 1;
    }

    public boolean openLabelService() {
        return labelService == 1;
    }
}

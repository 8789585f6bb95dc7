/*
 * One evaluation as shown in a list: patient, time, text, overall score and the chosen labels.
 */
package com.dallavan.evaluate.model;

import java.util.List;

/**
 * 患者对医生的一条评价
 */
public class EvaluateVo {
    public String patientName;
    public String evaluateTime;
    public String content;
    public double score;
    public List<EvaluateLabVo> labelList;
}

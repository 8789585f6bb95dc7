package com.dallavan.chat.model.ext;

/**
 * 评价消息内容
 */
public class ExtEvaluateDetailVo {
    public double averageScore;//平均分（满分10分）
}

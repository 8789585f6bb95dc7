package com.dallavan.blfy.model;

/**
 * 文案配置（content为HTML文本）
 */
public class TextConfigVo extends com.dallavan.common.model.TextConfigVo {
}

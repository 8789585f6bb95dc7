package com.dallavan.chat.model.ext;

/**
 * 文本消息内容
 */
public class ExtDetailVo {
    public String content;
}

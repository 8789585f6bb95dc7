package com.dallavan.chat.model;

/**
 * 问诊未读消息数
 */
public class UnreadMsgVo {
    public String businessId;//问诊单号
    public int unreadCount;
}

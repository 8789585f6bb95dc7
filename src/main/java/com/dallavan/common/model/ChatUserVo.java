/*
 * Empty holder with only a public no-argument constructor.
 */
package com.dallavan.common.model;

/**
 * 聊天用户信息，以json存于SP的chatUserVo
 */
public class ChatUserVo {

    public ChatUserVo() {
    }
}

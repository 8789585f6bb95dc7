package com.dallavan.chat.presenter;

/**
 * 问诊结束消息，居中显示给所有用户
 */
public class EndChatRowPresenter extends TipsChatRowPresenter {
    public EndChatRowPresenter() {
        super(null);
    }
}

/*
 * Immutable event carrying a distinguishing title, a text and an arbitrary object. Receivers cast
 * getObject to the type the sender used.
 */
package com.demo.mytooldemo.allbase.base_bean;

/**
 * EventBus 通知的内容：区分标题、文本内容、附带对象
 */
public class BaseSendReceiveBean {

    private final String distinguishTitle;
    private final String content;
    private final Object object;

    public BaseSendReceiveBean(String distinguishTitle, String content, Object object) {
        this.distinguishTitle = distinguishTitle;
        this.content = content;
        this.object = object;
    }

    public String getDistinguishTitle() {
        return distinguishTitle;
    }

    public String getContent() {
        return content;
    }

    public Object getObject() {
        return object;
    }
}

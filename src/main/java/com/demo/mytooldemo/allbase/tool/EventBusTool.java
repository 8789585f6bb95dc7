/*
 * Collects a title, a text and an arbitrary object; send() wraps them in a new BaseSendReceiveBean
 * and posts it on the default EventBus, where subscribers registered for that event type receive
 * it.
 */
package com.demo.mytooldemo.allbase.tool;

import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送 BaseSendReceiveBean 通知：new EventBusTool.Builder().setDistinguishTitle(..).send()
 */
public class EventBusTool {

    public static class Builder {
        private String distinguishTitle;
        private String content;
        private Object object;

        public Builder setDistinguishTitle(String distinguishTitle) {
            this.distinguishTitle = distinguishTitle;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setObject(Object object) {
            this.object = object;
            return this;
        }

        /**
         * Each call posts a fresh bean; fields never set are passed as null.
         */
        public void send() {
            EventBus.getDefault().post(new BaseSendReceiveBean(distinguishTitle, content, object));
        }
    }
}

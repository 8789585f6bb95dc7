/*
 * EventBus message: action names the event, and data carries its payload, which is null when the
 * one-argument constructor is used.
 */
package com.dallavan.baselib.event;

/**
 * EventBus事件：action区分事件类型，data为携带的数据
 */
public class Event<T> {
    public String action;
    public T data;

    public Event(String action) {
        this.action = action;
    }

    public Event(String action, T data) {
        this.action = action;
        this.data = data;
    }
}

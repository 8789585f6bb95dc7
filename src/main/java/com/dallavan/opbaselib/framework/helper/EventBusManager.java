/*
 * Eagerly created singleton that guards the default EventBus against double registration and
 * against unregistering a subscriber that was never registered.
 */
package com.dallavan.opbaselib.framework.helper;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册管理
 */
public class EventBusManager {
    private static final EventBusManager sInstance = new EventBusManager();

    protected EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return sInstance;
    }

    public void register(Object subscriber) {
        // EventBus throws if a subscriber registers twice, so this isRegistered check makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}

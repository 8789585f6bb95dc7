package com.dallavan.dmbaselib.framework.helper;

/**
 * EventBus 注册管理（与手术查询模块共用一个实例）
 */
public class EventBusManager extends com.dallavan.opbaselib.framework.helper.EventBusManager {
}

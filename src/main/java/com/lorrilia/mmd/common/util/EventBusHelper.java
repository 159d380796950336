package com.lorrilia.mmd.common.util;

import com.lorrilia.mmd.common.utils.EventBusUtils;

/**
 * The other version's names for the EventBus wrappers of EventBusUtils, which does the work.
 */
public final class EventBusHelper {
    /**
     * 如果EventBus没有订阅该事件就订阅
     */
    public static void registerIfAbsent(Object object) {
        EventBusUtils.register(object);
    }

    /**
     * 如果已经订阅该事件就取消订阅
     */
    public static void unregisterIfRegistered(Object object) {
        EventBusUtils.unregister(object);
    }

    /**
     * 发送普通事件
     */
    public static void post(Object event) {
        EventBusUtils.post(event);
    }

    /**
     * 发送粘性事件
     */
    public static void postSticky(Object event) {
        EventBusUtils.postSticky(event);
    }

    /**
     * 删除粘性事件
     */
    public static void removeStickyEvent(Object event) {
        EventBusUtils.removeStickyEvent(event);
    }

    /**
     * 删除全部粘性事件
     */
    public static void removeAllStickyEvents(Class cls) {
        // Takes a Class rather than an event object, unlike removeStickyEvent above.
        EventBusUtils.removeAllStickyEvents(cls);
    }

}

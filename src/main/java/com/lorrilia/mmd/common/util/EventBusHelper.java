package com.lorrilia.mmd.common.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Static wrappers over EventBus calls. The class keeps no state, so any method can be called
 * without setup.
 */
public final class EventBusHelper {
    /**
     * 如果EventBus没有订阅该事件就订阅
     */
    public static void registerIfAbsent(Object object) {
        if (!EventBus.a().b(object)) {
            EventBus.a().a(object);
        }
    }

    /**
     * 如果已经订阅该事件就取消订阅
     */
    public static void unregisterIfRegistered(Object object) {
        if (EventBus.a().b(object)) {
            EventBus.a().c(object);
        }
    }

    /**
     * 发送普通事件
     */
    public static void post(Object event) {
        EventBus.a().d(event);
    }

    /**
     * 发送粘性事件
     */
    public static void postSticky(Object event) {
        EventBus.a().e(event);
    }

    /**
     * 删除粘性事件
     */
    public static void removeStickyEvent(Object event) {
        EventBus.a().f(event);
    }

    /**
     * 删除全部粘性事件
     */
    public static void removeAllStickyEvents(Class cls) {
        // Takes a Class rather than an event object, unlike removeStickyEvent above.
        EventBus.a().a(cls);
    }

}

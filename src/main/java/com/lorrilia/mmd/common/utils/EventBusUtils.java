package com.lorrilia.mmd.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * {@link org.greenrobot.eventbus.EventBus}的静态方法封装
 */
public final class EventBusUtils {

    public static void register(Object eventListener) {
        if (!EventBus.getDefault().b(eventListener)) {
            EventBus.getDefault().a(eventListener);
        }
    }

    public static void unregister(Object eventListener) {
        if (EventBus.getDefault().b(eventListener)) {
            EventBus.getDefault().c(eventListener);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().d(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().e(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().f(event);
    }

    public static void removeAllStickyEvents(Class<?> eventType) {
        EventBus.getDefault().a(eventType);
    }
}

/*
 * Wraps the default EventBus instance in static helpers; register and unregister first check
 * whether the listener is already registered, so calling them more than once has no effect.
 */
package com.lorrilia.mmd.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * {@link org.greenrobot.eventbus.EventBus}的静态方法封装
 */
public final class EventBusUtils {

    public static void register(Object eventListener) {
        // EventBus throws if the same subscriber is registered twice, so the check makes a
        // repeated register a no-op.
        if (!EventBus.getDefault().isRegistered(eventListener)) {
            EventBus.getDefault().register(eventListener);
        }
    }

    public static void unregister(Object eventListener) {
        if (EventBus.getDefault().isRegistered(eventListener)) {
            EventBus.getDefault().unregister(eventListener);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // The last event of each type is kept, so subscribers registered later still receive it.
        EventBus.getDefault().postSticky(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    public static void removeAllStickyEvents(Class<?> eventType) {
        // Passing a Class picks EventBus's removeStickyEvent(Class) overload, which removes the
        // one sticky event stored for that type.
        EventBus.getDefault().removeStickyEvent(eventType);
    }
}

package com.lorrilia.mmd.common.util;

import java.util.Collection;

public final class ObjectUtils {

    /**
     * 检测集合是否为空
     */
    public static <T extends Collection> boolean isNotEmpty(T source) {
        // A null collection counts as empty.
        return source != null && source.size() != 0;
    }

    /**
     * For anything that is not a collection: not null (a text: not null and not empty).
     */
    public static boolean isNotEmpty(Object source) {
        return source instanceof CharSequence ? ((CharSequence) source).length() != 0 : source != null;
    }

    /**
     * 检测对象是否为空
     */
    public static <T> boolean isNotNull(T target) {
        return target != null;
    }

    /**
     * 检测多个对象是否为空
     */
    public static <T, M> boolean areNotNull(T target1, M target2) {
        // True only when both arguments are non-null.
        return target1 != null && target2 != null;
    }

}

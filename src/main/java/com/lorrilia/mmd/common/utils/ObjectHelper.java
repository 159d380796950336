package com.lorrilia.mmd.common.utils;

import java.util.Collection;

public final class ObjectHelper {

    public static <T extends Collection> boolean isNotEmptyCollection(T t) {
        return t != null && t.size() != 0;
    }

    /**
     * For anything that is not a collection, "not empty" means not null.
     */
    public static boolean isNotEmptyCollection(Object o) {
        return o != null;
    }

    public static <T> boolean isNotNull(T t) {
        return t != null;
    }

    public static <T, M> boolean areNotNull(T t, M m) {
        return t != null && m != null;
    }
}

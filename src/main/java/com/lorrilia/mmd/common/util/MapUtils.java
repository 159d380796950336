/*
 * Zips two parallel string arrays into a new HashMap, pairing keys[i] with values[i]; a later
 * duplicate key overwrites the earlier value.
 */
package com.lorrilia.mmd.common.util;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
    public static Map<String, String> toMap(String[] keys, String[] values) {
        Map<String, String> temp = new HashMap<>();
        if (keys != null && values != null) {
            // Null, empty or different-length arrays give an empty map, never a partial one.
            if (keys.length != 0 && values.length != 0 && keys.length == values.length) {
                for (int i = 0, count = keys.length; i < count; i++) {
                    temp.put(keys[i], values[i]);
                }
            }
        }
        return temp;
    }
}

/*
 * Builds string maps for request parameters, either from parallel key and value arrays or from a
 * flat list of alternating keys and values.
 */
package com.lorrilia.mmd.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 构造请求参数的工具类
 */

public final class ParamsUtils {

    /**
     * 通过String数组建立{@link Map}
     *
     * @param keys   键名数组
     * @param values 值数组
     * @return 映射集合
     */

    public static Map<String, String> buildMap(String[] keys, String[] values) {
        Map<String, String> map = new HashMap<String, String>();
        // A null array returns an empty map rather than null.
        if (keys == null || values == null) {
            return map;
        }
        if (keys.length == 0 || values.length == 0) {
            return map;
        }
        // Arrays of different lengths give an empty map instead of a partial one.
        if (keys.length != values.length) {
            return map;
        }
        for (int i = 0; i < keys.length; i++) {
            // A repeated key keeps the value from its last position.
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /**
     * 通过键值对建立{@link Map}
     *
     * @param params 键值对参数
     * @return 映射集合
     */

    public static Map<String, String> buildMapFromPairs(String... params) {
        Map<String, String> map = new HashMap<>();
        // An odd count, such as ("a","1","b"), yields an empty map; ("a","1","b","2") yields {a=1,
        // b=2}.
        if (ObjectHelper.isNotNull(params) && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i += 2) {
                map.put(params[i], params[i + 1]);
            }
        }
        return map;
    }
}

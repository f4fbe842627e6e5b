/*
 * Static helpers that write into any String map, usually one from newParams. Ints and doubles go
 * through String.valueOf, and a later put with the same key replaces the earlier value.
 */
package com.privinor.park.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills request parameter maps. Numbers are stored as text; a null String is left out, because
 * Retrofit rejects null values in a @FieldMap.
 */
public class MapUtil {

    public static HashMap<String, String> newParams() {
        return new HashMap<>();
    }

    public static void putInt(Map<String, String> params, String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * Same as putInt under another name.
     */
    public static void put(Map<String, String> params, String key, int value) {
        putInt(params, key, value);
    }

    public static void putDouble(Map<String, String> params, String key, double value) {
        // String.valueOf(double) always writes a decimal point or an exponent. For example, 3
        // becomes 3.0, and 1e7 becomes 1.0E7.
        params.put(key, String.valueOf(value));
    }

    public static void putString(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}

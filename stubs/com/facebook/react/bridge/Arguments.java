/* Stand-in for React Native's bridge.Arguments: makes the JS-bound maps and arrays (plain Java ones here). */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** Copies a Java map, turning nested maps and lists into JS maps and arrays. */
    public static WritableMap makeNativeMap(@Nullable Map<String, Object> objects) {
        WritableMap map = createMap();
        if (objects != null) {
            for (Map.Entry<String, Object> entry : objects.entrySet()) {
                put(map, entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    public static WritableArray makeNativeArray(@Nullable List<?> objects) {
        WritableArray array = createArray();
        if (objects != null) {
            for (Object value : objects) {
                Object js = toJS(value);
                if (js == null) {
                    array.pushNull();
                } else if (js instanceof Boolean) {
                    array.pushBoolean((Boolean) js);
                } else if (js instanceof Integer) {
                    array.pushInt((Integer) js);
                } else if (js instanceof Double) {
                    array.pushDouble((Double) js);
                } else if (js instanceof String) {
                    array.pushString((String) js);
                } else if (js instanceof ReadableMap) {
                    array.pushMap((ReadableMap) js);
                } else {
                    array.pushArray((ReadableArray) js);
                }
            }
        }
        return array;
    }

    private static void put(WritableMap map, String key, Object value) {
        Object js = toJS(value);
        if (js == null) {
            map.putNull(key);
        } else if (js instanceof Boolean) {
            map.putBoolean(key, (Boolean) js);
        } else if (js instanceof Integer) {
            map.putInt(key, (Integer) js);
        } else if (js instanceof Double) {
            map.putDouble(key, (Double) js);
        } else if (js instanceof String) {
            map.putString(key, (String) js);
        } else if (js instanceof ReadableMap) {
            map.putMap(key, (ReadableMap) js);
        } else {
            map.putArray(key, (ReadableArray) js);
        }
    }

    /** The JS form of a Java value: null, Boolean, Integer, Double, String, ReadableMap or ReadableArray. */
    @SuppressWarnings("unchecked")
    private static Object toJS(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Integer || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        } else if (value instanceof List) {
            return makeNativeArray((List<?>) value);
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }
}

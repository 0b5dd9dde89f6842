/* Stand-in for React Native's JavaOnlyMap (React Native can't be had here; see README): a JS
 * object held in Java. JS numbers are doubles; the getters convert as React Native does. */
package com.facebook.react.bridge;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    /** A JS object parsed from JSON: nested objects and arrays become maps and arrays too. */
    @SuppressWarnings("unchecked")
    public static JavaOnlyMap from(Map<String, Object> json) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            map.mBackingMap.put(entry.getKey(), JavaOnlyArray.fromJson(entry.getValue()));
        }
        return map;
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBackingMap.get(name)).intValue();
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBackingMap.get(name)).doubleValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBackingMap.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            result.put(entry.getKey(), JavaOnlyArray.toPlain(entry.getValue()));
        }
        return result;
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    /** The map as JSON, as JavaScript receives it. */
    @Override
    public String toString() {
        return JSON.toJSONString(toHashMap());
    }
}

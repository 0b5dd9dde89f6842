/* Stand-in for React Native's JavaOnlyArray (React Native can't be had here; see README): a JS
 * array held in Java. */
package com.facebook.react.bridge;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.mBackingList.addAll(Arrays.asList(values));
        return array;
    }

    /** A JS value parsed from JSON, with objects and arrays made maps and arrays. */
    @SuppressWarnings("unchecked")
    static Object fromJson(Object value) {
        if (value instanceof Map) {
            return JavaOnlyMap.from((Map<String, Object>) value);
        }
        if (value instanceof List) {
            JavaOnlyArray array = new JavaOnlyArray();
            for (Object item : (List<Object>) value) {
                array.mBackingList.add(fromJson(item));
            }
            return array;
        }
        return value;
    }

    /** A value with maps and arrays made plain Java collections. */
    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object item : mBackingList) {
            result.add(toPlain(item));
        }
        return result;
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBackingList.add(map);
    }

    /** The array as JSON, as JavaScript receives it. */
    @Override
    public String toString() {
        return JSON.toJSONString(toArrayList());
    }
}

/* Stand-in for React Native's ReadableMap (React Native can't be had here; see README). */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableArray getArray(String name);

    HashMap<String, Object> toHashMap();
}

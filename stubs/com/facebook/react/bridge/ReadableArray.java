/* Stand-in for React Native's ReadableArray (React Native can't be had here; see README). */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    String getString(int index);

    int getInt(int index);

    boolean getBoolean(int index);

    ReadableMap getMap(int index);

    ArrayList<Object> toArrayList();
}

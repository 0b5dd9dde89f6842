/* Stand-in for React Native's WritableArray (React Native can't be had here; see README). */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushMap(ReadableMap map);
}

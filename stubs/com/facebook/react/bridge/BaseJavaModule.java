/* Stand-in for React Native's BaseJavaModule (React Native can't be had here; see README). */
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }
}

/* Stand-in for React Native's Callback (React Native can't be had here; see README). */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}

/* Stand-in for React Native's NativeModule (React Native can't be had here; see README). */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}

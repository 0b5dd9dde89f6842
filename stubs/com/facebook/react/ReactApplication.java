/* Stand-in for React Native's ReactApplication (React Native can't be had here; see README). */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}

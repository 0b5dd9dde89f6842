/* Stand-in for React Native's DefaultNewArchitectureEntryPoint (React Native can't be had here;
 * see README). */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    public static final boolean fabricEnabled = false;

    private DefaultNewArchitectureEntryPoint() {
    }
}

/* Stand-in for React Native's JavaScriptModule (React Native can't be had here; see README). */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}

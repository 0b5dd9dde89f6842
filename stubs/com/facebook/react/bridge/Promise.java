/* Stand-in for React Native's Promise (React Native can't be had here; see README). */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}

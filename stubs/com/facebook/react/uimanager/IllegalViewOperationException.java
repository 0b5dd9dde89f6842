/* Stand-in for React Native's IllegalViewOperationException (React Native can't be had here; see
 * README). */
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String message) {
        super(message);
    }
}

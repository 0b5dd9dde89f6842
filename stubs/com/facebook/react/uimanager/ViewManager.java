/* Stand-in for React Native's ViewManager (React Native can't be had here; see README): makes
 * the native view that JavaScript uses under the manager's name. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);
}

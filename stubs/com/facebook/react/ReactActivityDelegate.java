/* Stand-in for React Native's ReactActivityDelegate (React Native can't be had here; see README):
 * loads the app's root component into the activity and forwards its lifecycle to React. */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate() {
        ReactRootView rootView = new ReactRootView(mActivity);
        rootView.startReactApplication(getReactInstanceManager(), mMainComponentName);
        mActivity.setContentView(rootView);
    }

    protected void onResume() {
        getReactInstanceManager().onHostResume(mActivity);
    }

    protected void onPause() {
        getReactInstanceManager().onHostPause(mActivity);
    }

    protected void onDestroy() {
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * Always true here, while React Native's delegate returns false when the host has no React
     * instance yet.
     */
    public boolean onNewIntent(Intent intent) {
        getReactInstanceManager().onNewIntent(intent);
        return true;
    }
}

package cn.com.prirarix.ywl.easyar.react;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

/**
 * Registered in MyReactPackages under its class name; the view it makes is a plain View.
 */
public class EasyARViewManager extends ViewManager<View> {
    public EasyARViewManager(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "EasyARViewManager";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}

package cn.com.prirarix.ywl.easyar.react;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

/**
 * Registered in MyReactPackages under its class name; the view it makes is a plain View.
 */
public class EasyARPlacePanelViewManager extends ViewManager<View> {

    @Override
    public String getName() {
        return "EasyARPlacePanelViewManager";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}

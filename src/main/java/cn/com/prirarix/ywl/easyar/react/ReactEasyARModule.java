package cn.com.prirarix.ywl.easyar.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered in MyReactPackages under its class name; JavaScript calls no method of it here.
 */
public class ReactEasyARModule extends ReactContextBaseJavaModule {
    public ReactEasyARModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReactEasyARModule";
    }
}

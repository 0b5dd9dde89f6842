package cn.com.prirarix.ywl.utils.wifi2;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered in MyReactPackages under its class name; JavaScript calls no method of it here.
 */
public class WifiModule extends ReactContextBaseJavaModule {
    public WifiModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WifiModule";
    }
}

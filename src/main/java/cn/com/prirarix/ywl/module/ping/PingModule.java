package cn.com.prirarix.ywl.module.ping;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered in MyReactPackages under its class name; JavaScript calls no method of it here.
 */
public class PingModule extends ReactContextBaseJavaModule {
    public PingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PingModule";
    }
}

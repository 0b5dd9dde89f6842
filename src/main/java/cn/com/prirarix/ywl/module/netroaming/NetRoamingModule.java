package cn.com.prirarix.ywl.module.netroaming;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered in MyReactPackages under its class name; JavaScript calls no method of it here.
 */
public class NetRoamingModule extends ReactContextBaseJavaModule {
    public NetRoamingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NetRoamingModule";
    }
}

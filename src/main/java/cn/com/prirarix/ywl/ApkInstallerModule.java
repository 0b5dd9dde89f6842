package cn.com.prirarix.ywl;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered in MyReactPackages under its class name; JavaScript calls no method of it here.
 */
public class ApkInstallerModule extends ReactContextBaseJavaModule {
    public ApkInstallerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ApkInstallerModule";
    }
}

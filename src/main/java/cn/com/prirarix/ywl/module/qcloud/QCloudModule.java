package cn.com.prirarix.ywl.module.qcloud;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered in MyReactPackages under its class name; JavaScript calls no method of it here.
 */
public class QCloudModule extends ReactContextBaseJavaModule {
    public QCloudModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "QCloudModule";
    }
}

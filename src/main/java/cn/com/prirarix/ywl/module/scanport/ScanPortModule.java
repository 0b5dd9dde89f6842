package cn.com.prirarix.ywl.module.scanport;

import com.facebook.react.bridge.BaseJavaModule;

/**
 * Registered in MyReactPackages under its class name; JavaScript calls no method of it here.
 */
public class ScanPortModule extends BaseJavaModule {
    @Override
    public String getName() {
        return "ScanPortModule";
    }
}

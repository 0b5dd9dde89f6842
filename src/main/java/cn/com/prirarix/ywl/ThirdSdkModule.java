/*
 * Provides the React Native module ThirdSdkModule. Its one bridge method, initThirdSdk, calls
 * JPushModule.registerActivityLifecycle on the application returned by AppGlobals.
 */
package cn.com.prirarix.ywl;

import cn.com.prirarix.ywl.utils.AppGlobals;
import cn.jiguang.plugins.push.JPushModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ThirdSdkModule extends ReactContextBaseJavaModule {
    public static final String NAME = "ThirdSdkModule";
    private ReactApplicationContext mContext;

    public ThirdSdkModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void initThirdSdk(final String appKey, final String baseUrl) {
       // The Application is taken from AppGlobals rather than from the stored mContext.
       JPushModule.registerActivityLifecycle(AppGlobals.getApplication());
    }
}

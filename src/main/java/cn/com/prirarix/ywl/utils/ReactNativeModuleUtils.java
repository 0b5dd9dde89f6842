package cn.com.prirarix.ywl.utils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Helpers for the native modules.
 */
public class ReactNativeModuleUtils {

    /**
     * Emits an event to JavaScript (DeviceEventEmitter) under eventName.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}

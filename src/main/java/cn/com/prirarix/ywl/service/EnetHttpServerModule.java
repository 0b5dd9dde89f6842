/*
 * Lets React Native JavaScript start and stop the shared HttpServerManager service.
 */
package cn.com.prirarix.ywl.service;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class EnetHttpServerModule extends ReactContextBaseJavaModule {
    public ReactApplicationContext mReactContext;

    public EnetHttpServerModule(ReactApplicationContext reactContext){
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this string.
        return "EnetHttpServerModule";
    }

    @ReactMethod
    // 开始服务
    public void startHttpServer(Callback callback){
        // The boolean that startService returns is passed to the JavaScript callback as its only
        // argument; stopHttpServer sends nothing back.
        boolean running = HttpServerManager.getInstance().startService();
        callback.invoke(running);
    }


    @ReactMethod
    // 关闭服务
    public void stopHttpServer(){
        HttpServerManager.getInstance().stopService();
    }
}

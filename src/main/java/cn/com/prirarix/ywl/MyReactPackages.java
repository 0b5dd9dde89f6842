/*
 * Registers the app's native modules and view managers with React Native. createNativeModules
 * builds a new list of module instances, all given the application context except ScanPortModule,
 * which takes none. createViewManagers builds three view managers in the same way, and
 * createJSModules declares no JavaScript modules.
 */
package cn.com.prirarix.ywl;

import cn.com.prirarix.ywl.easyar.react.EasyARPanelViewManager;
import cn.com.prirarix.ywl.easyar.react.EasyARPlacePanelViewManager;
import cn.com.prirarix.ywl.easyar.react.EasyARViewManager;
import cn.com.prirarix.ywl.easyar.react.ReactEasyARModule;
import cn.com.prirarix.ywl.module.findap.FindAPModule;
import cn.com.prirarix.ywl.module.netroaming.NetRoamingModule;
import cn.com.prirarix.ywl.module.ping.PingModule;
import cn.com.prirarix.ywl.module.qcloud.QCloudModule;
import cn.com.prirarix.ywl.module.scanport.ScanPortModule;
import cn.com.prirarix.ywl.module.speedtest.NewSpeedTestModule;
import cn.com.prirarix.ywl.module.system.ImagePickerModule;
import cn.com.prirarix.ywl.module.system.SystemModule;
import cn.com.prirarix.ywl.service.EnetHttpServerModule;
import cn.com.prirarix.ywl.utils.wifi2.WifiModule;
import cn.jiguang.plugins.verification.JVerificationModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App所有原生模块注册类
 */
public class MyReactPackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Builds a fresh list on each call. React Native keys modules by their getName value, so
        // any new entry needs a name not already used by another module here.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new SpeedTestModule(reactContext));
        modules.add(new PingTestModule(reactContext));
        modules.add(new ApkInstallerModule(reactContext));
        modules.add(new EnetWifiModule(reactContext));
        modules.add(new DetectNetworkConnectModule(reactContext));
        modules.add(new EnetHttpServerModule(reactContext));
        modules.add(new ThirdSdkModule(reactContext));
        modules.add(new SystemModule(reactContext));
        modules.add(new WifiModule(reactContext));
        modules.add(new NetRoamingModule(reactContext));
        modules.add(new ReactEasyARModule(reactContext));
        modules.add(new FindAPModule(reactContext));
        // Built without the context, unlike every other entry in this list.
        modules.add(new ScanPortModule());
        modules.add(new QCloudModule(reactContext));
        modules.add(new ImagePickerModule(reactContext));
        modules.add(new NewSpeedTestModule(reactContext));
        modules.add(new PingModule(reactContext));
        modules.add(new JVerificationModule(reactContext));
        return modules;
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }


    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Views registered here become usable from JavaScript as native components; only the first
        // manager is handed the context.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new EasyARViewManager(reactContext));
        viewManagers.add(new EasyARPanelViewManager());
        viewManagers.add(new EasyARPlacePanelViewManager());
        return viewManagers;
    }
}

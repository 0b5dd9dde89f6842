/*
 * Starts the app and checks that the React instance holds exactly the eighteen native modules
 * listed, by name, and the three EasyAR view managers. Names are compared as sorted sets, so
 * registration order does not matter. It then calls SystemModule.getSystemArchitecture() from
 * JavaScript and expects its promise to resolve.
 */
package cn.com.prirarix.ywl;

import static org.junit.Assert.assertEquals;

import cn.com.prirarix.ywl.example.AppHost;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MyReactPackagesTest {

    @Test
    public void startedAppHoldsEveryRegisteredModuleAndCallsReachThem() throws Throwable {
        AppHost host = AppHost.start();

        // Collecting names into a set also means two modules with the same name would count once.
        Set<String> modules = new TreeSet<>();
        for (NativeModule module : host.bridge().getNativeModules()) {
            modules.add(module.getName());
        }
        assertEquals(new TreeSet<>(Arrays.asList("SpeedTest", "PingTest", "ApkInstallerModule", "RCTEnetWifi",
                "RCTDetectNetworkConnect", "EnetHttpServerModule", "ThirdSdkModule", "SystemModule", "WifiModule",
                "NetRoamingModule", "ReactEasyARModule", "FindAPModule", "ScanPortModule", "QCloudModule",
                "ImagePickerModule", "NewSpeedTestModule", "PingModule", "OneKeyLoginModule")), modules);
        Set<String> views = new TreeSet<>();
        for (ViewManager viewManager : ((ReactApplication) host.application()).getReactNativeHost()
                .getReactInstanceManager().getViewManagers()) {
            views.add(viewManager.getName());
        }
        assertEquals(new TreeSet<>(Arrays.asList("EasyARViewManager", "EasyARPanelViewManager",
                "EasyARPlacePanelViewManager")), views);

        host.call("SystemModule.getSystemArchitecture()");
        // The record's kind shows whether the promise was resolved or rejected.
        assertEquals("resolve", host.await("SystemModule.getSystemArchitecture", 1000).kind);
    }
}

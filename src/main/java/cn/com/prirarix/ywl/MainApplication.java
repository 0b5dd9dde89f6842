/*
 * The application object that React Native asks for its host: the host lists a single
 * MyReactPackages, so the app's native modules and view managers are whatever that package
 * supplies, and onCreate records the start time and initializes the utility library.
 */
package cn.com.prirarix.ywl;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /** When the application started, in milliseconds; SystemModule.runTimeShow reads it. */
    public long startTime;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new MyReactPackages());
            return packages;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate(), so anything reading startTime before onCreate has finished
        // sees 0.
        startTime = System.currentTimeMillis();
        // utilcodex's own start-up provider does this in a merged manifest.
        Utils.init(this);
    }
}

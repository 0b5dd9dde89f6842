/*
 * Hosts the React Native "App" component and forwards launch data and dark-mode changes to
 * JavaScript as device events. Launch and new intents both go through handleOpenClick. It takes
 * the intent's data URI, or the JMessageExtra extra if there is none, and parses it as JSON. It
 * then emits the fields as a jdeeplink event. Night-mode configuration changes emit
 * onChangeDarkMode with an isDark flag. sendEvent retries every 400 ms until a React context
 * exists, so events raised before JavaScript starts are delayed, not dropped.
 */
package cn.com.prirarix.ywl;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

    private ReactContext mainreactContext;
    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "App";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra counts as true, so the splash shows unless the starting intent sets it
        // to false.
        if(getIntent().getBooleanExtra("isShowSplashScreen",true)) {
            SplashScreen.show(this, true);
        }
        handleOpenClick(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each call overwrites the resources with a default Configuration, so values such as font
     * scale ignore the device settings.
     */
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleOpenClick(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits of uiMode are compared; an undefined night mode sends no event.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                LogUtils.d("开启夜间模式");
                WritableMap params = Arguments.createMap();
                params.putBoolean("isDark", true);
                sendEvent("onChangeDarkMode",params);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                LogUtils.d("关闭夜间模式");
                WritableMap params1 = Arguments.createMap();
                params1.putBoolean("isDark", false);
                sendEvent("onChangeDarkMode",params1);
                break;
        }
    }

    private void handleOpenClick(Intent intent) {
        String data = null;
        //深度链接
        if (intent.getData() != null) {
            data = intent.getData().toString();
        }
        //获取JPush 自定义数据
        if (TextUtils.isEmpty(data) && intent.getExtras() != null) {
            data = intent.getExtras().getString("JMessageExtra");
        }
        if (TextUtils.isEmpty(data)) return;
        try {
            // Text that fastjson cannot parse throws JSONException, which is swallowed, so no
            // event is sent.
            JSONObject jsonObject = JSON.parseObject(data);
            String msgId = jsonObject.getString("msg_id");
            // A missing rom_type gives 0, so whichPushSDK becomes "0". The value is cut to a byte
            // before being turned into its decimal string.
            byte romType = (byte) jsonObject.getIntValue("rom_type");
            String title = jsonObject.getString("n_title");
            String content = jsonObject.getString("n_content");
            String extra = jsonObject.getString("n_extras");
            WritableMap params = Arguments.createMap();
            params.putString("msgId", msgId);
            params.putString("whichPushSDK", romType + "");
            params.putString("title", title);
            params.putString("content", content);
            params.putString("extra", extra);
            sendEvent("jdeeplink", params);
        } catch (JSONException e) {
        }
    }

    public void sendEvent(final String eventName, final WritableMap params) {
        // Looked up on every call, so a reloaded React context replaces the old one.
        this.mainreactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        if (mainreactContext != null) {
            mainreactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } else {
            // No context yet: retry after 400 ms on a Handler bound to the calling thread's
            // looper. The retries have no limit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendEvent(eventName, params);
                }
            }, 400);
        }
    }
}

/*
 * Exposes Wi-Fi measurements to React Native as the native module named SpeedTest. interfereTest
 * and scanWifiList each start a new thread and send their results as device events named after the
 * method, so JavaScript has to listen for those events rather than wait on the Promise argument.
 * getMobileMode, getApOui and getDeviceOui answer through a Callback. getApOui falls back to the
 * OUILookup singleton, and getDeviceOui goes to it directly; initOuiLook prepares that singleton
 * on a background thread. Only getApOui reads the WifiManager taken in the constructor.
 */
package cn.com.prirarix.ywl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.prirarix.ywl.speedtest.common.OUILookup;
import cn.com.prirarix.ywl.speedtest.utils.InterfereUtil;
import cn.com.prirarix.ywl.speedtest.utils.YwlWifiScan;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jaredrummler.android.device.DeviceName;

import java.util.List;

public class SpeedTestModule extends ReactContextBaseJavaModule {
    public static final String NAME = "SpeedTest";
    private ReactApplicationContext mContext;
    private WifiManager wifi;
    boolean inited = false;

    public SpeedTestModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Runs InterfereUtil off the calling thread. InterfereUtil hands its outcome back through the
     * Handler below, whose handleMessage builds the result map and emits it.
     */
    @ReactMethod
    public void interfereTest(final Promise promise) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InterfereUtil interfereUtil = new InterfereUtil(mContext);
                // The Handler is bound to the main Looper because the worker thread created here
                // has no Looper of its own, and constructing a Handler without one fails. As a
                // result, handleMessage runs on the main thread.
                interfereUtil.interfereTest(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle bundle = msg.getData();
                        WritableMap result = Arguments.createMap();
                        // If the Bundle's SUCCESS flag is not set, the map holds only
                        // isInterfereOk set to true, so listeners must allow every other key to be
                        // missing.
                        if (bundle.getBoolean("SUCCESS")) {
                            result.putBoolean("isInterfereOk", bundle.getBoolean("isInterfereOk"));
                            result.putInt("channel", bundle.getInt("channel"));
                            result.putInt("bestChannel", bundle.getInt("bestChannel"));
                            result.putInt("frequency", bundle.getInt("frequency"));
                            result.putString("gateway", bundle.getString("gateway"));
                            result.putString("apOui", bundle.getString("apOui"));
                            result.putString("mobileMode", bundle.getString("mobileMode"));
                            result.putString("ip", bundle.getString("ip"));
                            result.putString("dnsIp", bundle.getString("dnsIp"));
                            result.putString("dnsIp2", bundle.getString("dnsIp2"));
                            result.putString("scanResult", bundle.getString("scanResult"));
                        } else {
                            result.putBoolean("isInterfereOk", true);
                        }
                        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("interfereTest", result);
                    }
                });
            }
        }).start();
    }

    /**
     * Passes the string argument unchanged to YwlWifiScan.getWifiScanResult. It then emits the
     * JSON text of the result under "scanResult" on the "scanWifiList" event.
     */
    @ReactMethod
    public void scanWifiList(final String scanWifiList, final Promise promise) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                YwlWifiScan ywlWifiScan = new YwlWifiScan(mContext);
                final JSON jsonObject = ywlWifiScan.getWifiScanResult(scanWifiList);
                WritableMap result = Arguments.createMap();
                result.putString("scanResult", jsonObject.toJSONString());
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("scanWifiList", result);
            }
        }).start();
    }

    @ReactMethod
    public void initOuiLook() {
        // Loading runs through initOuiMap on a new thread, and only when isWait2BInited returns
        // true. Either way, this method returns at once.
        if (OUILookup.getInstance().isWait2BInited()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OUILookup.getInstance().initOuiMap(mContext);
                }
            }).start();
        }
    }

    @ReactMethod
    public void getMobileMode(Callback callback) {
        String mobileMode = DeviceName.getDeviceName();
        // A null device name is replaced by the fixed string "未知".
        callback.invoke(mobileMode == null ? "未知" : mobileMode);
    }

    /**
     * Answers "PRIRARIX" when the connected BSSID matches an entry of reactApOuiList, and
     * otherwise answers with OUILookup's result. It answers "" when Wi-Fi is off, when the
     * connection info, SSID or BSSID is null, or when the BSSID is empty. Each path calls
     * callback.invoke exactly once.
     */
    @ReactMethod
    public void getApOui(String reactApOuiList, Callback callback) {
        String apOui = "";
        if (wifi != null && wifi.isWifiEnabled()) {
            if (wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getSSID() != null && wifi.getConnectionInfo().getBSSID() != null) {
                String bssid = wifi.getConnectionInfo().getBSSID();
                if (TextUtils.isEmpty(bssid)) {
                    callback.invoke("");
                } else {
                    String prirarixOui = "PRIRARIX";
                    // reactApOuiList must be a JSON array of strings. Entries are compared
                    // case-sensitively against the upper-cased BSSID, so they have to be upper
                    // case with colons, as in "12:34:56".
                    List<String> ouiList = JSON.parseArray(reactApOuiList.toString(), String.class);
                    for (String fullOui : ouiList) {
                        // The first pass compares whole prefixes. For the BSSID
                        // "12:34:56:78:9a:bc", the first eight characters are "12:34:56", which
                        // matches the entry "12:34:56". The BSSID needs at least eight characters.
                        if (fullOui.equals(bssid.toUpperCase().substring(0, 8))) {
                            apOui = prirarixOui;
                            break;
                        }
                    }
                    if (apOui.length() > 0) {
                        callback.invoke(apOui);
                        return;
                    }
                    // 忽略首字节，只比较后两个字节
                    for (String ouiItem : ouiList) {
                        // The second pass drops the first byte on both sides. The entry "02:34:56"
                        // gives "34:56", and the BSSID "12:34:56:78:9a:bc" gives "34:56" from
                        // substring(3, 8), so the two match.
                        if (ouiItem.substring(3).equals(bssid.toUpperCase().substring(3, 8))) {
                            apOui = prirarixOui;
                            break;
                        }
                    }
                    if (apOui.length() > 0) {
                        callback.invoke(apOui);
                    } else {
                        // When neither pass matches, the BSSID goes to OUILookup with false as the
                        // third argument, the same call getDeviceOui makes.
                        apOui = OUILookup.getInstance().ouiLookup(mContext, bssid, false);
                        callback.invoke(apOui);
                    }
                }
            } else {
                callback.invoke(apOui);
            }
        } else {
            callback.invoke(apOui);
        }
    }

    @ReactMethod
    public void getDeviceOui(String deviceBssid, Callback callback) {
        // Unlike getApOui, this checks no Wi-Fi state and consults no list; the given BSSID goes
        // straight to OUILookup.
        String deviceOui = OUILookup.getInstance().ouiLookup(mContext, deviceBssid, false);
        callback.invoke(deviceOui);
    }

}

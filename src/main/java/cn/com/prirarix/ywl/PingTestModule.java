/*
 * Pings the current Wi-Fi network's DNS server or gateway, an address the caller gives, or runs a
 * quick reachability check. The DNS and gateway calls read those addresses from the DHCP info and
 * pass them to executePing. executePing starts a PingTestLite task whose result comes back as a
 * message on the main thread, where it is rounded and emitted under the event name the caller
 * chose.
 */
package cn.com.prirarix.ywl;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.prirarix.ywl.speedtest.common.CommonUtil;
import cn.com.prirarix.ywl.speedtest.utils.PingTestLite;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.math.BigDecimal;

/**
 * Ping results reach JavaScript as device events, not through the Promise arguments. Only ping()
 * resolves its promise with a result; the others resolve theirs at once with null.
 */
public class PingTestModule extends ReactContextBaseJavaModule {
    public static final String NAME = "PingTest";
    private ReactApplicationContext mContext;
    private WifiManager mWifiManager;

    public PingTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    @ReactMethod
    public void pingDnsTest(Promise promise) {
        promise.resolve(null);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Without Wi-Fi on and a connection that reports both SSID and BSSID, no DNS address is
        // read, and a failure event with loss 100 and delay -1 is sent instead.
        if (mWifiManager == null
                || !mWifiManager.isWifiEnabled()
                || mWifiManager.getConnectionInfo() == null
                || mWifiManager.getConnectionInfo().getSSID() == null
                || mWifiManager.getConnectionInfo().getBSSID() == null) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("pingOk", false);
            writableMap.putDouble("lossRate", 100);
            writableMap.putDouble("delay", -1);
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pingDnsTest", writableMap);
            return;
        }
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        String dns1 = CommonUtil.intToIp(dhcpInfo.dns1);
        // Sends five pings with size 64 and a 2000 timeout; the gateway test uses the same values.
        executePing("pingDnsTest", dns1, 5, 64, 2000);
    }

    @ReactMethod
    public void pingGatewayTest(Promise promise) {
        promise.resolve(null);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null
                || !mWifiManager.isWifiEnabled()
                || mWifiManager.getConnectionInfo() == null
                || mWifiManager.getConnectionInfo().getSSID() == null
                || mWifiManager.getConnectionInfo().getBSSID() == null) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("pingOk", false);
            writableMap.putDouble("lossRate", 100);
            writableMap.putDouble("delay", -1);
            // The event name is spelled with a capital W in GateWay, here and in the success path,
            // so JavaScript listeners must match it exactly.
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pingGateWayTest", writableMap);
            return;
        }
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        String gateway = CommonUtil.intToIp(dhcpInfo.gateway);
        executePing("pingGateWayTest", gateway, 5, 64, 2000);
    }

    @ReactMethod
    public void pingTest(String address, Integer count, Integer pingPackageSize, Integer outTime, Promise promise) {
        promise.resolve(null);
        // Passes the caller's values straight to the task with no checks; results arrive as
        // pingTestCallback events.
        executePing("pingTestCallback", address, count, pingPackageSize, outTime);
    }

    @ReactMethod
    public void ping(String address, final Promise promise) {
        // Settles only when the utility's callback fires, resolving with the reachability Boolean
        // it passes in.
        NetworkUtils.isAvailableByPingAsync(address, new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean available) {
                promise.resolve(available);
            }
        });
    }

    private void executePing(final String eventName, String address, Integer count, Integer pingPackageSize, Integer outTime) {
        // A Handler on the main looper runs handleMessage on the UI thread, whatever thread the
        // task sends its message from.
        PingTestLite pingTestLite = new PingTestLite(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                WritableMap writableMap = Arguments.createMap();
                if (data.getBoolean("SUCCESS")) {
                    // Rounds with setScale(2, HALF_UP), so a delay of 23.456 is sent as 23.46; the
                    // loss value below is rounded the same way.
                    BigDecimal bigDecimal = new BigDecimal(data.getDouble("delay"));
                    writableMap.putBoolean("pingOk", true);
                    writableMap.putDouble("delay", bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    bigDecimal = new BigDecimal(data.getDouble("loss"));
                    writableMap.putDouble("lossRate", bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    writableMap.putString("address", data.getString("address"));
                } else {
                    writableMap.putBoolean("pingOk", false);
                }

                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, writableMap);
            }
        }, address, count, pingPackageSize, outTime);
        // Each call builds its own task and Handler, tied to this call's event name.
        pingTestLite.execute();
    }


}

/*
 * Runs a blocking Wi-Fi scan and turns the results into JSON. getWifiScanResult() registers a
 * receiver for the scan-results broadcast and starts a scan. It then polls once a second, up to
 * ten times, before unregistering the receiver and returning what the receiver stored. It returns
 * null when Wi-Fi is off, the service is missing, or no broadcast arrives in time. The String
 * overload filters those results by SSID and maps each match to a JSON node through getWifiNode.
 */
package cn.com.prirarix.ywl.speedtest.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import cn.com.prirarix.ywl.speedtest.common.CommonUtil;
import cn.com.prirarix.ywl.speedtest.common.WifiUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class YwlWifiScan {

    /**
     * Reassigned on every call to getWifiScanResult() and read by that call's receiver.
     */
    WifiManager wifiManager;
    private Context mContext;

    public YwlWifiScan(Context context) {
        mContext = context;
    }

    public List<ScanResult> getWifiScanResult() {
        // A one-element array and an AtomicBoolean let the anonymous receiver hand its result back
        // to this method.
        final List[] list = {null};

        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Written by the receiver and read by the polling loop, so an atomic keeps the flag change
        // visible across threads.
        final AtomicBoolean isScanSuccess = new AtomicBoolean(false);

        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    list[0] = CommonUtil.getScanResultList(mContext, wifiManager);
                    isScanSuccess.set(true);
                }
            };
            // Registering before startScan keeps the results broadcast from being missed.
            mContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifiManager.startScan();

            // wait up to 10 seconds for the scan results broadcast
            int num =  0;
            while (!isScanSuccess.get()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is swallowed, but the count still rises, so the loop stays
                    // bounded.
                    e.printStackTrace();
                }
                num++;
                // After ten one-second sleeps with no broadcast, the loop exits and list[0] is
                // still null.
                if (num >= 10){
                    break;
                }
            }
            // Reached on both the success path and the timeout path, so the receiver never stays
            // registered.
            mContext.unregisterReceiver(receiver);
            return list[0];
        }
        return null;
    }

    private JSONObject getWifiNode(ScanResult mScanResult) {
        JSONObject indexJson = new JSONObject();
        indexJson.put("bssid", mScanResult.BSSID);
        indexJson.put("ssid", mScanResult.SSID);
        indexJson.put("frequency", mScanResult.frequency);
        // Only type 1 is labelled "2.4G", so unmatched frequencies such as 2500 to 5000 are
        // labelled "2.4G" too.
        indexJson.put("type", WifiCheckUtil.getWifiFrequencyType(mScanResult.frequency) == 1 ? "2.4G" : "5G");
        indexJson.put("channel", WifiUtil.frequency2channel(mScanResult.frequency));
        // channelWidth exists only from API 23, so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            indexJson.put("cw", mScanResult.channelWidth);
        } else {
            indexJson.put("cw", 0);
        }
        indexJson.put("rssi", mScanResult.level);

        return indexJson;
    }

    public JSONArray getWifiScanResult(String ssid) {
        JSONArray jsonArray = new JSONArray();

        List<ScanResult> scanResultList = getWifiScanResult();
        if (scanResultList == null) {
            // An empty array covers both Wi-Fi being off and a scan timeout.
            return jsonArray;
        }
        for (ScanResult mScanResult : scanResultList) {
            // A null or blank ssid disables filtering. Otherwise matching is exact and untrimmed,
            // so " Home" never matches "Home".
            if (ssid != null && ssid.trim().length() > 0) {
                if (mScanResult.SSID.equals(ssid)) {
                    jsonArray.add(getWifiNode(mScanResult));
                }
            } else {
                jsonArray.add(getWifiNode(mScanResult));
            }
        }
        return jsonArray;
    }
}

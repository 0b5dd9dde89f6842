/*
 * Wraps the WifiManager taken from the application context to switch Wi-Fi, read the connected
 * SSID and join a network through the WifiConfiguration API. getInstance builds a fresh wrapper on
 * each call, so no state is kept between calls. connectWifi removes saved configurations with the
 * same quoted SSID, adds a new configuration, then asks to enable it.
 */
package cn.com.prirarix.ywl.utils.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 开关、当前连接名称和按名称连接(Android Q 之前的配置方式)
 */
public class WifiUtils {

    private final WifiManager wifiManager;

    private WifiUtils(Context context) {
        // The manager is taken from the application context whatever context the caller passes.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 不保存状态，每次取当前应用的 WifiManager
     */
    public static WifiUtils getInstance(Context context) {
        return new WifiUtils(context);
    }

    /**
     * 当前连接的WiFi名称(不带引号)，未连接时为""
     */
    public String getConnectWifiName() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
            return "";
        }
        String ssid = wifiInfo.getSSID();
        // WifiInfo gives UTF-8 SSIDs wrapped in quotes, so "\"Home\"" becomes "Home"; the length
        // check leaves a lone quote character as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public boolean openWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    public boolean closeWifi() {
        return wifiManager.setWifiEnabled(false);
    }

    public boolean getIsWifiOpen() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 按名称连接WiFi：isEncrypt 为0是开放网络，否则是WPA/WPA2密码网络(配置同 EnetWifiModule.getWifiConfig)。已保存的同名配置先移除
     */
    public boolean connectWifi(String ssid, String pwd, int isEncrypt) {
        WifiConfiguration configuration = new WifiConfiguration();
        // Saved configurations hold SSIDs in quotes, so the quoted form both matches them below
        // and is what the new entry needs.
        configuration.SSID = "\"" + ssid + "\"";
        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration existing : wifiManager.getConfiguredNetworks()) {
                if (configuration.SSID.equals(existing.SSID)) {
                    wifiManager.removeNetwork(existing.networkId);
                }
            }
        }
        // Any nonzero isEncrypt, not only 1, takes the WPA-PSK branch, allowing both TKIP and CCMP
        // ciphers.
        if (isEncrypt != 0) {
            configuration.preSharedKey = "\"" + pwd + "\"";
            configuration.hiddenSSID = true;
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.status = WifiConfiguration.Status.ENABLED;
        } else {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = wifiManager.addNetwork(configuration);
        // addNetwork gives -1 on failure; enableNetwork with true also asks to disable the other
        // networks, and the result is true only when both steps succeed.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }
}

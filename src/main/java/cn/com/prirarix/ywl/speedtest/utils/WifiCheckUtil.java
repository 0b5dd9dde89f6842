/*
 * Static helpers for the Wi-Fi check: building a WifiCheckResult from the current connection and
 * DHCP data, deciding whether two BSSIDs belong to one access point, checking whether any
 * interference entries were recorded, parsing stored scan JSON and mapping a frequency to a band
 * type. The class is abstract and has only static members, so it is used without instances.
 */
package cn.com.prirarix.ywl.speedtest.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.com.prirarix.ywl.speedtest.common.CommonUtil;
import cn.com.prirarix.ywl.speedtest.common.OUILookup;
import cn.com.prirarix.ywl.speedtest.common.WifiCheckResult;
import cn.com.prirarix.ywl.speedtest.common.WifiCheckScanResult;
import cn.com.prirarix.ywl.speedtest.common.WifiUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaredrummler.android.device.DeviceName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class WifiCheckUtil {

    /**
     * Check time is stored as text in this pattern, for example 2000-01-31 14:05:09.
     */
    private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 初始化seed内容
     *
     * @param context
     * @param mWm
     * @return
     */
    public static WifiCheckResult initWifiCheckResult(Context context, WifiManager mWm) {
        // Assumes the connection info is present; interfereTest checks that before calling.
        WifiCheckResult wifiCheckResult = new WifiCheckResult();
        wifiCheckResult.setSsid(WifiUtil.removeDoubleQuotes(mWm.getConnectionInfo().getSSID()));
        wifiCheckResult.setIp(CommonUtil.intToIp(mWm.getDhcpInfo().ipAddress));
        wifiCheckResult.setBssid(mWm.getConnectionInfo().getBSSID());

        wifiCheckResult.setCheckTime(mSdf.format(new Date()));
        wifiCheckResult.setApOui(OUILookup.getInstance().ouiLookup(context, wifiCheckResult.getBssid(), false));
        wifiCheckResult.setMobileModel(DeviceName.getDeviceName());

        wifiCheckResult.setDnsIp(CommonUtil.intToIp(mWm.getDhcpInfo().dns1));
        // A dns2 of 0 means no second DNS server, so dnsIp2 is left unset and the Bundle value may
        // be null.
        if (0 != mWm.getDhcpInfo().dns2) {
            wifiCheckResult.setDnsIp2(CommonUtil.intToIp(mWm.getDhcpInfo().dns2));
        }
        wifiCheckResult.setGateway(CommonUtil.intToIp(mWm.getDhcpInfo().gateway));
        return wifiCheckResult;
    }

    /**
     * 同一AP包含相邻Mac地址,但此问题整理在扫描AP数据阶段
     *
     * @param context
     * @param BSSIDA
     * @param BSSIDB
     * @param rssiA
     * @param rssiB
     * @return
     */
    public static boolean isSameAp(Context context, String BSSIDA, String BSSIDB, int rssiA, int rssiB) {
        // For two 17-character MAC strings, compares only the middle four octets, dropping the
        // first and last. For example, aa:bb:cc:dd:ee:01 and ab:bb:cc:dd:ee:02 match, and then
        // count as one AP only when B is within 5 dB of A: -64 against -60 passes, -66 does not.
        // Identical BSSIDs always match whatever their levels, and an empty or null BSSID never
        // does.
        boolean result = false;
        if (!TextUtils.isEmpty(BSSIDA) && !TextUtils.isEmpty(BSSIDB)) {
            String mac1 = BSSIDA;
            String mac2 = BSSIDB;
            if ((BSSIDA.length() == 17) && (BSSIDB.length() == BSSIDA.length())) {
                mac1 = BSSIDA.substring(3, BSSIDA.length() - 3);
                mac2 = BSSIDB.substring(3, BSSIDB.length() - 3);
            }

            boolean isSameAP = mac1.equals(mac2);
            return (isSameAP && rssiB <= rssiA + 5 && rssiB >= rssiA - 5) || BSSIDA.equals(BSSIDB);
        }
        return result;
    }

    /**
     * @param wifi
     * @return
     * @desc 是否找不到AP
     */
    public static boolean isInterfereNotFound(WifiCheckResult wifi) {
        // Both lists are dash-separated strings; a non-empty string with no dash still counts as
        // one entry, and only two empty lists give true.
        String neiList = wifi.getNeighbourList();
        int neiCount = 0;
        if (!TextUtils.isEmpty(neiList)) {
            String[] neiArray = neiList.split("-");
            neiCount = neiArray.length;
        }

        String coList = wifi.getCoChannelList();
        int coCount = 0;
        if (!TextUtils.isEmpty(coList)) {
            String[] coArray = coList.split("-");
            coCount = coArray.length;
        }

        boolean result = neiCount == 0 && coCount == 0;
        return result;

    }

    /**
     * Expects the keys written by testInterfere; a missing frequency, cw or rssi becomes 0 through
     * getIntValue.
     */
    public static List<WifiCheckScanResult> getScanResultFromJsonString(String channelScanList) {
        JSONArray dataList = JSON.parseArray(channelScanList);
        List<WifiCheckScanResult> list = new ArrayList<WifiCheckScanResult>();
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject json = dataList.getJSONObject(i);
            WifiCheckScanResult scanResult = new WifiCheckScanResult();
            scanResult.SSID = json.getString("ssid");
            scanResult.BSSID = json.getString("bssid");
            scanResult.setFrequency(json.getIntValue("frequency"));
            scanResult.setChannelWidth(json.getIntValue("cw"));
            scanResult.setLevel(json.getIntValue("rssi"));
            list.add(scanResult);
        }
        return list;
    }

    /**
     * Type 1 covers everything below 2500 MHz and any frequency not matched below. Type 2 is
     * 5001–5320, type 3 is 5321–5744 and type 4 is 5745 and up. So 2500–5000 falls back to 1.
     */
    public static int getWifiFrequencyType(int freq) {
        // Examples: 2437 gives 1, 5180 gives 2, 5500 gives 3 and 5805 gives 4.
        int type = 1;
        if (freq >= 2500) {
            if (freq > 5000 && freq <= 5320) {
                type = 2;
            } else if ((freq > 5320) && (freq < 5745)) {
                type = 3;
            } else if (freq >= 5745) {
                type = 4;
            }
        }
        return type;
    }

}

/*
 * Drives the "SpeedTest" native module through AppHost, against Robolectric's shadowed Wi-Fi,
 * location and permission services. startOnWifi builds one fixed radio scene for every test: a
 * connection on 2437 MHz, DHCP addresses, and seven scan results in which the test picks only the
 * two adjacent-channel levels. Calls go out with host.call. Answers come back through host.await,
 * keyed by the event name for map results and by "SpeedTest." plus the method name for
 * callback-style methods. The vendor lookup is asynchronous, so tests that read vendor names first
 * run initOui, which polls OUILookup until it is neither waiting nor initialising.
 */
package cn.com.prirarix.ywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.com.prirarix.ywl.example.AppHost;
import cn.com.prirarix.ywl.speedtest.common.OUILookup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

/** "SpeedTest" from JavaScript: interference check, scan list, vendor lookup, over Robolectric's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestModuleTest {
    /**
     * The same value serves as the connected BSSID and as the "home" scan entry, so the AP vendor
     * that interfereTest reports comes from this prefix.
     */
    private static final String AP = "00:e0:fc:11:22:33"; // a HUAWEI prefix in oui.json

    /** Connected to "home" on channel 6; b and c are the levels of the APs on adjacent channels 4 and 8. */
    private static AppHost startOnWifi(int b, int c) {
        AppHost host = AppHost.start();
        Context app = host.application();
        // Permissions are granted on the application's shadow before any module call, so each test
        // starts with location and Wi-Fi access already held.
        shadowOf(host.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID(AP);
        // 2437 MHz is channel 6 on 2.4 GHz: (2437 - 2407) / 5 = 6, which the first test reads back
        // as "channel".
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        // DhcpInfo holds each address as an int whose lowest byte is the first octet, so 0xC0
        // (192) sits at the right-hand end of each constant.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0501A8C0; // 192.168.1.5
        dhcp.gateway = 0x0101A8C0;   // 192.168.1.1
        dhcp.dns1 = 0x0101A8C0;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // There are seven entries in all, which is why every full scan list in these tests has
        // size 7. The 5 GHz entry is included in that count.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ap("home", AP, -50, 2437),
                ap("a", "02:11:00:00:00:01", -60, 2437), // channel 6, as the AP
                ap("b", "02:22:00:00:00:02", b, 2427),   // channel 4
                ap("c", "02:33:00:00:00:03", c, 2447),   // channel 8
                ap("d", "02:44:00:00:00:04", -85, 2467), // channel 12
                ap("e", "02:55:00:00:00:05", -70, 2412), // channel 1
                ap("f", "02:66:00:00:00:06", -60, 5180))); // 5 GHz, channel 36
        return host;
    }

    private static ScanResult ap(String ssid, String bssid, int level, int frequency) {
        // Every entry shares one WPA2 capability string; only the SSID, BSSID, level and frequency
        // vary between entries.
        return ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", level, frequency);
    }

    private static void initOui(AppHost host) throws Throwable {
        host.call("SpeedTest", "initOuiLook");
        // Polls at most 250 times with 20 ms idles, about 5 seconds in all. If the lookup never
        // finishes it returns without failing, leaving the later vendor assertions to catch that.
        for (int i = 0; i < 250 && (OUILookup.getInstance().isWait2BInited() || OUILookup.getInstance().isIniting()); i++) {
            host.idle(20);
        }
    }

    private static ReadableMap interfereTest(AppHost host) throws Throwable {
        host.call("SpeedTest", "interfereTest");
        // The map result arrives as an event named after the method. The 15 s timeout leaves room
        // for the scan.
        return (ReadableMap) host.await("interfereTest", 15000).value;
    }

    private static String callback(AppHost host, String method, Object... args) throws Throwable {
        host.call("SpeedTest", method, args);
        // Callback-style answers are recorded under module.method as an argument array; the string
        // answer is the first argument.
        return ((ReadableArray) host.await("SpeedTest." + method, 5000).value).getString(0);
    }

    @Test
    public void interfereTestFailsOnStrongNeighboursAndNamesTheLeastLoadedChannel() throws Throwable {
        // Both -45 and -50 are above -55 dBm, on the adjacent channels 4 and 8.
        AppHost host = startOnWifi(-45, -50);
        initOui(host);
        ReadableMap result = interfereTest(host);
        // Two adjacent APs above -55 dBm fail the check; the channel scores (100 + level, spread to
        // +-2 channels) are lowest on channel 11.
        assertFalse(result.getBoolean("isInterfereOk"));
        assertEquals(6, result.getInt("channel"));
        // Under the rule in the comment above, only d (channel 12, score 100 - 85 = 15) lies
        // within two channels of 11. Channel 1, by contrast, already carries e's score of 100 - 70
        // = 30.
        assertEquals(11, result.getInt("bestChannel"));
        assertEquals(2437, result.getInt("frequency"));
        assertEquals("192.168.1.5", result.getString("ip"));
        assertEquals("192.168.1.1", result.getString("gateway"));
        // The vendor is found from the connected BSSID's prefix, so this assertion depends on
        // initOui having finished.
        assertEquals("HUAWEI TECHNOLOGIES CO.,LTD", result.getString("apOui"));
        // scanResult is a JSON array string holding one entry per scan result.
        assertEquals(7, JSON.parseArray(result.getString("scanResult")).size());
    }

    @Test
    public void interfereTestPassesWhenNeighboursAreWeak() throws Throwable {
        // -70 and -56 both stay below the -55 dBm bar; -56 sits just one dBm under it.
        AppHost host = startOnWifi(-70, -56);
        ReadableMap result = interfereTest(host);
        assertTrue(result.getBoolean("isInterfereOk"));
        assertEquals(0, result.getInt("bestChannel")); // only worked out when the check fails
        assertEquals(7, JSON.parseArray(result.getString("scanResult")).size()); // the scan was read
    }

    @Test
    public void scanWifiListGivesAllNetworksOrTheNamedOne() throws Throwable {
        AppHost host = startOnWifi(-45, -50);
        // An empty name asks for every network; a name narrows the list to that SSID.
        host.call("SpeedTest", "scanWifiList", "");
        ReadableMap all = (ReadableMap) host.await("scanWifiList", 15000).value;
        assertEquals(7, JSON.parseArray(all.getString("scanResult")).size());

        host.call("SpeedTest", "scanWifiList", "b");
        JSONArray one = JSON.parseArray(((ReadableMap) host.await("scanWifiList", 15000).value).getString("scanResult"));
        assertEquals(1, one.size());
        JSONObject b = one.getJSONObject(0);
        // 2427 MHz gives (2427 - 2407) / 5 = 4. The level that startOnWifi set for b comes back as
        // rssi.
        assertEquals(4, b.getIntValue("channel"));
        assertEquals(-45, b.getIntValue("rssi"));
        assertEquals("2.4G", b.getString("type"));
        // Each scan lets its receiver go.
        assertTrue(shadowOf(host.application()).getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).isEmpty());
    }

    @Test
    public void vendorOfTheApOrAnyBssidAndTheDeviceModel() throws Throwable {
        AppHost host = startOnWifi(-45, -50);
        initOui(host);
        // getApOui takes its prefixes as a JSON array string and returns a single name through the
        // callback.
        assertEquals("PRIRARIX", callback(host, "getApOui", "[\"00:E0:FC\"]"));
        assertEquals("PRIRARIX", callback(host, "getApOui", "[\"11:E0:FC\"]")); // first byte ignored
        assertEquals("HUAWEI TECHNOLOGIES CO.,LTD", callback(host, "getApOui", "[\"AA:BB:CC\"]"));
        // getDeviceOui takes a full MAC address; an unknown prefix answers with an empty string
        // rather than an error.
        assertEquals("Raspberry Pi Foundation", callback(host, "getDeviceOui", "b8:27:eb:01:02:03"));
        assertEquals("", callback(host, "getDeviceOui", "02:11:00:00:00:01"));
        // The name comes from android-device-names' database, merged into the app's assets.
        ShadowBuild.setDevice("starlte");
        ShadowBuild.setModel("SM-G960F");
        assertEquals("Galaxy S9", callback(host, "getMobileMode"));
    }
}

/*
 * Drives the native module registered as "RCTEnetWifi" with JavaScript-style calls through the
 * AppHost harness. It checks the module's callbacks and events against Robolectric's shadowed
 * WifiManager and ConnectivityManager. Each test starts from setUp, which boots the app and seeds
 * four scan results, and then reshapes the shadows with ap, aps, connectTo, networkState and
 * writeSettings before calling the module. Callback answers are read back through cb, cb1 or
 * cb1Await, which wait for a record named "RCTEnetWifi.<method>". Network requests the module
 * opens are fetched with request() and answered by hand, so each test must call, then answer, then
 * await, in that order.
 */
package cn.com.prirarix.ywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;

import cn.com.prirarix.ywl.example.AppHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** "RCTEnetWifi" (EnetWifiModule) on Robolectric's Wi-Fi and connectivity shadows, networks set up here. */
@RunWith(RobolectricTestRunner.class)
public class EnetWifiModuleTest {
    /**
     * The HomeNet pair are the 2.4 GHz and 5 GHz radios of one SSID, and CAFE is an open network.
     * All three are lower-case, so assertions on values the module upper-cases compare against
     * toUpperCase().
     */
    static final String HOME_24 = "aa:bb:cc:00:00:01", HOME_5 = "aa:bb:cc:00:00:02", CAFE = "11:22:33:00:00:03";

    /**
     * Replaced in every setUp, so no test sees another test's app, React context or event records.
     */
    AppHost host;
    /**
     * The test drives this manager's shadow; the module under test reads the same service from the
     * same application.
     */
    WifiManager wifi;
    /**
     * Its shadow holds the registered network callbacks and the process-bound network that the
     * binding tests inspect.
     */
    ConnectivityManager cm;

    @Before
    public void setUp() {
        // Boots the application and React instance before anything reads system services from it.
        host = AppHost.start();
        wifi = host.application().getSystemService(WifiManager.class);
        cm = host.application().getSystemService(ConnectivityManager.class);
        // Scan order matters to the list tests: index 0 is HomeNet on 2.4 GHz, index 1 is HomeNet
        // on 5 GHz, index 2 is Cafe and index 3 has an empty SSID. The module drops the empty-SSID
        // entry, so loadWifiList returns three entries.
        aps(ap("HomeNet", HOME_24, "[WPA2-PSK-CCMP][ESS]", 2437, -60), ap("HomeNet", HOME_5, "[WPA2-PSK-CCMP][ESS]", 5180, -45),
                ap("Cafe", CAFE, "[ESS]", 2412, -70), ap("", "66:55:44:00:00:09", "[ESS]", 2462, -80));
    }

    /**
     * Builds a ScanResult by setting its public fields. The frequency is in MHz and the level in
     * dBm; the capability string is passed through to the JSON unchanged, as the list test shows.
     */
    static ScanResult ap(String ssid, String bssid, String caps, int freq, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = caps;
        r.frequency = freq;
        r.level = level;
        return r;
    }

    void aps(ScanResult... results) {
        // Replaces the whole scan list with a fresh mutable copy, so a later call drops every
        // earlier result rather than adding to it.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    void connectTo(String ssid, String bssid, int freq) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setFrequency(freq);
        shadowOf(info).setRssi(-52);
        shadowOf(info).setLinkSpeed(433);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.8.23"));
        shadowOf(wifi).setConnectionInfo(info);
        // The module sees the link through ConnectivityManager as well, so the same CONNECTED
        // Wi-Fi NetworkInfo is set both as the TYPE_WIFI entry and as the active network.
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
    }

    /** JS call whose callback we wait for; its arguments. */
    List<Object> cb(String method, Object... args) throws Throwable {
        host.call("RCTEnetWifi", method, args);
        // Waits up to 2000 ms for the callback record. Its value is the JavaOnlyArray of callback
        // arguments, which is returned as a list.
        CatalystInstance.Record r = host.await("RCTEnetWifi." + method, 2000);
        return ((JavaOnlyArray) r.value).toArrayList();
    }

    /**
     * Most module methods answer through a callback with a single argument, which this returns.
     */
    Object cb1(String method, Object... args) throws Throwable {
        return cb(method, args).get(0);
    }

    /** The one network request the module has open, answered as the system would. */
    ConnectivityManager.NetworkCallback request() {
        // Exactly one open callback is required, so a request left over from an earlier step fails
        // the test here instead of being answered by mistake.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        return shadowOf(cm).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void scanListLeavesOutHiddenAndRescanReadsFreshResults() throws Throwable {
        // The result arrives as a JSON string, not a native array, so it is parsed before any
        // entry is inspected.
        JSONArray list = JSON.parseArray((String) cb1("loadWifiList"));
        assertEquals(3, list.size());
        assertEquals("HomeNet", list.getJSONObject(1).getString("SSID"));
        assertEquals(5180, (int) list.getJSONObject(1).getInteger("frequency"));
        assertEquals("[ESS]", list.getJSONObject(2).getString("capabilities"));

        // The new scan has two entries, with Cafe first at a new level of -66 and an unseen Office
        // network second.
        aps(ap("Cafe", CAFE, "[ESS]", 2412, -66), ap("Office", "22:22:22:00:00:04", "[WPA2-PSK-CCMP][ESS]", 5745, -58));
        list = JSON.parseArray((String) cb1("reScanAndLoadWifiList"));
        assertEquals(2, list.size());
        assertEquals("Office", list.getJSONObject(1).getString("SSID"));
        assertEquals(-66, (int) list.getJSONObject(0).getInteger("level"));
        // the one-scan receiver is gone: a later scan doesn't call the used callback again
        wifi.startScan();
        host.idle(50);
        assertEquals(1, host.records("RCTEnetWifi.reScanAndLoadWifiList").size());
    }

    @Test
    public void wifiOnOffThroughWifiUtils() throws Throwable {
        // Wi-Fi starts enabled in the shadow, and both openWifi and closeWifi answer under the
        // same key "OPEN_WIFI".
        assertEquals(true, cb1("isEnabled"));
        assertEquals("{\"OPEN_WIFI\":true}", cb1("closeWifi"));
        assertEquals("{\"CONNECT_STATUS\":false}", cb1("getWifiStatus"));
        assertEquals(false, cb1("isEnabled"));
        assertEquals("{\"OPEN_WIFI\":true}", cb1("openWifi"));
        assertEquals("{\"CONNECT_STATUS\":true}", cb1("getWifiStatus"));
        // setEnabled sends no callback, so its effect is read straight from the manager.
        host.call("RCTEnetWifi", "setEnabled", false);
        assertFalse(wifi.isWifiEnabled());
        host.call("RCTEnetWifi", "setEnabled", true);
        // a device that doesn't let the app switch Wi-Fi: openWifi (already on) succeeds, closeWifi fails
        shadowOf(wifi).setWifiModifiable(false);
        assertEquals("{\"OPEN_WIFI\":true}", cb1("openWifi"));
        assertEquals("{\"OPEN_WIFI\":false}", cb1("closeWifi"));
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void currentConnectionFacts() throws Throwable {
        assertEquals(false, cb1("connectionStatus"));
        // With no connection set up yet, the gateway is reported as the loopback address.
        assertEquals("127.0.0.1", cb1("getGateWay"));
        connectTo("HomeNet", "aa:bb:cc:00:00:02", 5180);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0108A8C0; // 192.168.8.1, as the system stores it
        dhcp.dns1 = 0x0208A8C0;
        // The DhcpInfo fields are stored in the system's integer form; the getDnsIp assertion
        // shows that dns1 reads back as 192.168.8.2.
        shadowOf(wifi).setDhcpInfo(dhcp);
        assertEquals(true, cb1("connectionStatus"));
        assertEquals("HomeNet", cb1("getSSID"));
        // The BSSID is returned upper-cased, even though connectTo stored it lower-case.
        assertEquals(HOME_5.toUpperCase(), cb1("getBSSID"));
        assertEquals(-52, cb1("getCurrentSignalStrength"));
        assertEquals(433, cb1("getCurrentLinkSpeed"));
        assertEquals(5180, cb1("getFrequency"));
        // 5180 MHz gives "5G", "5.2G" and channel 36, and 2412 MHz gives "2.4G" and channel 1.
        // These channels agree with the standard numbering: (5180 − 5000) / 5 = 36 and (2412 −
        // 2407) / 5 = 1.
        assertEquals("5G", cb1("getAccessType"));
        assertEquals("5.2G", cb1("getAccessType2"));
        assertEquals(36, cb1("getChannel"));
        assertEquals("192.168.8.23", cb1("getIP"));
        assertEquals("192.168.8.1", cb1("getGateWay"));
        assertEquals("192.168.8.2", cb1("getDnsIp"));

        connectTo("Cafe", CAFE, 2412);
        assertEquals("Cafe", cb1("getSSID"));
        assertEquals("2.4G", cb1("getAccessType"));
        assertEquals(1, cb1("getChannel"));
    }

    @Test
    public void savedNetworksListAndRemove() throws Throwable {
        // Saves three configurations, two of them for HomeNet. SSIDs are stored in quotes, as
        // WifiConfiguration expects.
        for (String ssid : new String[]{"HomeNet", "Cafe", "HomeNet"}) {
            WifiConfiguration c = new WifiConfiguration();
            c.SSID = "\"" + ssid + "\"";
            wifi.addNetwork(c);
        }
        JSONArray saved = JSON.parseArray((String) cb1("getConfiguredWifis"));
        // The duplicate HomeNet appears once, and the list is unquoted in first-saved order, so
        // Cafe is at index 1.
        assertEquals(2, saved.size());
        assertEquals("Cafe", saved.getJSONObject(1).getString("SSID"));
        // Removing an SSID that is not saved answers false and leaves all three configurations in
        // place.
        assertEquals(false, cb1("isRemoveWifiNetwork", "Office"));
        assertEquals(3, wifi.getConfiguredNetworks().size());
        assertEquals(true, cb1("isRemoveWifiNetwork", "Cafe"));
        assertEquals(2, wifi.getConfiguredNetworks().size());
        // Removing Cafe leaves the two HomeNet entries, which are still listed once.
        assertEquals(1, JSON.parseArray((String) cb1("getConfiguredWifis")).size());
    }

    @Test
    public void joinByRequestAndByConfiguration() throws Throwable {
        // Q+: a network request for the SSID, answered by the system
        host.call("RCTEnetWifi", "connectWifi", "HomeNet", "secret123");
        Network home = ShadowNetwork.newInstance(11);
        request().onAvailable(home);
        // The callback arrives only after the request is answered, so the answer is read with
        // cb1Await instead of cb1. A code of 0 goes with a successful join, and the process is
        // then bound to the network that became available.
        assertEquals(0, JSON.parseObject((String) cb1Await("connectWifi")).getIntValue("code"));
        assertEquals(home, cm.getBoundNetworkForProcess());
        // Drops the request, so the next request() call finds only the new one.
        host.call("RCTEnetWifi", "unregisterNetworkCallback");

        host.call("RCTEnetWifi", "connectNewWifi", "Nowhere", "secret123", 1);
        request().onUnavailable();
        // An unavailable network answers "CONNECT_WIFI" false through the callback.
        assertEquals("{\"CONNECT_WIFI\":false}", cb1Await("connectNewWifi"));
        host.call("RCTEnetWifi", "unregisterNetworkCallback");

        host.call("RCTEnetWifi", "connectNewEventWifi", "Office", "secret123", 1);
        request().onAvailable(ShadowNetwork.newInstance(12));
        // This variant reports through the "WifiConnectListener" event instead of a callback.
        assertEquals(true, ((ReadableMap) host.await("WifiConnectListener", 2000).value).getBoolean("CONNECT_WIFI"));
        host.call("RCTEnetWifi", "unBindWifi");
        // unBindWifi clears both the process binding and the open request.
        assertNull(cm.getBoundNetworkForProcess());
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());

        // configuration path (WifiUtils.connectWifi): open and protected network, a saved one replaced
        assertEquals("{\"CONNECT_WIFI\":true}", cb1("connectOldWifi", "Cafe", "", 0));
        assertEquals("{\"CONNECT_WIFI\":true}", cb1("connectOldWifi", "HomeNet", "old-pass1", 1));
        // Saving HomeNet a second time replaces its stored configuration instead of adding one, so
        // after three calls only two remain.
        assertEquals("{\"CONNECT_WIFI\":true}", cb1("connectOldWifi", "HomeNet", "new-pass1", 1));
        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        assertEquals(2, saved.size());
        WifiConfiguration cafe = saved.get(0), home2 = saved.get(1);
        assertEquals("\"Cafe\"", cafe.SSID);
        // The open network is saved with key management NONE, and the protected one with WPA_PSK
        // and its password in quotes.
        assertTrue(cafe.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals("\"new-pass1\"", home2.preSharedKey);
        assertTrue(home2.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The network that was enabled last is the replaced HomeNet entry.
        assertEquals(home2.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        shadowOf(wifi).setAddNetworkFailure();
        // When the shadow's addNetwork fails, connectOldWifi answers false.
        assertEquals("{\"CONNECT_WIFI\":false}", cb1("connectOldWifi", "Office", "secret123", 1));

        // scan-result path: an SSID that isn't in the scan joins nothing
        assertEquals(false, cb1("findAndConnect", "Nowhere", "secret123"));
        // a scanned one: its saved configuration is updated in place; Q+ refuses the app's disconnect, so false
        assertEquals(false, cb1("findAndConnect", "HomeNet", "secret123"));
        // No configuration was added, and the saved HomeNet now carries the new password.
        assertEquals(2, wifi.getConfiguredNetworks().size());
        assertEquals("\"secret123\"", shadowOf(wifi).getWifiConfiguration(home2.networkId).preSharedKey);
        host.call("RCTEnetWifi", "disconnect");
    }

    Object cb1Await(String method) {
        // Only waits for a callback; the call itself was made earlier with host.call, and the
        // request was answered before this runs.
        return ((JavaOnlyArray) host.await("RCTEnetWifi." + method, 2000).value).toArrayList().get(0);
    }

    @Test
    public void processBinding() throws Throwable {
        // nothing requested yet: unbinding does nothing
        host.call("RCTEnetWifi", "unBindWifi");
        host.call("RCTEnetWifi", "unregisterNetworkCallback");
        // without the write-settings grant the settings screen opens and nothing is requested
        writeSettings(AppOpsManager.MODE_ERRORED);
        host.call("RCTEnetWifi", "forceWifiUsage", true);
        // Without the grant the module starts the write-settings screen, which the shadow records
        // as the next started activity.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(host.application()).getNextStartedActivity().getAction());
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        host.call("RCTEnetWifi", "forceWifiUsage", true);
        Network first = ShadowNetwork.newInstance(21);
        request().onAvailable(first);
        assertEquals(first, cm.getBoundNetworkForProcess());
        // forceWifiUsage drops its request after the first available network, and
        // forceWifiUsage(false) then unbinds the process.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty()); // one-shot
        host.call("RCTEnetWifi", "forceWifiUsage", false);
        assertNull(cm.getBoundNetworkForProcess());

        // bindConnectForWifi keeps its request open until unregisterNetworkCallback is called.
        // Unregistering leaves the binding in place; only unBindWifi removes it.
        host.call("RCTEnetWifi", "bindConnectForWifi");
        Network second = ShadowNetwork.newInstance(22);
        request().onAvailable(second);
        assertEquals(second, cm.getBoundNetworkForProcess());
        host.call("RCTEnetWifi", "unregisterNetworkCallback");
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertEquals(second, cm.getBoundNetworkForProcess());
        host.call("RCTEnetWifi", "unBindWifi");
        assertNull(cm.getBoundNetworkForProcess());
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid and package. forceWifiUsage checks this
     * op, as processBinding shows.
     */
    void writeSettings(int mode) {
        shadowOf(host.application().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), host.application().getPackageName(), mode);
    }

    Object nextProgress() {
        // The value is a map with BSSID, level and flags, or the plain string "noFind".
        return host.await("findApProgress", 2000).value;
    }

    @Test
    public void findApTracksStrongestOfBothBands() throws Throwable {
        host.call("RCTEnetWifi", "startFindAp"); // before initFindAp: nothing
        host.idle(50);
        assertTrue(host.records("findApProgress").isEmpty());
        // The BSSIDs are passed upper-case, but progress reports them in the scan's lower-case
        // form.
        host.call("RCTEnetWifi", "initFindAp", "{\"bssid2g\":\"AA:BB:CC:00:00:01\",\"bssid5g\":\"AA:BB:CC:00:00:02\"}");
        host.call("RCTEnetWifi", "startFindAp");
        ReadableMap p = (ReadableMap) nextProgress();
        // Of the two radios the stronger one wins, so the first progress reports the 5 GHz radio
        // at -45 and is marked as started by scan.
        assertEquals(HOME_5, p.getString("BSSID"));
        assertEquals(-45, p.getInt("level"));
        assertTrue(p.getBoolean("startByScan"));
        aps(ap("HomeNet", HOME_24, "[WPA2-PSK-CCMP][ESS]", 2437, -65), ap("Cafe", CAFE, "[ESS]", 2412, -70));
        host.call("RCTEnetWifi", "getRssiByBssids");
        p = (ReadableMap) nextProgress();
        // With the 5 GHz radio gone and the 2.4 GHz radio at -65, the 2.4 GHz radio is reported
        // and startByScan is false.
        assertEquals(HOME_24, p.getString("BSSID"));
        assertEquals(-65, p.getInt("level"));
        assertEquals("2", p.getString("jsExCount"));
        assertFalse(p.getBoolean("startByScan"));

        // AP gone (others still there): last level -65 allows 5 losses; 1-3 rescan, 4-5 "rectify", then "noFind"
        aps(ap("Cafe", CAFE, "[ESS]", 2412, -70));
        host.call("RCTEnetWifi", "getRssiByBssids");
        p = (ReadableMap) nextProgress();
        assertEquals("true", p.getString("rectify"));
        // A "rectify" progress reports a level a few dBm below the last real reading of -65.
        assertTrue(p.getInt("level") <= -68 && p.getInt("level") >= -69);
        host.call("RCTEnetWifi", "getRssiByBssids");
        assertEquals("true", ((ReadableMap) nextProgress()).getString("rectify"));
        host.call("RCTEnetWifi", "getRssiByBssids");
        assertEquals("noFind", nextProgress());
        host.call("RCTEnetWifi", "stopFindAp");
    }

    @Test
    public void stopFindApResetsTheRetryBudget() throws Throwable {
        aps(ap("HomeNet", HOME_24, "[WPA2-PSK-CCMP][ESS]", 2437, -35), ap("Cafe", CAFE, "[ESS]", 2412, -70));
        host.call("RCTEnetWifi", "initFindAp", "{\"bssid2g\":\"" + HOME_24 + "\",\"bssid5g\":\"" + HOME_5 + "\"}");
        host.call("RCTEnetWifi", "getRssiByBssids");
        assertEquals(-35, ((ReadableMap) nextProgress()).getInt("level"));
        aps(ap("Cafe", CAFE, "[ESS]", 2412, -70));
        // Losing the AP right after a strong -35 reading gives "rectify" instead of "noFind".
        host.call("RCTEnetWifi", "getRssiByBssids"); // lost at -35: budget 20
        assertEquals("true", ((ReadableMap) nextProgress()).getString("rectify"));
        host.call("RCTEnetWifi", "stopFindAp");

        // a new search for an AP that isn't there: no history, so the fresh budget of 3 applies
        host.call("RCTEnetWifi", "initFindAp", "{\"bssid2g\":\"" + HOME_24 + "\",\"bssid5g\":\"" + HOME_5 + "\"}");
        host.call("RCTEnetWifi", "getRssiByBssids");
        // The first call after the new initFindAp already gives "noFind", which shows that
        // stopFindAp cleared the earlier reading.
        assertEquals("noFind", nextProgress());
        host.call("RCTEnetWifi", "stopFindAp");
    }

    @Test
    public void wifiChangeEvents() throws Throwable {
        // Register the listener first and start the service second. Events below are awaited by
        // name, one record per await.
        host.call("RCTEnetWifi", "stopWifiNetworkService"); // before start: nothing
        host.call("RCTEnetWifi", "setNetworkListener");
        host.call("RCTEnetWifi", "startWifiNetworkService");
        connectTo("HomeNet", HOME_5, 5180);
        host.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        networkState(NetworkInfo.DetailedState.CONNECTED);
        host.idle(0);
        // The first connection sends one event of each kind, both naming HomeNet; wifiIsConnect is
        // 1 and wifiNetWorkStatus is 0.
        ReadableMap e = (ReadableMap) host.await("wifiStatusListener", 1000).value;
        assertEquals(1, e.getInt("wifiIsConnect"));
        assertEquals("HomeNet", e.getString("wifiName"));
        e = (ReadableMap) host.await("WifiNetWorkStatusListener", 1000).value;
        assertEquals(0, e.getInt("wifiNetWorkStatus"));
        assertEquals("HomeNet", e.getString("wifiName"));

        // same network again: no new events; Wi-Fi on/off broadcasts carry no status
        host.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        networkState(NetworkInfo.DetailedState.CONNECTED);
        host.application().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        host.idle(0);
        // The counts stay at one, so a repeat of the same connected state, or a Wi-Fi on/off
        // broadcast, sends nothing.
        assertEquals(1, host.records("wifiStatusListener").size());
        assertEquals(1, host.records("WifiNetWorkStatusListener").size());

        // The DISCONNECTED and CONNECTING broadcasts are followed by a connection to Cafe.
        networkState(NetworkInfo.DetailedState.DISCONNECTED);
        networkState(NetworkInfo.DetailedState.CONNECTING);
        connectTo("Cafe", CAFE, 2412);
        host.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        networkState(NetworkInfo.DetailedState.CONNECTED);
        host.idle(0);
        assertEquals("Cafe", ((ReadableMap) host.await("wifiStatusListener", 1000).value).getString("wifiName"));
        // Three status events follow in order: status 1, then status 2, then one that names Cafe.
        assertEquals(1, ((ReadableMap) host.await("WifiNetWorkStatusListener", 1000).value).getInt("wifiNetWorkStatus"));
        assertEquals(2, ((ReadableMap) host.await("WifiNetWorkStatusListener", 1000).value).getInt("wifiNetWorkStatus"));
        e = (ReadableMap) host.await("WifiNetWorkStatusListener", 1000).value;
        assertEquals("Cafe", e.getString("wifiName"));

        host.call("RCTEnetWifi", "removeNetworkListener");
        host.call("RCTEnetWifi", "stopWifiNetworkService");
        connectTo("HomeNet", HOME_5, 5180);
        host.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        networkState(NetworkInfo.DetailedState.DISCONNECTED);
        host.idle(0);
        // After removeNetworkListener and stopWifiNetworkService, the counts stay at 2 and 4
        // despite further broadcasts.
        assertEquals(2, host.records("wifiStatusListener").size());
        assertEquals(4, host.records("WifiNetWorkStatusListener").size());
    }

    void networkState(NetworkInfo.DetailedState state) {
        // The NetworkInfo counts as connected only for the CONNECTED state; it is sent as the
        // EXTRA_NETWORK_INFO of a NETWORK_STATE_CHANGED broadcast.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED);
        host.application().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    @Test
    public void locationModeReadsTheSetting() throws Throwable {
        ShadowSettings.ShadowSecure.remove(Settings.Secure.LOCATION_MODE); // no such setting: 0
        assertEquals(0, cb1("locationMode"));
        Settings.Secure.putInt(host.application().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // The module returns the raw Settings.Secure value, so each mode written here reads back
        // unchanged.
        assertEquals(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, cb1("locationMode"));
        Settings.Secure.putInt(host.application().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        assertEquals(Settings.Secure.LOCATION_MODE_BATTERY_SAVING, cb1("locationMode"));
    }
}

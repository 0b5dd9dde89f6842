/*
 * Calls the "PingTest" and "RCTDetectNetworkConnect" modules through AppHost and reads each result
 * from the event named for that call. Results carry pingOk, lossRate as a percentage, delay (-1
 * when nothing answered) and the address. The pings are real, so waits run up to 10 seconds.
 * Targets are loopback, which answers, or the name "nohost.invalid", which is in a reserved domain
 * that never resolves.
 */
package cn.com.prirarix.ywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.com.prirarix.ywl.example.AppHost;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/** "PingTest" and "RCTDetectNetworkConnect" from JavaScript; only loopback or unknown names are pinged. */
@RunWith(RobolectricTestRunner.class)
public class PingTestModuleTest {
    private static final int LOOPBACK = 0x0100007F; // 127.0.0.1 as DhcpInfo holds it

    private static ReadableMap event(AppHost host, String name) {
        // Waits up to 10000 ms and returns the event's map.
        return (ReadableMap) host.await(name, 10000).value;
    }

    @Test
    public void pingTestReportsRealPingsAndTotalLossForAnUnknownHost() throws Throwable {
        AppHost host = AppHost.start();
        host.call("PingTest.pingTest(\"127.0.0.1\", 3, 64, 2000)");
        ReadableMap ok = event(host, "pingTestCallback");
        assertTrue(ok.getBoolean("pingOk"));
        assertEquals(0, ok.getDouble("lossRate"), 0);
        assertTrue(ok.getDouble("delay") >= 0);
        assertEquals("127.0.0.1", ok.getString("address"));

        host.call("PingTest.pingTest(\"nohost.invalid\", 3, 64, 2000)");
        ReadableMap unknown = event(host, "pingTestCallback");
        // An unresolvable name reports total loss and a delay of -1.
        assertEquals(100, unknown.getDouble("lossRate"), 0);
        assertEquals(-1, unknown.getDouble("delay"), 0);
    }

    @Test
    public void gatewayAndDnsPingsUseTheDhcpInfoAndFailAtOnceWithWifiOff() throws Throwable {
        AppHost host = AppHost.start();
        WifiManager wifi = (WifiManager) host.application().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:e0:fc:11:22:33");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = LOOPBACK;
        dhcp.dns1 = LOOPBACK;
        // The gateway and DNS pings take their targets from DhcpInfo, and both are set to loopback
        // here so the pings succeed.
        shadowOf(wifi).setDhcpInfo(dhcp);

        host.call("PingTest", "pingGatewayTest");
        ReadableMap gateway = event(host, "pingGateWayTest");
        assertTrue(gateway.getBoolean("pingOk"));
        assertEquals(0, gateway.getDouble("lossRate"), 0);
        assertEquals("127.0.0.1", gateway.getString("address"));
        // The DNS ping answers under its own event name.
        host.call("PingTest", "pingDnsTest");
        assertEquals("127.0.0.1", event(host, "pingDnsTest").getString("address"));
        // The DNS ping added no gateway event.
        assertEquals(1, host.records("pingGateWayTest").size());

        wifi.setWifiEnabled(false);
        host.call("PingTest", "pingDnsTest");
        // The second DNS record is read straight after the call, without waiting, so with Wi-Fi
        // off the failure is reported as soon as the call returns.
        ReadableMap off = (ReadableMap) host.records("pingDnsTest").get(1).value;
        assertFalse(off.getBoolean("pingOk"));
        assertEquals(100, off.getDouble("lossRate"), 0);
        assertEquals(-1, off.getDouble("delay"), 0);
    }

    @Test
    public void pingResolvesReachability() throws Throwable {
        AppHost host = AppHost.start();
        host.call("PingTest", "ping", "127.0.0.1");
        // ping resolves its promise with true or false instead of sending an event.
        assertEquals(true, host.await("PingTest.ping", 10000).value);
        host.call("PingTest", "ping", "nohost.invalid");
        assertEquals(false, host.await("PingTest.ping", 10000).value);
    }

    @Test
    public void detectNetworkReportsWhetherAnyHostAnswers() throws Throwable {
        AppHost host = AppHost.start();
        // The first loop rounds again after 100 ms, until the next call replaces it.
        host.call("RCTDetectNetworkConnect.detectNetwork(\"127.0.0.1,nohost.invalid\", 100, 2, 1000)");
        assertTrue(event(host, "detectNetworkCallBack").getBoolean("isConnetInterNet"));
        // The 600000 ms interval replaces the first loop. After 2500 ms the last round reports no
        // connection, because its only host never resolves.
        host.call("RCTDetectNetworkConnect.detectNetwork(\"nohost.invalid\", 600000, 2, 1000)");
        host.idle(2500);
        int rounds = host.records("detectNetworkCallBack").size();
        assertFalse(((ReadableMap) host.records("detectNetworkCallBack").get(rounds - 1).value).getBoolean("isConnetInterNet"));
        host.idle(2500);
        // The count does not change in the next 2500 ms, so the first loop's 100 ms rounds have
        // stopped.
        assertEquals(rounds, host.records("detectNetworkCallBack").size());
    }
}

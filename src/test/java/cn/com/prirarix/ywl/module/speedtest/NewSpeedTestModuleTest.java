/*
 * Exercises the "NewSpeedTestModule" bridge with an SDK whose licence check refuses. Each test
 * starts from initSpeedTest in the @Before method, then calls module methods. answer reads
 * promise-style results stored under module.method, and event reads progress sent as
 * EVENT_SPEED_TEST. assertRefused checks the shape every refused answer shares: success false with
 * the licence-refused code.
 */
package cn.com.prirarix.ywl.module.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.prirarix.ywl.example.AppHost;

import com.dalvetix.lib_auth.AuthSpeedtestInterface;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "NewSpeedTestModule" from JavaScript: each job starts behind the SDK's licence, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class NewSpeedTestModuleTest {
    private static final String MODULE = "NewSpeedTestModule";
    /**
     * Taken from the SDK's own interface constant, so the assertions follow whatever value the SDK
     * reports.
     */
    private static final int REFUSED = AuthSpeedtestInterface.CODE_LICENCE_REFUSED;
    private AppHost host;

    @Before
    public void initSdk() throws Throwable {
        host = AppHost.start();
        host.call(MODULE, "initSpeedTest", "appId", "appKey");
    }

    private ReadableMap answer(String method) {
        return (ReadableMap) host.await(MODULE + "." + method, 5000).value;
    }

    private ReadableMap event() {
        return (ReadableMap) host.await("EVENT_SPEED_TEST", 5000).value;
    }

    private void assertRefused(ReadableMap map) {
        assertFalse(map.getBoolean("success"));
        assertEquals(REFUSED, map.getInt("code"));
    }

    @Test
    public void sdkVersionResolves() throws Throwable {
        host.call(MODULE, "getSdkVersion");
        assertEquals("1.5.6", host.await(MODULE + ".getSdkVersion", 5000).value);
    }

    @Test
    public void speedTestReportsTheRefusalAndStartsAgainAfterStopAndAbort() throws Throwable {
        // Both ways of ending a run are tried in turn. The second pass shows that a run can start
        // again after the first one has ended.
        for (String end : new String[]{"stopSpeedTest", "abortSpeedTest"}) {
            host.call(MODULE, "startSpeedTest");
            // The error event is expected first and the node-selection event second, so the two
            // are read in that order.
            ReadableMap error = event();
            assertEquals("EVENT_SPEED_ERROR", error.getString("type"));
            assertEquals(REFUSED, error.getInt("code"));
            assertEquals("licence refused", error.getString("msg"));
            // No node could be listed, so the SDK asks for one.
            ReadableMap state = event();
            assertEquals("EVENT_SPEED_PING", state.getString("type"));
            assertEquals("SPEEDTEST_STATUS_SELECT_NODE", state.getString("processState"));
            host.call(MODULE, end);
        }
    }

    @Test
    public void nodeListIsRefusedAndNoNodeGetsSelected() throws Throwable {
        host.call(MODULE, "getNodeList", 1);
        assertRefused(answer("getNodeList"));
        host.call(MODULE, "setSelectNode", "1");
        host.call(MODULE, "getSelectNode");
        // setSelectNode gives no answer of its own. With no node list ever granted, getSelectNode
        // resolves an empty map.
        assertTrue(answer("getSelectNode").toHashMap().isEmpty());
    }

    @Test
    public void ipLocationIsRefused() throws Throwable {
        host.call(MODULE, "getIpLocation");
        assertRefused(answer("getIpLocation"));
    }
}

/*
 * Replaces the engine core inside the SpeedInterface from getSDK, by reflection on mSpeedCore,
 * with a subclass. The test sets that subclass's running answer, and its start only records a
 * line. startSpeedTest is then called three times, and the lines seen by the core and the ping
 * callback are compared to show which check stops a start first. The finally block puts the
 * original core back into that instance.
 */
package com.dalvetix.speedtest_sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.prirarix.ywl.example.AppHost;

import com.dalvetix.lib_auth.SdkThrowable;
import com.dalvetix.lib_speedtest.bean.PingResultData;
import com.dalvetix.lib_speedtest.unit.SpeedUnit;
import com.dalvetix.speedtest_sdk.callback.PingCallback;
import com.dalvetix.speedtest_sdk.callback.SpeedtestCallback;
import com.dalvetix.speedtest_sdk.data.SpeedtestState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The facade's checks before a test: no network first, then a running test, then no node. */
@RunWith(RobolectricTestRunner.class)
public class SpeedInterfaceTest {
    /**
     * Both the core and the ping callback write to this list, so it shows their relative order.
     */
    private final List<String> mSeen = new ArrayList<>();

    /** An engine core that can say a test runs (the licence never lets one run). */
    private class Core extends j0.b_2 {
        boolean running;

        Core(Context context) {
            super(context);
        }

        @Override
        public boolean l() {
            return running;
        }

        @Override
        public void a(PingCallback ping, SpeedtestCallback download, SpeedtestCallback upload, SpeedUnit unit) {
            // Records the start instead of running a test.
            mSeen.add("core start");
        }
    }

    private final PingCallback mPing = new PingCallback() {
        @Override
        public void onProcessState(SpeedtestState state) {
            mSeen.add(state.name());
        }

        @Override
        public void onPckLoss(double percent) {
        }

        @Override
        public void onError(SdkThrowable throwable) {
            mSeen.add("error " + throwable.code);
        }

        @Override
        public void onResult(PingResultData pingResultData) {
        }
    };

    private List<String> start(SpeedInterface sdk) {
        mSeen.clear();
        // The download and upload callbacks are null; only the ping callback's states and errors
        // are recorded.
        sdk.startSpeedTest(mPing, null, null, SpeedUnit.Mbitps);
        return new ArrayList<>(mSeen);
    }

    @Test
    public void startSpeedTestChecksNetworkThenRunningTestThenNode() throws Throwable {
        AppHost host = AppHost.start();
        // The module's initSpeedTest sets up the SDK whose core is swapped next.
        host.call("NewSpeedTestModule", "initSpeedTest", "appId", "appKey");
        SpeedInterface sdk = SpeedInterface.getSDK();
        Field field = SpeedInterface.class.getDeclaredField("mSpeedCore");
        field.setAccessible(true);
        Object original = field.get(sdk);
        Core core = new Core(host.application());
        field.set(sdk, core);
        try {
            ConnectivityManager cm = (ConnectivityManager) host.application().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            core.running = true;
            shadowOf(cm).setActiveNetworkInfo(null);
            // No network while a test runs still gives only error 10010, so the network is checked
            // before the running test.
            assertEquals(List.of("error 10010"), start(sdk));
            shadowOf(cm).setActiveNetworkInfo(network);
            // With the network back, the running test gives 20050 and the core is not started.
            assertEquals(List.of("error 20050"), start(sdk));
            core.running = false;
            // Once nothing runs, the core is started and the node-selection state follows it.
            assertEquals(List.of("core start", "SPEEDTEST_STATUS_SELECT_NODE"), start(sdk));
        } finally {
            field.set(sdk, original);
        }
    }
}

/* Stand-in for the speed-test SDK's engine core (the engine can't be had here; see README): the
 * members SpeedInterface calls. Every node list, IP lookup and test runs the licence check
 * first; the licence stand-in always refuses, so each reports the refusal (its SdkThrowable)
 * through its callback, no node list ever comes and no test ever runs. */
package j0;

import android.content.Context;

import com.dalvetix.lib_api.http.bean.NodeListBean;
import com.dalvetix.lib_auth.AuthSpeedtestInterface;
import com.dalvetix.lib_speedtest.unit.SpeedUnit;
import com.dalvetix.speedtest_sdk.callback.GetIpInfoCallback;
import com.dalvetix.speedtest_sdk.callback.GetNodeDelayCallback;
import com.dalvetix.speedtest_sdk.callback.GetNodeListCallback;
import com.dalvetix.speedtest_sdk.callback.GetSpeedExtraCallback;
import com.dalvetix.speedtest_sdk.callback.PingCallback;
import com.dalvetix.speedtest_sdk.callback.SpecialTestCallback;
import com.dalvetix.speedtest_sdk.callback.SpeedtestCallback;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private PingCallback mPingCallback;

    public b_2(Context context) {
    }

    /** Aborts the current task. */
    public void a() {
        mPingCallback = null;
    }

    /** Stops the current test. */
    public void p() {
        mPingCallback = null;
    }

    /** Whether a test runs: never, the licence refuses each at its start. */
    public boolean l() {
        return false;
    }

    /** Extra data of the last test (there is none: each was refused). */
    public void a(GetSpeedExtraCallback callback) {
        callback.onError(AuthSpeedtestInterface.check());
    }

    public void a(int needDelay, GetNodeListCallback callback) {
        callback.onError(AuthSpeedtestInterface.check());
    }

    public void a(int needDelay, GetNodeListCallback callback, GetNodeDelayCallback delayCallback) {
        callback.onError(AuthSpeedtestInterface.check());
    }

    public void a(GetIpInfoCallback callback) {
        callback.onError(AuthSpeedtestInterface.check());
    }

    /** Selects the node of that id from the node list: no list came, so no node is selected. */
    public void a(String nodeId) {
    }

    /** The node the user selected: none. */
    public NodeListBean f() {
        return null;
    }

    /** The node a test runs on: none. */
    public NodeListBean g() {
        return null;
    }

    /** The nodes of a test on several nodes: none. */
    public List<NodeListBean> h() {
        return new ArrayList<>();
    }

    /** The callback of custom test items, which run within a test (none runs). */
    public void a(SpecialTestCallback callback) {
    }

    /** Starts a test on the node of g(): the licence check refuses it first. */
    public void a(PingCallback pingCallback, SpeedtestCallback downloadCallback,
                  SpeedtestCallback uploadCallback, SpeedUnit unit) {
        pingCallback.onError(AuthSpeedtestInterface.check());
    }

    /** Prepares a test on the nodes of h(), which m() starts. */
    public void b(PingCallback pingCallback, SpeedtestCallback downloadCallback,
                  SpeedtestCallback uploadCallback, SpeedUnit unit) {
        mPingCallback = pingCallback;
    }

    /** Starts the test prepared by b(...): the licence check refuses it first. */
    public void m() {
        if (mPingCallback != null) {
            mPingCallback.onError(AuthSpeedtestInterface.check());
            mPingCallback = null;
        }
    }
}

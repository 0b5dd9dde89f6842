/*
 * Checks that the push SDK's lifecycle logging begins only after initThirdSdk. pushLog gathers the
 * messages logged under the JPushModule tag. These stay empty across a pause and resume before the
 * call, then record one entry per callback afterwards, with the activity's simple name.
 */
package cn.com.prirarix.ywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.prirarix.ywl.example.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** "ThirdSdkModule" from JavaScript: the push SDK's activity lifecycle callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSdkModuleTest {

    private static List<String> pushLog() {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every item logged during the test, so the list covers all lifecycle
        // messages since the start.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushModule")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void initThirdSdkRegistersLifecycleCallbacksOnTheApplication() throws Throwable {
        AppHost host = AppHost.start();
        host.controller(MainActivity.class).pause().resume();
        assertTrue(pushLog().isEmpty());

        host.call("ThirdSdkModule", "initThirdSdk", "appKey", "http://127.0.0.1/");
        host.controller(MainActivity.class).pause().resume();
        assertEquals(List.of("onActivityPaused MainActivity", "onActivityResumed MainActivity"), pushLog());
    }
}

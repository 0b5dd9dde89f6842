/*
 * Starts the app through AppHost and checks how MainActivity starts and what it does with the
 * intents and configuration changes it receives. Statics on MainActivity and WXEntryActivity carry
 * state between activities, and would carry it between tests, so clearStatics resets them before
 * each one. Events are read by name with host.await, where null means nothing arrived within the
 * wait.
 */
package cn.com.prirarix.ywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import cn.com.prirarix.ywl.example.AppHost;
import cn.com.prirarix.ywl.wxapi.WXEntryActivity;

import com.facebook.react.bridge.CatalystInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The start: the app from its manifest, and what MainActivity does with the intents and
 * configuration changes it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void clearStatics() {
        // Tests that expect a pending intent, or no WeChat hand-off, would otherwise depend on the
        // tests that ran before them.
        MainActivity.isActivityCreated = false;
        MainActivity.pendingSchemeIntent = null;
        WXEntryActivity.pendingWeChatIntent = null;
    }

    @Test
    public void startsFromTheLauncherWithTheReactHost() {
        AppHost host = AppHost.start();

        MainApplication application = (MainApplication) host.application();
        // startTime is set when the application is created, so it is above zero once the host has
        // started.
        assertTrue(application.startTime > 0);
        MainActivity activity = (MainActivity) host.controller(MainActivity.class).get();
        // isActivityCreated is the flag WXEntryActivity reads to choose between handing an intent
        // on and keeping it.
        assertTrue(MainActivity.isActivityCreated);
        assertTrue(host.reactContext().hasActiveCatalystInstance());
        assertSame(activity, host.reactContext().getCurrentActivity());
    }

    @Test
    public void pushPayloadSendsDeepLinkEventAndNonJsonSendsNothing() {
        AppHost host = AppHost.start();
        Intent push = new Intent(host.application(), MainActivity.class);
        // The push extra is JSON whose n_extras field is itself a JSON string.
        push.putExtra("JMessageExtra", "{\"msg_id\":\"m1\",\"rom_type\":1,\"n_title\":\"T\","
                + "\"n_content\":\"C\",\"n_extras\":\"{\\\"k\\\":\\\"v\\\"}\"}");
        host.open(push);

        CatalystInstance.Record event = host.await("jdeeplink", 2000);
        assertNotNull(event);
        Map<String, Object> values = ((com.facebook.react.bridge.ReadableMap) event.value).toHashMap();
        // msg_id becomes msgId, rom_type becomes the string "1" in whichPushSDK, n_title becomes
        // title, n_content becomes content, and n_extras is passed on unescaped as extra.
        assertEquals("m1", values.get("msgId"));
        assertEquals("1", values.get("whichPushSDK"));
        assertEquals("T", values.get("title"));
        assertEquals("C", values.get("content"));
        assertEquals("{\"k\":\"v\"}", values.get("extra"));

        Intent notJson = new Intent(host.application(), MainActivity.class);
        notJson.putExtra("JMessageExtra", "not json");
        host.open(notJson);
        // An extra that is not JSON produces no event within 1500 ms.
        assertNull(host.await("jdeeplink", 1500));
    }

    @Test
    public void appLinksReachMainActivityThroughTheProxyAndAreKept() {
        AppHost host = AppHost.start();
        for (String link : new String[]{"scheme://com.ywl:1024/app?a=1", "android://ywl/data?b=2", "android://lysora/data/c"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            view.addCategory(Intent.CATEGORY_BROWSABLE);
            // Each link form is opened through SchemeProxyActivity and stored whole, URI
            // unchanged, in pendingSchemeIntent.
            assertTrue(host.open(view) instanceof SchemeProxyActivity);

            assertNotNull(MainActivity.pendingSchemeIntent);
            assertEquals(link, MainActivity.pendingSchemeIntent.getData().toString());
        }
        // Storing the links sends no deep-link event.
        assertNull(host.await("jdeeplink", 1500));
    }

    @Test
    public void nightModeChangeSendsDarkModeEvent() {
        AppHost host = AppHost.start();
        int[] modes = {Configuration.UI_MODE_NIGHT_YES, Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED};
        for (int mode : modes) {
            Configuration configuration = new Configuration(host.application().getResources().getConfiguration());
            configuration.uiMode = Configuration.UI_MODE_TYPE_NORMAL | mode;
            host.controller(MainActivity.class).configurationChange(configuration);
        }
        // Three changes produce two events: night yes gives isDark true, night no gives false, and
        // undefined sends nothing.
        assertEquals("{\"isDark\":true}", host.await("onChangeDarkMode", 1000).value.toString());
        assertEquals("{\"isDark\":false}", host.await("onChangeDarkMode", 1000).value.toString());
        assertNull(host.await("onChangeDarkMode", 1000));
    }

    @Test
    public void fontScaleIsPinned() {
        AppHost host = AppHost.start();
        Configuration configuration = new Configuration(host.application().getResources().getConfiguration());
        configuration.fontScale = 1.5f;
        host.application().getResources().updateConfiguration(configuration, null);

        // The application's font scale was set to 1.5, yet the activity's resources report 1.0.
        assertEquals(1.0f, host.controller(MainActivity.class).get().getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void weChatIntentBeforeMainActivityIsKeptAndHandedOnOnce() {
        // The host is created but not started, so MainActivity does not exist yet and
        // WXEntryActivity keeps the intent.
        AppHost host = new AppHost();
        Intent weChat = new Intent().setClassName(host.application(), WXEntryActivity.class.getName());
        weChat.putExtra("_wxapi_command_type", 1);
        host.open(weChat);
        assertEquals(1, WXEntryActivity.pendingWeChatIntent.getIntExtra("_wxapi_command_type", 0));
        assertEquals(0, handedOn());

        host.open(host.application().getPackageManager().getLaunchIntentForPackage(host.application().getPackageName()));
        MainActivity.handlePendingWeChatIntent();
        // Called twice, it still hands the intent on only once, because the pending intent is
        // cleared after the first call.
        MainActivity.handlePendingWeChatIntent();
        assertNull(WXEntryActivity.pendingWeChatIntent);
        assertEquals(1, handedOn());

        // With MainActivity there, a WeChat intent is handed on at once.
        host.open(weChat);
        assertNull(WXEntryActivity.pendingWeChatIntent);
        assertEquals(2, handedOn());
    }

    private static int handedOn() {
        // Counts the log lines tagged "WeChatModule"; as the counts in this test show, each
        // hand-off adds one line.
        return ShadowLog.getLogsForTag("WeChatModule").size();
    }
}

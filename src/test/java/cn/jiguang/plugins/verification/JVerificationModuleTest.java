/*
 * Drives OneKeyLoginModule through AppHost the way JavaScript would, and checks two sides of each
 * call. One side is the lines JVerificationInterface logged with what it was handed. The other is
 * the answers that come back as callback results or emitted events. Init succeeds, but no ready
 * SIM or cellular network is found, so getToken, preLogin and loginAuth come back with failure
 * codes. Login pages are read back from getCustomUIConfig, and their custom views are clicked to
 * raise loginEvent.
 */
package cn.jiguang.plugins.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prirarix.ywl.example.AppHost;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** "OneKeyLoginModule" from JavaScript: no SIM or carrier network here, so nobody is signed in. */
@RunWith(RobolectricTestRunner.class)
public class JVerificationModuleTest {
    private static final String M = "OneKeyLoginModule";

    /** The first argument of the module's callback. */
    private static ReadableMap result(AppHost host, String method) {
        // Callback answers are filed under the module and method name, with an argument array;
        // only argument 0 is read.
        return ((ReadableArray) host.await(M + "." + method, 5000).value).getMap(0);
    }

    private static ReadableMap event(AppHost host, String name) {
        // Emitted events are filed under the event name alone, and their value is the map itself.
        return (ReadableMap) host.await(name, 5000).value;
    }

    /** What the SDK stand-in was handed, call by call (lines starting with the prefix). */
    private static List<String> handed(String prefix) {
        List<String> calls = new ArrayList<>();
        // JVerificationInterface logs each call under this tag as it is made, so the returned list
        // keeps call order and counts repeats.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JVerificationInterface")) {
            if (item.msg.startsWith(prefix)) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    /** The themed page's map with every key getCustomUIWithConfig reads. */
    private static Map<String, Object> page(String style, boolean privacyState) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("loginBtnStyle", style);
        map.put("logoImage", "logo");
        map.put("sloganTextColor", "#333333");
        map.put("loginBtnTextSize", 16);
        map.put("privacyState", privacyState);
        map.put("navTitile", "登录");
        map.put("loginBtnTextColor", "#FFFFFF");
        map.put("loginBtnText", "本机号码一键登录");
        // Colors go in as strings here and reach the config as Color.parseColor values, unlike the
        // int colors of the custom page further down.
        map.put("privacyColor", Arrays.asList("#999999", "#2EBA97"));
        map.put("privacyOne", Arrays.asList("用户协议", "https://example.invalid/user"));
        map.put("privacyTwo", Arrays.asList("隐私政策", "https://example.invalid/privacy"));
        map.put("privacyWebNavColor", "#FFFFFF");
        map.put("checkBoxHidden", false);
        // This key must keep its capital P: under "privacyText", loginAuth throws
        // NullPointerException before anything is handed on.
        map.put("PrivacyText", Arrays.asList("登录即同意", "并授权获取本机号码"));
        // Clicking child 0 of the icon row in custom view 1 sends wechatLogin, and child 1 sends
        // phoneLogin.
        map.put("androidOtherLoginArray", Arrays.asList("wechatLogin", "phoneLogin"));
        return map;
    }

    @Test
    public void setupAndChecksFollowInitCustomsTimeoutRules() throws Throwable {
        AppHost host = AppHost.start();
        host.call(M, "setDebugMode", true);
        host.call(M, "initCustom", (Object) null);
        host.call(M, "initCustom", new LinkedHashMap<>());
        host.call(M, "initCustom", Map.of("time", 3000));
        host.call(M, "init");
        // The timeout handed to init depends on the argument. A null initCustom map gives 10000, a
        // map without "time" gives 5000, a "time" entry passes through, and plain init gives 5000.
        assertEquals(Arrays.asList("init timeout=10000", "init timeout=5000", "init timeout=3000", "init timeout=5000"),
                handed("init"));
        // Across all these calls, setAuth is handed exactly once, with true.
        assertEquals(Arrays.asList("setAuth true"), handed("setAuth"));
        for (String method : Arrays.asList("initCustom", "initCustom", "initCustom", "init")) {
            // 8000 is the init success code, answered whenever a context is present, so all four
            // setup calls succeed.
            assertEquals(8000, result(host, method).getInt("code"));
        }
        host.call(M, "isInitSuccess");
        assertTrue(result(host, "isInitSuccess").getBoolean("enable"));
        host.call(M, "checkVerifyEnable");
        // checkVerifyEnable stays false because no ready SIM with an operator is found, even
        // though init succeeded.
        assertFalse(result(host, "checkVerifyEnable").getBoolean("enable"));
    }

    @Test
    public void tokenAndPreLoginReportTheMissingCarrierNetwork() throws Throwable {
        AppHost host = AppHost.start();
        host.call(M, "init");
        host.call(M, "getToken", 3000);
        host.call(M, "preLogin", 4000);
        host.call(M, "clearPreLoginCache");
        // Timeouts reach JVerificationInterface unchanged.
        assertEquals(Arrays.asList("getToken timeout=3000"), handed("getToken"));
        assertEquals(Arrays.asList("preLogin timeout=4000"), handed("preLogin"));
        ReadableMap token = result(host, "getToken");
        // Init succeeded, so the reason comes from checkVerifyEnable failing; the operator is the
        // empty string JVerificationInterface passes.
        assertEquals(2001, token.getInt("code"));
        assertEquals("no carrier data network", token.getString("content"));
        assertEquals("", token.getString("operator"));
        ReadableMap preLogin = result(host, "preLogin");
        // preLogin fails for the same reason under its own code.
        assertEquals(7001, preLogin.getInt("code"));
        assertEquals("no carrier data network", preLogin.getString("content"));
        assertEquals(1, handed("clearPreLoginCache").size());
    }

    @Test
    public void loginAuthHandsTheThemedPageBuiltFromTheMap() throws Throwable {
        AppHost host = AppHost.start();
        host.call(M, "init");
        host.call(M, "loginAuth", page("shinya", false));
        JVerifyUIConfig config = JVerificationInterface.getCustomUIConfig();
        // Style "shinya" gives a 320-wide button, a visible logo, and a button image named
        // selector_btn_normal_ followed by the style.
        assertEquals(320, config.get("setLogBtnWidth"));
        assertEquals(false, config.get("setLogoHidden"));
        assertEquals("selector_btn_normal_shinya", config.get("setLogBtnImgPath"));
        assertEquals("登录", config.get("setNavText"));
        assertEquals(Color.parseColor("#FFFFFF"), config.get("setLogBtnTextColor"));
        assertEquals(Arrays.asList(Color.parseColor("#999999"), Color.parseColor("#2EBA97")), config.get("setAppPrivacyColor"));
        assertEquals(Arrays.asList("登录即同意", "并授权获取本机号码"), config.get("setPrivacyText"));
        assertEquals("[、用户协议(https://example.invalid/user), 、隐私政策(https://example.invalid/privacy)]",
                String.valueOf(config.get("setPrivacyNameAndUrlBeanList")));
        assertEquals(false, config.get("setPrivacyState"));
        assertEquals(2, config.getCustomViews().size());
        // The page config was handed over before loginAuth answered; the failure itself comes back
        // on the callback as 6001.
        ReadableMap failed = result(host, "loginAuth");
        assertEquals(6001, failed.getInt("code"));
        assertEquals("no carrier data network", failed.getString("content"));

        // "privacyText" instead of the required "PrivacyText": the page is not built, nothing is handed on.
        Map<String, Object> mistake = page("shinya", false);
        mistake.put("privacyText", mistake.remove("PrivacyText"));
        assertThrows(NullPointerException.class, () -> host.call(M, "loginAuth", mistake));
        // The failed call left the earlier config in place and handed on no second loginAuth, so
        // the map is read in full before the SDK is called.
        assertSame(config, JVerificationInterface.getCustomUIConfig());
        assertEquals(1, handed("loginAuth").size());
    }

    @Test
    public void pageButtonsSendLoginEventsAndTheWechatButtonWaitsForThePrivacyCheck() throws Throwable {
        AppHost host = AppHost.start();
        host.call(M, "init");
        host.call(M, "loginAuth", page("shinya", false));
        ViewGroup icons = (ViewGroup) JVerificationInterface.getCustomUIConfig().getCustomViews().get(1).view;
        icons.getChildAt(0).performClick();
        // With privacyState false, the wechat icon only shows this toast. The record count of 1
        // after the phone click proves that the wechat click sent no event.
        assertEquals("请阅读并勾选注册协议", ShadowToast.getTextOfLatestToast());
        icons.getChildAt(1).performClick();
        assertEquals("phoneLogin", event(host, "loginEvent").getString("loginBtn"));
        assertEquals(1, host.records("loginEvent").size());

        host.call(M, "loginAuth", page("shinya", true));
        // Each loginAuth hands over a new config, so the icons must be fetched again from it.
        icons = (ViewGroup) JVerificationInterface.getCustomUIConfig().getCustomViews().get(1).view;
        icons.getChildAt(0).performClick();
        assertEquals("wechatLogin", event(host, "loginEvent").getString("loginBtn"));

        host.call(M, "loginAuth", page("reyee", true));
        JVerifyUIConfig reyee = JVerificationInterface.getCustomUIConfig();
        // Style "reyee" narrows the button to 296, hides the logo and brings the views up to six:
        // view 4 closes the page, and view 5 is a text link to phone login.
        assertEquals(296, reyee.get("setLogBtnWidth"));
        assertEquals(true, reyee.get("setLogoHidden"));
        List<JVerifyUIConfig.CustomView> views = reyee.getCustomViews();
        assertEquals(6, views.size());
        JVerifyUIConfig.CustomView close = views.get(4);
        close.callback.onClicked(host.application(), close.view);
        // closePage arrives as the string "true", not as a boolean.
        assertEquals("true", event(host, "loginEvent").getString("closePage"));
        TextView other = (TextView) views.get(5).view;
        assertEquals("其它账号登录", other.getText().toString());
        other.performClick();
        assertEquals("phoneLogin", event(host, "loginEvent").getString("loginBtn"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void customPageIsConvertedAndLoginAuthCustomAnswersAsLoginEvent() throws Throwable {
        // At xxhdpi the density is 3, so sizes given in dp come out tripled below.
        AppHost host = AppHost.start();
        host.call(M, "init");
        Map<String, Object> ui = new LinkedHashMap<>();
        ui.put("navTitle", "一键登录");
        ui.put("logoX", 10);
        ui.put("loginBtnWidth", 100);
        ui.put("numberSize", 20);
        ui.put("privacyColor", Arrays.asList(0xFF999999, 0xFF2EBA97));
        ui.put("privacyWebNavReturnImage", "umcsdk_return_bg");
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("customViewName", "Banner");
        banner.put("customViewPoint", Arrays.asList(1, 2, 30, 40));
        // A first page set just before is replaced whole; the page opens after both are built.
        host.call(M, "setCustomUIWithConfig", new LinkedHashMap<>(), Arrays.asList(banner));
        host.call(M, "setCustomUIWithConfig", ui, Arrays.asList(banner));
        host.call(M, "loginAuthCustom", true);
        // Runs the main-thread tasks posted so far, among them JVerificationInterface's answer.
        host.idle(0);
        JVerifyUIConfig config = JVerificationInterface.getCustomUIConfig();
        assertEquals(1, config.getCustomViews().size());
        assertEquals("一键登录", config.get("setNavText"));
        // logoX 10 and loginBtnWidth 100 are scaled by 3, while numberSize 20 passes unchanged.
        assertEquals(30, config.get("setLogoOffsetX"));
        assertEquals(300, config.get("setLogBtnWidth"));
        assertEquals(20, config.get("setNumberSize"));
        assertEquals(Arrays.asList(0xFF999999, 0xFF2EBA97), config.get("setAppPrivacyColor"));
        assertTrue(config.get("setPrivacyNavReturnBtn") != null);
        assertNull(config.get("setLogBtnText"));
        ReactRootView view = (ReactRootView) config.getCustomViews().get(0).view;
        assertEquals("Banner", view.getJSModuleName());
        // The third value of customViewPoint, 30, is the width in dp: 30 × 3 = 90 pixels.
        assertEquals(90, view.getLayoutParams().width);
        // loginAuthCustom answers through the LoginEvent event (capital L) rather than a callback,
        // still with 6001 and an empty operator.
        ReadableMap failed = event(host, "LoginEvent");
        assertEquals(6001, failed.getInt("code"));
        assertEquals("", failed.getString("operator"));

        host.call(M, "dismissLoginAuthActivity");
        host.idle(0);
        assertEquals(1, handed("dismissLoginAuthActivity").size());
    }

    @Test
    public void smsCodeRequestsFallBackToTheDefaultsAndMapTheAnswer() throws Throwable {
        AppHost host = AppHost.start();
        host.call(M, "init");
        host.call(M, "setTimeWithConfig", 60000);
        host.call(M, "getSmsCode", new LinkedHashMap<>());
        Map<String, Object> given = new LinkedHashMap<>();
        given.put("phoneNumber", "13900000001");
        given.put("signID", "12");
        given.put("templateID", "7");
        host.call(M, "getSmsCode", given);
        host.call(M, "getSmsCode", (Object) null);
        assertEquals(Arrays.asList("setSmsIntervalTime 60000"), handed("setSmsIntervalTime"));
        // An empty map falls back to default phone, sign id and template id values. A given map
        // passes its values through, and a null map hands on empty strings.
        assertEquals(Arrays.asList("getSmsCode phone=13800000000 signId=YOUR_SIGN_ID templateId=1",
                "getSmsCode phone=13900000001 signId=12 templateId=7", "getSmsCode phone= signId= templateId="),
                handed("getSmsCode"));
        ReadableMap first = result(host, "getSmsCode");
        // Only the first answer is read. Init succeeded, all three values are present and no
        // earlier request exists, so JVerificationInterface reaches its last reason under 3001;
        // the module adds an empty uuid.
        assertEquals(3001, first.getInt("code"));
        assertEquals("", first.getString("uuid"));
        assertEquals("SMS service not reachable", first.getString("msg"));
    }
}

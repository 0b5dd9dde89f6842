/*
 * Drives the "SystemModule" bridge through AppHost under Robolectric, with RunApp.FrameworkMedia
 * added as a shadow. Each test starts a fresh host in @Before and covers one module method or a
 * small group. Answers are read with result, which awaits the "SystemModule." plus method record,
 * 5 s by default. Pictures are built in memory as PNG bytes and served through the shadow content
 * resolver under media-store URIs. Activity, connectivity, camera, package and telephony state are
 * set on Robolectric shadows before each call, then read back from them. Network tests reach only
 * loopback, names under .invalid, and HTTP or iperf servers on the local host.
 */
package cn.com.prirarix.ywl.module.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;

import cn.com.prirarix.ywl.MainActivity;
import cn.com.prirarix.ywl.MainApplication;
import cn.com.prirarix.ywl.example.AppHost;
import cn.com.prirarix.ywl.example.RunApp;
import cn.com.prirarix.ywl.wxapi.WXEntryActivity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

/** "SystemModule" from JavaScript; only loopback, names under .invalid and servers the test starts are reached. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunApp.FrameworkMedia.class)
public class SystemModuleTest {
    /**
     * Opaque ARGB colours. BLUE stands for a colour that is neither white nor black, as in the
     * dominant-colour check.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    private static final int BLUE = 0xFF0000FF;

    private AppHost host;
    private Application app;

    @Before
    public void start() {
        host = AppHost.start();
        app = host.application();
    }

    private Object result(String method, long timeoutMillis) {
        // Every module answer is recorded under "SystemModule." plus the method name;
        // timeoutMillis bounds the wait for it.
        CatalystInstance.Record record = host.await("SystemModule." + method, timeoutMillis);
        return record.value;
    }

    private Object result(String method) {
        return result(method, 5000);
    }

    private static byte[] png(int width, int height, IntBinaryOperator colourAt) {
        // Builds a width x height ARGB_8888 bitmap pixel by pixel from colourAt(x, y), then
        // compresses it to PNG, which is lossless, so the decoded pixels equal the ones set here.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, colourAt.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] qr(String text) throws Exception {
        // The 200 x 200 matrix is drawn with one bit per pixel, set bits black and the rest white,
        // so the PNG decodes back to the same text.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        return png(200, 200, (x, y) -> matrix.get(x, y) ? BLACK : WHITE);
    }

    /** A picture in the media store (null: a uri whose content can't be read). */
    private Uri picture(int id, byte[] png) {
        // Each picture gets its own id, so its URI maps to its own registered stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        // With null bytes nothing is registered, so reading the URI fails and the module takes its
        // unreadable-picture path.
        if (png != null) {
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        }
        return uri;
    }

    private static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // Checks the condition every 50 ms. It returns true as soon as the condition holds, even
        // on the first check, and false once the deadline passes without it.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            // A 200 ms connect to the loopback port. Success means something is listening; any
            // IOException, whether refusal or timeout, counts as not listening.
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void assertBroughtToFront(Intent intent) {
        // The module has to start MainActivity with REORDER_TO_FRONT, which brings an existing
        // instance forward instead of creating a new one.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void appComesToFrontOnlyWhenNotInFrontAndOnPauseOnlyWhenAsked() throws Throwable {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A single process entry for this app and this pid. Its importance is what the module
        // reads to decide whether the app is in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        host.call("SystemModule", "dismissWifi");
        // With the process in front, dismissWifi starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The user is in the Wi-Fi settings: the app's process is no longer in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        host.call("SystemModule", "dismissWifi");
        assertBroughtToFront(shadowOf(app).getNextStartedActivity());

        // A pause alone starts nothing. Once setDismissWifi(true) has been called, the next pause
        // brings the app back.
        host.controller(MainActivity.class).pause();
        assertNull(shadowOf(app).getNextStartedActivity());
        host.controller(MainActivity.class).resume();
        host.call("SystemModule", "setDismissWifi", true);
        host.controller(MainActivity.class).pause();
        assertBroughtToFront(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void runTimeShowToastsStartTimeMinusTheGivenTime() throws Throwable {
        // The application sets startTime at launch. The module subtracts the given time from it,
        // so passing startTime - 1234 shows 1234 after the toast's fixed prefix.
        long startTime = ((MainApplication) app).startTime;
        assertTrue(startTime > 0);
        host.call("SystemModule", "runTimeShow", String.valueOf(startTime - 1234));
        assertEquals("启动时间：1234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setNetWorkWifiBindsTheProcessToTheWifiNetworkAndUnbinds() throws Throwable {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Callbacks registered before the test are set aside, so only the module's own request is
        // counted.
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        host.call("SystemModule", "setNetWorkWifi", false); // nothing requested yet
        host.call("SystemModule", "setNetWorkWifi", true);
        host.call("SystemModule", "setNetWorkWifi", true); // replaces the first request
        // Two true calls leave exactly one new callback, which shows the second request replaced
        // the first rather than adding to it.
        Set<ConnectivityManager.NetworkCallback> requested = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        requested.removeAll(before);
        assertEquals(1, requested.size());

        Network wifi = ShadowNetwork.newInstance(7);
        // Calling onAvailable directly delivers the network; the module binds the process to the
        // network it is handed.
        requested.iterator().next().onAvailable(wifi);
        assertEquals(wifi, cm.getBoundNetworkForProcess());

        // False is called twice. Afterwards the callbacks are back to the starting set and no
        // network stays bound.
        host.call("SystemModule", "setNetWorkWifi", false);
        host.call("SystemModule", "setNetWorkWifi", false);
        assertEquals(before, shadowOf(cm).getNetworkCallbacks());
        assertNull(cm.getBoundNetworkForProcess());
    }

    /** identifyQrFromPic, the picker answering with the picture (null: cancelled). */
    private Object pickForQr(Uri picked) throws Throwable {
        host.call("SystemModule", "identifyQrFromPic");
        Activity activity = host.controller(MainActivity.class).get();
        // The module launches a GET_CONTENT picker for any image from the current activity with
        // request code 1000, and the result is delivered back under that code.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        assertEquals(1000, request.requestCode);
        // A null pick is sent as RESULT_CANCELED with no data; otherwise it is RESULT_OK with the
        // picked URI as the data.
        shadowOf(activity).receiveResult(request.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        return result("identifyQrFromPic");
    }

    @Test
    public void identifyQrFromPicDecodesThePickedPictureAndResolvesEmptyOtherwise() throws Throwable {
        // Two different codes in turn show that each pick is decoded afresh, including a URL-like
        // payload with a port and a query.
        assertEquals("first code", pickForQr(picture(1, qr("first code"))));
        assertEquals("scheme://com.ywl:1024/app?id=2", pickForQr(picture(2, qr("scheme://com.ywl:1024/app?id=2"))));
        // An all-white picture holds no code. An unreadable URI and a cancelled pick also resolve
        // with an empty string rather than rejecting.
        assertEquals("", pickForQr(picture(3, png(200, 200, (x, y) -> WHITE))));
        assertEquals("", pickForQr(picture(4, null)));
        assertEquals("", pickForQr(null));
    }

    private Object checkWhitePix(Uri uri, double per) throws Throwable {
        // per is the share, from 0 to 1, at which a colour counts as dominant. The answer is a
        // JSON string, or a plain error text, passed as the first callback argument.
        host.call("SystemModule", "checkWhitePix", uri.toString(), per);
        return ((ReadableArray) result("checkWhitePix")).getString(0);
    }

    @Test
    public void checkWhitePixGivesTheDominantColourShareOrFailsOnAnUnreadablePicture() throws Throwable {
        // 95% white reaches 0.9: counting stops and the threshold is the rate given.
        JSONObject white = new JSONObject((String) checkWhitePix(picture(1, png(100, 100, (x, y) -> x < 95 ? WHITE : BLACK)), 0.9));
        assertTrue(white.getBoolean("isWhite"));
        // whiteRate is in percent, so the rate 0.9 gives 0.9 x 100 = 90, not the true 95.
        assertEquals(90, white.getDouble("whiteRate"), 0.001);
        // 60% blue, 40% white: the dominant colour (blue) has 60%, short of 0.9.
        JSONObject blue = new JSONObject((String) checkWhitePix(picture(2, png(100, 100, (x, y) -> y < 60 ? BLUE : WHITE)), 0.9));
        assertFalse(blue.getBoolean("isWhite"));
        // 60 rows of 100 blue pixels out of 100 x 100 pixels give 6000 / 10000 = 60%.
        assertEquals(60, blue.getInt("whiteRate"));

        // An unreadable URI yields this plain message instead of JSON, so this answer is compared
        // as text rather than parsed.
        assertEquals("bitmap is null!", checkWhitePix(picture(3, null), 0.9));
    }

    @Test
    public void setFlashlightStatusSwitchesTheFlashCamerasTorchWhenTheDeviceHasAFlash() throws Throwable {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 has no flash info and camera 1 reports FLASH_INFO_AVAILABLE, so only camera 1
        // can be the torch target.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("1", back);
        // Both torches start off, so each later assertion reflects a change the module made.
        cameras.setTorchMode("0", false);
        cameras.setTorchMode("1", false);

        // Without the FEATURE_CAMERA_FLASH system feature the request is ignored, even though
        // camera 1 has a flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        host.call("SystemModule", "setFlashlightStatus", true);
        assertFalse(shadowOf(cameras).getTorchMode("1"));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        host.call("SystemModule", "setFlashlightStatus", true);
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        // Camera 0 stays off, so only the camera with a flash is switched.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        host.call("SystemModule", "setFlashlightStatus", false);
        assertFalse(shadowOf(cameras).getTorchMode("1"));
    }

    @Test
    public void downloadingImage2CacheSavesTheDownloadedPictureInTheCache() throws Throwable {
        byte[] picture = png(40, 30, (x, y) -> BLUE);
        // Port 0 lets the system pick a free loopback port, which is read back from getAddress to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pic", exchange -> {
            // The length is set to the exact byte count, so the body goes out fixed-length and the
            // client receives the whole PNG.
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic";
        // Because the server stops before the result is awaited, the test expects the download to
        // be complete by the time host.call returns.
        try {
            host.call("SystemModule", "downloadingImage2Cache", url, "pic.png");
        } finally {
            server.stop(0);
        }
        ReadableMap saved = (ReadableMap) result("downloadingImage2Cache");
        // Code 0 means the picture was saved; the path is the given file name under the app's
        // cache directory.
        assertEquals(0, saved.getInt("code"));
        assertEquals(new File(app.getCacheDir(), "pic.png").getAbsolutePath(), saved.getString("path"));
        // Decoding the saved file and checking its width and the far corner pixel (39, 29) shows
        // the bytes were saved whole.
        Bitmap file = BitmapFactory.decodeFile(saved.getString("path"));
        assertEquals(40, file.getWidth());
        assertEquals(BLUE, file.getPixel(39, 29));

        host.call("SystemModule", "downloadingImage2Cache", url, "gone.png"); // the server has stopped
        // A failed download answers with code -1 instead of rejecting.
        assertEquals(-1, ((ReadableMap) result("downloadingImage2Cache")).getInt("code"));
    }

    @Test
    public void saveScreenImageWritesTheScreenToTheCacheOrSaysThereIsNoActivity() throws Throwable {
        // Robolectric's Bitmap copy of a same-size bitmap is the bitmap itself, which the view's
        // drawing cache would recycle when turned off again: the cache stays on here.
        host.controller(MainActivity.class).get().getWindow().getDecorView().setDrawingCacheEnabled(true);
        // The name is given without an extension; the module saves it as a .png file in the cache
        // directory.
        host.call("SystemModule", "saveScreenImage", "screen");
        ReadableMap screen = (ReadableMap) result("saveScreenImage");
        assertEquals(0, screen.getInt("code"));
        assertEquals(new File(app.getCacheDir(), "screen.png").getAbsolutePath(), screen.getString("path"));
        // Only a non-empty file is checked, not its pixels.
        assertTrue(new File(screen.getString("path")).length() > 0);

        // Once the activity is destroyed there is nothing to draw from, and the module reports
        // that as code -1 with a message.
        host.controller(MainActivity.class).pause().stop().destroy();
        host.call("SystemModule", "saveScreenImage", "screen2");
        ReadableMap none = (ReadableMap) result("saveScreenImage");
        assertEquals(-1, none.getInt("code"));
        assertEquals("activity is null", none.getString("msg"));
    }

    @Test
    public void versionCodeAndSystemArchitecture() throws Throwable {
        // A package with versionCode 7 is installed in the shadow package manager; a package that
        // is not installed answers 0 rather than an error.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionCode = 7;
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        host.call("SystemModule", "getVersionCode", "com.example.other");
        assertEquals(7, result("getVersionCode"));
        host.call("SystemModule", "getVersionCode", "com.example.missing");
        assertEquals(0, result("getVersionCode"));

        // With arm64-v8a among the supported ABIs the answer is 64-bit, and with armeabi-v7a alone
        // it is 32-bit. The ABI list comes back in the order given.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a", "armeabi-v7a"});
        host.call("SystemModule", "getSystemArchitecture");
        ReadableMap arm64 = (ReadableMap) result("getSystemArchitecture");
        assertEquals("64-bit", arm64.getString("architecture"));
        assertEquals("armeabi-v7a", arm64.getArray("supportedABIs").getString(1));
        ShadowBuild.setSupportedAbis(new String[]{"armeabi-v7a"});
        host.call("SystemModule", "getSystemArchitecture");
        assertEquals("32-bit", ((ReadableMap) result("getSystemArchitecture")).getString("architecture"));
    }

    private Object[] networkTypes() throws Throwable {
        // Index 0 of the returned pair is the phone's own network type and index 1 is the Android
        // connection type; both read the current shadow state.
        host.call("SystemModule", "getPhoneNetWorkType");
        host.call("SystemModule", "getAndroidNetWorkType");
        return new Object[]{result("getPhoneNetWorkType"), result("getAndroidNetWorkType")};
    }

    @Test
    public void networkTypesChannelWidthGatewayAndDns() throws Throwable {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active mobile network with subtype LTE maps to 4G in both methods.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", networkTypes()[0]);
        assertEquals("4G", networkTypes()[1]);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Object[] wifi = networkTypes();
        // On Wi-Fi the phone type is empty, while the Android type names the Wi-Fi connection.
        assertEquals("", wifi[0]);
        assertEquals("isWifiConnected", wifi[1]);
        // 5G as the phone sees it: permission, mobile data on, an NR network.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDataEnabled(true);
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        // The phone type reports 5G from the telephony state alone, even though the active network
        // is still the Wi-Fi one set above.
        assertEquals("5G", networkTypes()[0]);

        // Width codes map to names: 0 gives 20MHz, 4 gives "80MHz + 80MHz", and an unmapped code
        // such as 5 gives an empty string.
        for (Object[] width : new Object[][]{{0, "20MHz"}, {4, "80MHz + 80MHz"}, {5, ""}}) {
            host.call("SystemModule", "getChannelWidthName", width[0]);
            assertEquals(width[1], result("getChannelWidthName"));
        }

        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1 as DhcpInfo holds it
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        host.call("SystemModule", "getGateway");
        // The gateway int is read lowest byte first, giving the dotted form.
        assertEquals("192.168.1.1", result("getGateway"));

        // localhost resolves without any outside network. Names under .invalid are reserved and
        // never resolve, so false is certain; the 15 s wait covers a slow lookup.
        host.call("SystemModule", "isDNSWorking", "localhost");
        assertEquals(true, result("isDNSWorking", 15000));
        host.call("SystemModule", "isDNSWorking", "nothing.invalid");
        assertEquals(false, result("isDNSWorking", 15000));
    }

    @Test
    public void iperfServerListensForAClientAndStops() throws Throwable {
        // Port 5201 has to be free, because the module's server listens there and the probe would
        // otherwise see another program.
        assertFalse("port 5201 is taken", listening(5201));
        host.call("SystemModule", "startIperfServer");
        try {
            assertTrue(waitFor(() -> listening(5201), 5000));
            // Runs the iperf3 client from the test machine's PATH against the module's server,
            // sending 64 KiB. Output is discarded and only the exit code is checked.
            java.lang.Process client = new ProcessBuilder("iperf3", "-c", "127.0.0.1", "-n", "64K")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            assertTrue(client.waitFor(15, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals(0, client.exitValue());
        } finally {
            // stopIperfServer runs in finally, so a failed assertion does not leave port 5201 held
            // for later tests.
            host.call("SystemModule", "stopIperfServer");
        }
        // After the stop, the port must refuse connections within 5 s.
        assertTrue(waitFor(() -> !listening(5201), 5000));
    }

    private void addActivity(String packageName, String className) {
        // Registers an activity that handles VIEW of https URLs in the default category, which is
        // what an implicit VIEW intent for a URL resolves against.
        ComponentName component = new ComponentName(packageName, className);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void urlsOpenWithTheGivenPackageAndArCoreInThePlayStoreOrBrowser() throws Throwable {
        // checkActivities makes a start fail when no registered activity handles the intent, so a
        // missing package surfaces as an error instead of a silent start.
        shadowOf(app).checkActivities(true);
        addActivity("com.example.viewer", "com.example.viewer.ViewActivity");
        host.call("SystemModule", "openUrlWithPackage", "https://example.invalid/a", "com.example.viewer");
        assertEquals(true, result("openUrlWithPackage"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.viewer", view.getPackage());
        assertEquals("https://example.invalid/a", view.getDataString());
        host.call("SystemModule", "openUrlWithPackage", "https://example.invalid/a", "com.example.missing");
        // A package with no matching activity rejects with code ACTIVITY_NOT_FOUND.
        assertEquals("ACTIVITY_NOT_FOUND", ((ReadableMap) result("openUrlWithPackage")).getString("code"));

        host.call("SystemModule", "openARCoreInPlayStore"); // neither the store nor the browser
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once a browser activity exists, the page opens there. Once the store package also
        // exists, it is chosen ahead of the browser.
        addActivity("com.android.browser", "com.android.browser.BrowserActivity");
        host.call("SystemModule", "openARCoreInPlayStore");
        assertEquals("com.android.browser.BrowserActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        addActivity("com.android.vending", "com.android.vending.AssetBrowserActivity");
        host.call("SystemModule", "openARCoreInPlayStore");
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.ar.core", market.getDataString());

        // No activity: the URL is opened from the application, in a new task.
        host.controller(MainActivity.class).pause().stop().destroy();
        host.call("SystemModule", "openUrlWithPackage", "https://example.invalid/b", "com.example.viewer");
        assertEquals(true, result("openUrlWithPackage"));
        assertEquals("https://example.invalid/b", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void pendingWakeUpSendsTheCachedLinkOnceAndHandsOnTheKeptWeChatIntent() throws Throwable {
        // MainActivity is destroyed first, so the WeChat intent arrives with no activity to take
        // it.
        host.controller(MainActivity.class).pause().stop().destroy();
        Intent weChat = new Intent().setClassName(app, WXEntryActivity.class.getName()).putExtra("resp", 1);
        host.open(weChat); // no MainActivity yet: the WeChat intent is kept
        // The scheme link is opened as a VIEW intent and kept as the pending wake-up link.
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("android://ywl/data?id=7")));

        // The call resolves true and sends the link as a WeChat_Resp event of type "scheme". It
        // also clears the kept WeChat intent, and its hand-off is logged under the WeChatModule
        // tag.
        host.call("SystemModule", "handlePendingWakeUpIntent");
        assertEquals(true, result("handlePendingWakeUpIntent"));
        ReadableMap sent = (ReadableMap) host.await("WeChat_Resp", 1000).value;
        assertEquals("scheme", sent.getString("type"));
        assertEquals("android://ywl/data?id=7", sent.getString("url"));
        assertNull(WXEntryActivity.pendingWeChatIntent);
        assertTrue(ShadowLog.getLogsForTag("WeChatModule").get(0).msg.contains("WXEntryActivity"));

        // A second call still resolves true but sends nothing more, so only one WeChat_Resp record
        // exists and the link goes out once.
        host.call("SystemModule", "handlePendingWakeUpIntent");
        assertEquals(true, result("handlePendingWakeUpIntent"));
        assertEquals(1, host.records("WeChat_Resp").size());
    }
}

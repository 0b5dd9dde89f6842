/*
 * Exposes device and system operations to React Native JavaScript under the bridge name
 * "SystemModule". These cover network type and Wi-Fi binding, DNS lookups, reading codes and the
 * dominant colour from pictures, saving downloaded images and screenshots to the app cache,
 * package version lookups, the flashlight, an iperf3 server and launching other apps. The
 * constructor registers the module for host lifecycle and activity-result events, so the picker
 * started by identifyQrFromPic returns through onActivityResult via the stored promise and request
 * code 1000. State shared across calls is the dismiss flag read on pause, the registered Wi-Fi
 * network callback, the pending picker promise and a single-thread executor for iperf tasks.
 */
package cn.com.prirarix.ywl.module.system;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.com.prirarix.ywl.MainActivity;
import cn.com.prirarix.ywl.MainApplication;
import cn.com.prirarix.ywl.utils.AppGlobals;

import com.blankj.utilcode.util.FlashlightUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.king.zxing.util.CodeUtils;
import com.shubhendu.iperfandroid.NativeLib;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JavaScript calls and also host pause and activity-result events, all on one instance
 * that holds the context captured at construction.
 */
public class SystemModule extends ReactContextBaseJavaModule implements LifecycleEventListener, ActivityEventListener {

    /**
     * Set only through setDismissWifi; while true, every host pause runs the same SystemHelper
     * call that dismissWifi makes.
     */
    private boolean isDismiss = false;
    private Context mContext;
    private final NativeLib nativeLib = new NativeLib();
    /**
     * One worker thread runs iperf tasks in submission order, so a stop queued after a start waits
     * until that start task has returned.
     */
    private ExecutorService iperfExecutor = Executors.newSingleThreadExecutor();

    public SystemModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        // Registering here makes onHostPause and onActivityResult reach this instance without any
        // further setup call from JavaScript.
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(this);
    }

    @NonNull
    @Override
    public String getName() {
        return "SystemModule";
    }

    @ReactMethod
    public void testIperf(String serverAddress, int duration, Promise promise) {
    }
    @ReactMethod
    public void dismissWifi() {
        // Runs the SystemHelper call at once whatever the isDismiss flag holds; onHostPause makes
        // the same call only when the flag is set.
        SystemHelper.isRunningForegroundToApp1(mContext, MainActivity.class);
    }

    @ReactMethod
    public void setDismissWifi(boolean dismiss) {
        isDismiss = dismiss;
    }

    @ReactMethod
    public void runTimeShow(String time) {
        // The argument must be a decimal integer string, otherwise Long.parseLong throws
        // NumberFormatException; the toast shows application.startTime minus this value, so a
        // startTime of 5000 and an argument of "3200" display 1800.
        long startTime = Long.parseLong(time);
        MainApplication application = (MainApplication) AppGlobals.getApplication();
        long temp = application.startTime - startTime;
        Toast.makeText(getCurrentActivity(), "启动时间：" + temp, Toast.LENGTH_SHORT).show();
    }

    //为true时请求wifi网络，可用后把当前进程绑定到该网络；为false时注销回调并解除绑定。
    ConnectivityManager.NetworkCallback networkCallback;

    @SuppressLint("MissingPermission")
    @ReactMethod
    public void setNetWorkWifi(boolean isWifi) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (isWifi) {
            // A request from an earlier true call is withdrawn before the new one replaces it.
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // The callback is kept in a field so a later false call can unregister it.
            connectivityManager.requestNetwork(builder.build(), networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Binding sends every socket of the process over this Wi-Fi network, even when
                    // another network is the system default; it runs on each onAvailable, so a
                    // network that becomes available again is bound again.
                    connectivityManager.bindProcessToNetwork(network);
                }
            });
        } else {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
            // Passing null removes any process binding and returns traffic to the default network;
            // this happens even when no callback was registered.
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
        // Pausing the host while the flag is set triggers the same SystemHelper call as
        // dismissWifi.
        if (isDismiss) {
            SystemHelper.isRunningForegroundToApp1(mContext, MainActivity.class);
        }
    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * Written by identifyQrFromPic and resolved by onActivityResult for request code 1000; it is
     * not cleared after being resolved.
     */
    private Promise mPickerPromise;

    /**
     * 从相册选取图片并识别其中的码，结果在onActivityResult中返回
     *
     * @param promise
     */
    @ReactMethod
    public void identifyQrFromPic(final Promise promise) {
        // Only one pending picker promise is kept; a second call before the result arrives
        // replaces the first. Without an activity no picker opens and "" is resolved at once.
        mPickerPromise = promise;
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbum.setType("image/*");
        if (getCurrentActivity() != null) {
            // onActivityResult matches request code 1000 to send the picked image's decoded text
            // back to mPickerPromise.
            getCurrentActivity().startActivityForResult(getAlbum, 1000);
        } else {
            promise.resolve("");
        }
    }

    /**
     * Scales both axes by the smaller ratio, so the result fits inside the target box and keeps
     * its aspect: a 400×200 image with a 100×100 target gives ratios 0.25 and 0.5, scale 0.25 and
     * a 100×50 result. Images smaller than the target are enlarged, because the ratio then exceeds
     * 1.
     */
    private Bitmap resizeBitmap(Bitmap originalBitmap, int targetWidth, int targetHeight) {
        // 获取原始图像的宽高
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) targetWidth) / width;
        float scaleHeight = ((float) targetHeight) / height;

        // 矩阵变换参数
        float scale = Math.min(scaleWidth, scaleHeight);

        // 创建矩阵对象并进行变换
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 生成新的缩放后图像
        return Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 从图片地址获取图片，判断其中出现最多的颜色占比是否达到指定百分比
     *
     * @param path 图片地址
     * @param per  指定百分比
     *             并发执行统计，遇到达到指定百分比的情况提前停止统计。
     *             如果没有颜色达到指定百分比，统计百分比最高的颜色
     */
    @ReactMethod
    public void checkWhitePix(String path, double per, Callback success, Callback failed) throws JSONException {
        Uri uri = Uri.parse(path);
        JSONObject result = new JSONObject();
        Bitmap mBitmap = null;
        // An unreadable URI throws IOException and leaves mBitmap null, so the failure callback
        // fires below; otherwise the image is shrunk to fit 100×100, which caps the count at
        // 10,000 pixels.
        try {
            mBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            mBitmap = resizeBitmap(mBitmap, 100, 100);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mBitmap == null) {
            Log.e(getName(), "bitmap is null!");
            failed.invoke("bitmap is null!");
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();

        int[] pixel = new int[w * h];
        mBitmap.getPixels(pixel, 0, w, 0, 0, w, h);
        //忽略A通道，按RGB色值统计
        int total = pixel.length;
        ConcurrentHashMap<Integer, Integer> map = new ConcurrentHashMap<>();
        AtomicBoolean isGreaterThanPer = new AtomicBoolean(false);

        Arrays.stream(pixel).parallel().forEach(p -> {
            // After any thread reaches the threshold, later elements return without counting;
            // elements already in progress may still merge, so the map can be partial in that
            // case.
            if (isGreaterThanPer.get()) {
                return;
            }
            // Masking keeps the low 24 RGB bits, so pixels that differ only in alpha share one
            // key; the key counts any colour, not only white.
            int key = p & 0x00FFFFFF;
            map.merge(key, 1, Integer::sum);
            Integer count = map.get(key);
            // The count read after merge may already include increments from other threads.
            // Integer division floors the share, so 4,950 of 10,000 pixels gives 49.
            long percent = count * 100 / total;
            // per is a fraction from 0 to 1, so it is scaled to the same 0-100 range as percent.
            if (percent >= per * 100) {
                isGreaterThanPer.set(true);
            }
        });

        // When the threshold was reached, whiteRate reports per×100 rather than the measured
        // share, so a per of 0.9 reports 90.0.
        if (isGreaterThanPer.get()) {
            result.put("isWhite", true);
            result.put("whiteRate", per * 100);
            success.invoke(result.toString());
            return;
        } else {
            // Otherwise the largest count of any single colour is floored to a whole percent, and
            // an empty map gives 0. For example, a top count of 8,735 out of 10,000 yields 87, so
            // with a per of 0.9 isWhite is false.
            int max = map.values().stream().max(Integer::compare).orElse(0) * 100 / total;
            result.put("isWhite", max >= per * 100);
            result.put("whiteRate", max);
        }

        success.invoke(result.toString());
    }

    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(Activity activity, final int requestCode, int resultCode, final Intent data) {
        // Only request code 1000 from identifyQrFromPic is handled, and resultCode is not
        // examined; the outcome depends only on data and on the decode.
        if (requestCode == 1000) {
            if (data != null) {
                // 获得图片的全路径
                final Uri uri = data.getData();
                // 得到内容解析者
                final ContentResolver resolver = activity.getContentResolver();
                try {
                    // 根据图片的全路径获取bitmap对象
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                    if (bitmap != null) {
                        // parseCode reads the full-size bitmap, and its return value is resolved
                        // unchanged; the bitmap is recycled only after it has been decoded.
                        String ret = CodeUtils.parseCode(bitmap);
                        mPickerPromise.resolve(ret);
                        bitmap.recycle();
                    } else {
                        mPickerPromise.resolve("");
                    }
                } catch (Exception e) {
                    // Any exception from reading or decoding resolves "" instead of rejecting, so
                    // JavaScript sees every failure as an empty string.
                    mPickerPromise.resolve("");
                    e.printStackTrace();
                }
            } else {
                mPickerPromise.resolve("");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @ReactMethod
    public void setFlashlightStatus(boolean isOn) {
        // Returns without reporting anything back when FlashlightUtils says no flashlight is
        // available.
        if (!FlashlightUtils.isFlashlightEnable()) {
            return;
        }
        // A new controller is created on each call rather than kept in a field.
        FlashlightController flashlightController = new FlashlightController(mContext);
        if (isOn) {
            flashlightController.turnOnFlashlight();
        } else {
            flashlightController.turnOffFlashlight();
        }
    }

    @ReactMethod
    public void downloadingImage2Cache(String remoteUri, String filename, Promise promise) {
        // Failures are reported in the code field instead of by rejection: 0 with path on success,
        // -1 when the download or decode gives no bitmap, and -2 when saving fails.
        WritableMap res = Arguments.createMap();
        Bitmap bitmap = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(remoteUri).build();
            // execute() blocks, so the download runs on the thread that invoked this bridge
            // method.
            // The response is closed once the picture is decoded, releasing its connection.
            try (Response response = client.newCall(request).execute()) {
                InputStream inputStream = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            res.putInt("code", -1);
            promise.resolve(res);
            return;
        }
        // filename is appended as given, with no extension added, although the file is written as
        // PNG; saveScreenImage adds ".png" itself.
        String path = PathUtils.getInternalAppCachePath() + "/" + filename;
        if (ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG)) {
            res.putInt("code", 0);
            res.putString("path", path);
        } else {
            res.putInt("code", -2);
        }
        promise.resolve(res);
    }

    @ReactMethod
    public void saveScreenImage(String filename, Promise promise) {
        // The resolved map carries code 0 and path on success, or code -1 for no activity, -2 for
        // a failed capture and -3 for a failed save, each with a msg.
        WritableMap res = Arguments.createMap();
        Activity activity = getCurrentActivity();
        if (activity == null) {
            res.putInt("code", -1);
            res.putString("msg", "activity is null");
            promise.resolve(res);
            return;
        }
        Bitmap bitmap = ScreenUtils.screenShot(activity, false);
        if (bitmap == null) {
            res.putInt("code", -2);
            res.putString("msg", "bitmap is null");
            promise.resolve(res);
            return;
        }
        String path = PathUtils.getInternalAppCachePath() + "/" + filename + ".png";
        if (ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG)) {
            res.putInt("code", 0);
            res.putString("path", path);
            promise.resolve(res);
        } else {
            res.putInt("code", -3);
            res.putString("msg", "save fail");
            promise.resolve(res);
        }
    }

    @ReactMethod
    public void getVersionCode(String packageName, Promise promise) {
        // Starting at 0 means an unknown package resolves 0 rather than rejecting.
        int versionCode = 0;
        PackageManager pm = AppGlobals.getApplication().getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            versionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        promise.resolve(versionCode);
    }

    @SuppressLint("MissingPermission")
    public boolean is5GSupported() {
        if (getCurrentActivity() == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // 权限是授予的。
        } else {
            // 权限没有授予。
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return false;

        // 判断设备是否为5G
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                telephonyManager.isDataEnabled() &&
                telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_NR;
    }

    @ReactMethod
    public void getPhoneNetWorkType(Promise promise) {
        // Checks run in order: the permission-based NR test, then NetworkUtils 4G, then
        // NetworkUtils 5G, with the first match deciding and "" when none match.
        if(is5GSupported()) {
            promise.resolve("5G");
            return;
        }
        if (NetworkUtils.is4G()) {
            promise.resolve("4G");
            return;
        }
        if (NetworkUtils.is5G()) {
            promise.resolve("5G");
            return;
        }
        promise.resolve("");
    }

    @ReactMethod
    public void getAndroidNetWorkType(Promise promise) {
        // Mobile types are tested before Wi-Fi, and the first match decides; Wi-Fi is reported as
        // the literal "isWifiConnected", and no match gives "".
        if (NetworkUtils.is4G()) {
            promise.resolve("4G");
            return;
        }
        if (NetworkUtils.is5G()) {
            promise.resolve("5G");
            return;
        }
        if (NetworkUtils.isWifiConnected()) {
            promise.resolve("isWifiConnected");
            return;
        }

        promise.resolve("");
    }

    @ReactMethod
    public void getChannelWidthName(int code, Promise promise) {
        String name = "";
        // Codes 0 to 4 map to channel-width labels; any other code, including a negative one,
        // falls through to the empty string.
        switch (code) {
            case 0:
                name = "20MHz";
                break;
            case 1:
                name = "40MHz";
                break;
            case 2:
                name = "80MHz";
                break;
            case 3:
                name = "160MHz";
                break;
            case 4:
                name = "80MHz + 80MHz";
                break;
        }
        promise.resolve(name);
    }

    @ReactMethod
    public void getGateway(Promise promise) {
        // Resolves whatever NetworkUtils reports for the Wi-Fi gateway, with no separate
        // connectivity check.
        promise.resolve(NetworkUtils.getGatewayByWifi());
    }

    @ReactMethod
    public void isDNSWorking(String host, Promise promise) {
        // getByName blocks, so the lookup runs on a cached-pool thread and the promise is resolved
        // from that thread rather than the calling one.
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress address = InetAddress.getByName(host);
                    // getByName returns an address or throws, so a successful lookup resolves true
                    // and UnknownHostException resolves false.
                    promise.resolve(address != null);
                } catch (UnknownHostException e) {
                    promise.resolve(false);
                }
            }
        });

    }

    @ReactMethod
    public void getCpuUsage(Promise promise) {
        promise.resolve(-1);
    }

    @ReactMethod
    public void getMemoryUsage(Promise promise) {
        promise.resolve(-1);
    }

    @ReactMethod
    public void startIperfServer() {
        // The task goes to the single iperf thread, so the JavaScript call returns at once, and
        // starts and stops run one at a time in call order.
        iperfExecutor.execute(() -> {
            nativeLib.startIperf3Sever();
        });
    }

    @ReactMethod
    public void stopIperfServer() {
        iperfExecutor.execute(() -> {
            nativeLib.stopIperf3Sever();
        });
    }

    /**
     * 使用指定包名的应用打开URL
     * 允许javascript使用指定的app打开URI
     *
     * @param uri     要打开的URI
     * @param pkgName 应用的包名称
     */
    @ReactMethod
    public void openUrlWithPackage(String uri, String pkgName, Promise promise) {
        try {
            // 根据URI打开目标应用
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // 指定包名
            intent.setPackage(pkgName);
            // NEW_TASK lets the fallback below start the activity from the application context,
            // which is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity activity = getCurrentActivity();
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                mContext.startActivity(intent);
            }
            // Resolving true means startActivity returned without throwing; it does not report
            // what the target app did with the URI.
            promise.resolve(true);
        } catch (ActivityNotFoundException e) {
            promise.reject("ACTIVITY_NOT_FOUND", e.getMessage());
        } catch (Exception e) {
            promise.reject("OPEN_URL_FAILED", e.getMessage());
        }
    }

    /**
     * 在Google Play中打开ARCore应用页面
     * 如果Google Play应用未安装，改用浏览器打开该页面
     */
    @ReactMethod
    public void openARCoreInPlayStore() {
        // Only ActivityNotFoundException from the Play Store attempt leads to the browser
        // fallback, and neither path reports a result to JavaScript.
        try {
            // 1. 尝试用 Google Play 应用打开 ARCore 页面
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.ar.core"));
            marketIntent.setPackage("com.android.vending");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentActivity().startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // 2. 如果 Google Play 应用未安装，用浏览器打开 ARCore 页面
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.ar.core"));
            // The fallback names one browser activity explicitly; when that activity is absent
            // too, nothing is opened.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try {
                getCurrentActivity().startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void getSystemArchitecture(Promise promise) {
        try {
            String[] supportedABIs = Build.SUPPORTED_ABIS;
            if (supportedABIs != null && supportedABIs.length > 0) {
                // SUPPORTED_ABIS lists ABIs in preference order, so the first entry is the primary
                // one. It is labelled 64-bit when its name contains "64", as with arm64-v8a or
                // x86_64, and 32-bit otherwise, as with armeabi-v7a.
                String abi = supportedABIs[0];
                String arch = abi.contains("64") ? "64-bit" : "32-bit";

                WritableMap result = Arguments.createMap();
                result.putString("architecture", arch);

                // 额外返回支持的ABI列表
                WritableArray abiList = Arguments.createArray();
                for (String a : supportedABIs) {
                    abiList.pushString(a);
                }
                result.putArray("supportedABIs", abiList);

                promise.resolve(result);
            } else {
                // Here the promise resolves a plain string instead of a map, so callers must
                // handle both shapes.
                promise.resolve("unknown");
            }
        } catch (Exception e) {
            promise.reject("ERROR", "Failed to get system architecture: " + e.getMessage());
        }
    }

    @ReactMethod
    public void handlePendingWakeUpIntent(Promise promise) {
        try {
            // 首先调用静态方法处理WeChat唤醒Intent
            MainActivity.handlePendingWeChatIntent();

            // A stored scheme intent with data is emitted as a WeChat_Resp event of type "scheme"
            // carrying its URL, then cleared, so later calls do not emit it again.
            if (MainActivity.pendingSchemeIntent != null &&
                    MainActivity.pendingSchemeIntent.getData() != null) {

                String url = MainActivity.pendingSchemeIntent.getData().toString();
                WritableMap params = Arguments.createMap();
                params.putString("type", "scheme");
                params.putString("url", url);

                ReactContext reactContext = getReactApplicationContext();
                // With no active JavaScript instance the event is dropped, yet the stored intent
                // is still cleared below.
                if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
                    reactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("WeChat_Resp", params);
                }

                MainActivity.pendingSchemeIntent = null;
            }

            // Resolves true whether or not a scheme intent was pending; only a thrown exception
            // rejects.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("HANDLE_WAKEUP_INTENT_ERROR", e);
        }
    }
}

/*
 * Bridges a speed-test SDK to React Native. JavaScript calls initSpeedTest first, which stores the
 * SDK handle that every other bridge method uses, then drives a test and queries nodes and IP data
 * through promises. During a test, three fixed callback objects turn SDK ping, download and upload
 * notifications into maps sent on the single EVENT_SPEED_TEST channel, with "type" naming the
 * phase and "subType" naming the callback. Query methods always resolve their promise and report
 * SDK failures through a "success" flag and "code" rather than by rejecting.
 */
package cn.com.prirarix.ywl.module.speedtest;

import cn.com.prirarix.ywl.utils.AppGlobals;
import cn.com.prirarix.ywl.utils.ReactNativeModuleUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.dalvetix.lib_api.http.bean.IpInfoBean;
import com.dalvetix.lib_api.http.bean.NodeListBean;
import com.dalvetix.lib_auth.SdkThrowable;
import com.dalvetix.lib_auth.SpeedtestInterface;
import com.dalvetix.lib_speedtest.bean.PingResultData;
import com.dalvetix.lib_speedtest.unit.SpeedUnit;
import com.dalvetix.speedtest_sdk.SpeedInterface;
import com.dalvetix.speedtest_sdk.callback.GetIpInfoCallback;
import com.dalvetix.speedtest_sdk.callback.GetNodeListCallback;
import com.dalvetix.speedtest_sdk.callback.PingCallback;
import com.dalvetix.speedtest_sdk.callback.SpeedtestCallback;
import com.dalvetix.speedtest_sdk.data.SpeedtestState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSpeedTestModule extends ReactContextBaseJavaModule {
    private static final String NAME = "NewSpeedTestModule";

    private static final String EVENT_SPEED_TEST = "EVENT_SPEED_TEST";
    private static final String EVENT_SPEED_DOWNLOAD = "EVENT_SPEED_DOWNLOAD";
    private static final String EVENT_SPEED_UPLOAD = "EVENT_SPEED_UPLOAD";
    private static final String EVENT_SPEED_PING = "EVENT_SPEED_PING";
    private static final String EVENT_SPEED_ERROR = "EVENT_SPEED_ERROR";
    /**
     * Held so the callbacks can emit events, since they run outside any bridge call.
     */
    private final ReactContext mReactContext;
    /**
     * Null until initSpeedTest runs; every method that dereferences it needs that call first or
     * throws NullPointerException.
     */
    private SpeedInterface speedTest;
    private boolean speeding = false;

    public NewSpeedTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * Ping-phase listener. Results, packet loss and state changes share type EVENT_SPEED_PING and
     * differ by subType, while an error switches type to EVENT_SPEED_ERROR and carries the SDK
     * code and message instead of a subType.
     */
    private final PingCallback mPingCallback = new PingCallback() {
        @Override
        public void onResult(PingResultData pingResultData) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_PING);
            map.putString("subType", "onResult");
            map.putDouble("ping", pingResultData.getPing());
            map.putDouble("jitter", pingResultData.getJitter());
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onError(SdkThrowable sdkThrowable) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_ERROR);
            map.putInt("code", sdkThrowable.code);
            map.putString("msg", sdkThrowable.getMessage());
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onPckLoss(double percent) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_PING);
            map.putString("subType", "onPckLoss");
            map.putDouble("pckLoss", percent);
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onProcessState(SpeedtestState speedtestState) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_PING);
            map.putString("subType", "onProcessState");
            // The state is sent in its toString form, so JavaScript compares against the enum's
            // text.
            map.putString("processState", speedtestState.toString());
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }
    };

    /**
     * Download-phase listener passed to startSpeedTest. Unlike the ping error, its onError keeps
     * the phase type, adds subType "onError" and sends only the message under "error", with no
     * numeric code.
     */
    private final SpeedtestCallback mSpeedDownloadCallback = new SpeedtestCallback() {
        @Override
        public void onStart() {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_DOWNLOAD);
            map.putString("subType", "onStart");
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onProcess(double percent) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_DOWNLOAD);
            map.putString("subType", "onProcess");
            map.putDouble("process", percent);
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onEnd(double v, double v1) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_DOWNLOAD);
            map.putString("subType", "onEnd");
            // The first onEnd value is what JavaScript receives as "result".
            map.putDouble("result", v);
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onError(SdkThrowable sdkThrowable) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_DOWNLOAD);
            map.putString("subType", "onError");
            map.putString("error", sdkThrowable.getMessage());
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }
    };

    /**
     * Upload-phase counterpart of the download listener. It uses the same subType and key layout
     * with type EVENT_SPEED_UPLOAD, so JavaScript can read both phases with one parser.
     */
    private final SpeedtestCallback mSpeedUploadCallback = new SpeedtestCallback() {
        @Override
        public void onStart() {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_UPLOAD);
            map.putString("subType", "onStart");
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onProcess(double percent) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_UPLOAD);
            map.putString("subType", "onProcess");
            map.putDouble("process", percent);
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onEnd(double v, double v1) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_UPLOAD);
            map.putString("subType", "onEnd");
            map.putDouble("result", v);
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }

        @Override
        public void onError(SdkThrowable sdkThrowable) {
            WritableMap map = Arguments.createMap();
            map.putString("type", EVENT_SPEED_UPLOAD);
            map.putString("subType", "onError");
            map.putString("error", sdkThrowable.getMessage());
            ReactNativeModuleUtils.sendEvent(mReactContext, EVENT_SPEED_TEST, map);
        }
    };


    /**
     * Exposes event names as module constants, so JavaScript can subscribe to EVENT_SPEED_TEST and
     * compare "type" values without repeating string literals.
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> data = new HashMap<>();
        data.put("EVENT_SPEED_TEST", EVENT_SPEED_TEST);
        data.put("EVENT_SPEED_PING", EVENT_SPEED_PING);
        data.put("EVENT_SPEED_DOWNLOAD", EVENT_SPEED_DOWNLOAD);
        data.put("EVENT_SPEED_UPLOAD", EVENT_SPEED_UPLOAD);
        data.put("EVENT_SPEED_ERROR", EVENT_SPEED_ERROR);
        return data;
    }

    /**
     * 获取sdk版本
     */
    @ReactMethod
    public void getSdkVersion(Promise promise) {
        promise.resolve(speedTest.getSdkVersion());
    }

    /**
     * 初始化sdk
     */
    @ReactMethod
    public void initSpeedTest(String appId, String appKey) {
        // The SDK is initialised with the application and credentials before its handle is fetched
        // on the next line.
        SpeedtestInterface.init(AppGlobals.getApplication(), appId, appKey);
        speedTest = SpeedInterface.getSDK();
    }

    /**
     * 开始测试，包含ping、下载、上传
     */
    @ReactMethod
    public void startSpeedTest() {
        speeding = true;
        // Runs ping, download and upload in one call, with rates in SpeedUnit.Mbitps. Progress
        // arrives only through the three listeners, never through a return value.
        speedTest.startSpeedTest(mPingCallback, mSpeedDownloadCallback, mSpeedUploadCallback, SpeedUnit.Mbitps);
    }

    /**
     * 停止测试
     */
    @ReactMethod
    public void stopSpeedTest() {
        speeding = false;
        speedTest.stopSpeedtest();
    }

    /**
     * 中断测试
     */
    @ReactMethod
    public void abortSpeedTest() {
        // Both stop and abort clear the flag and differ only in which SDK call ends the test.
        speeding = false;
        speedTest.abort();
    }

    /**
     * 获取节点列表
     */
    @ReactMethod
    public void getNodeList(int scale, Promise promise) {
        // The promise resolves on both paths: success true with a data array, or success false
        // with the SDK error code. JavaScript must check "success" instead of catching. The scale
        // argument is passed straight to the SDK.
        speedTest.getNodeList(scale, new GetNodeListCallback() {
            @Override
            public void onResult(List<NodeListBean> list) {
                WritableArray data = Arguments.createArray();
                for (NodeListBean nodeListBean : list) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", nodeListBean.getId());
                    map.putString("sponsor", nodeListBean.getSponsor());
                    map.putString("operator", nodeListBean.getOperator());
                    map.putString("city", nodeListBean.getCity());
                    // Distance is forwarded as the SDK's string and is not converted to a number.
                    map.putString("distance", nodeListBean.getDistance());
                    data.pushMap(map);
                }
                WritableMap result = Arguments.createMap();
                result.putBoolean("success", true);
                result.putArray("data", data);
                promise.resolve(result);
            }

            @Override
            public void onError(SdkThrowable sdkThrowable) {
                WritableMap result = Arguments.createMap();
                result.putBoolean("success", false);
                result.putInt("code", sdkThrowable.code);
                promise.resolve(result);
            }
        });
    }

    /**
     * 根据节点列表，选择目标节点
     */
    @ReactMethod
    public void setSelectNode(String id) {
        speedTest.setSelectNode(id);
    }

    /**
     * 获取当前选择的服务器节点
     */
    @ReactMethod
    public void getSelectNode(Promise promise) {
        // With no node selected, the promise resolves to an empty map, so callers should test for
        // "id" rather than for null.
        NodeListBean listBean = speedTest.getSelectNode();
        WritableMap map = Arguments.createMap();
        if (listBean != null) {
            map.putString("id", listBean.getId());
            map.putString("sponsor", listBean.getSponsor());
            map.putString("operator", listBean.getOperator());
            map.putString("city", listBean.getCity());
            map.putString("distance", listBean.getDistance());
        }
        promise.resolve(map);
    }

    /**
     * 获取ip地址及归属地
     */
    @ReactMethod
    public void getIpLocation(Promise promise) {
        speedTest.getIpLocation(new GetIpInfoCallback() {
            @Override
            public void onResult(IpInfoBean ipInfoBean) {
                WritableMap map = Arguments.createMap();
                map.putString("ip", ipInfoBean.getIp());
                map.putString("province", ipInfoBean.getProvince());
                map.putString("city", ipInfoBean.getCity());
                // The SDK's operator field is exposed to JavaScript under the key "isp".
                map.putString("isp", ipInfoBean.getOperator());
                map.putBoolean("success", true);
                promise.resolve(map);
            }

            // A failure resolves with success false and the code only; no message text is sent.
            @Override
            public void onError(SdkThrowable sdkThrowable) {
                WritableMap map = Arguments.createMap();
                map.putInt("code", sdkThrowable.code);
                map.putBoolean("success", false);
                promise.resolve(map);
            }
        });
    }


    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name in NativeModules.
        return NAME;
    }
}

/* Stand-in for the JVerification SDK's JVerificationInterface (the carrier one-click sign-in SDK
 * can't be had here; see README). It answers from what the device offers: init is local and
 * succeeds; sign-in needs a SIM and the carrier's data network, which these machines don't have,
 * so getToken, preLogin and loginAuth fail (the login page is never shown) and nobody is signed
 * in; no SMS is sent. Answers come on the main thread, as an SDK's callbacks do. Each call is
 * logged (tag JVerificationInterface) with what it was handed.
 * Result codes: 3000 (SMS code sent) and 6002 (page closed by the user) are the ones the module
 * tells apart; the other numbers are this stand-in's own. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class JVerificationInterface {
    private static final String TAG = "JVerificationInterface";
    static final int CODE_INIT_SUCCESS = 8000;
    static final int CODE_INIT_FAILED = 8004;
    static final int CODE_TOKEN_FAILED = 2001;
    static final int CODE_LOGIN_FAILED = 6001;
    static final int CODE_NO_LOGIN_PAGE = 6003;
    static final int CODE_PRELOGIN_FAILED = 7001;
    static final int CODE_SMS_FAILED = 3001;

    private static volatile boolean initSuccess;
    private static volatile JVerifyUIConfig customUIConfig;
    private static long smsIntervalMillis;
    private static long lastSmsRequest = -1;

    public static void setDebugMode(boolean enable) {
        Log.i(TAG, "setDebugMode " + enable);
    }

    public static void setAuth(Context context, boolean auth) {
        Log.i(TAG, "setAuth " + auth);
    }

    public static void init(Context context, int timeOut, RequestCallback<String> callback) {
        Log.i(TAG, "init timeout=" + timeOut);
        boolean success = context != null;
        initSuccess = success;
        onMain(() -> callback.onResult(success ? CODE_INIT_SUCCESS : CODE_INIT_FAILED,
                success ? "init success" : "no context"));
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** A SIM of a known carrier and a cellular data network: what carrier sign-in needs. */
    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY
                || TextUtils.isEmpty(telephony.getSimOperator())) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        for (Network network : connectivity.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            }
        }
        return false;
    }

    public static void getToken(Context context, int timeOut, VerifyListener listener) {
        Log.i(TAG, "getToken timeout=" + timeOut);
        String reason = signInFailure(context);
        onMain(() -> listener.onResult(CODE_TOKEN_FAILED, reason, "", null));
    }

    public static void preLogin(Context context, int timeOut, PreLoginListener listener) {
        Log.i(TAG, "preLogin timeout=" + timeOut);
        String reason = signInFailure(context);
        onMain(() -> listener.onResult(CODE_PRELOGIN_FAILED, reason, null));
    }

    public static void clearPreLoginCache() {
        // preLogin never succeeds here, so there is nothing cached.
        Log.i(TAG, "clearPreLoginCache");
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        Log.i(TAG, "setCustomUIWithConfig " + config);
        customUIConfig = config;
    }

    /** The page configuration last handed over (what the login page would be built from). */
    public static JVerifyUIConfig getCustomUIConfig() {
        return customUIConfig;
    }

    /** The page is shown only once the carrier has given a token: here it fails before that. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        Log.i(TAG, "loginAuth autoFinish=" + autoFinish);
        String reason = signInFailure(context);
        onMain(() -> listener.onResult(CODE_LOGIN_FAILED, reason, "", null));
    }

    public static void dismissLoginAuthActivity() {
        Log.i(TAG, "dismissLoginAuthActivity: no login page shown");
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        Log.i(TAG, "dismissLoginAuthActivity needCloseAnim=" + needCloseAnim);
        onMain(() -> callback.onResult(CODE_NO_LOGIN_PAGE, "no login page shown"));
    }

    public static synchronized void setSmsIntervalTime(int intervalMillis) {
        Log.i(TAG, "setSmsIntervalTime " + intervalMillis);
        smsIntervalMillis = intervalMillis;
    }

    public static synchronized void getSmsCode(Context context, String phone, String signId, String templateId,
                                               RequestCallback<String> callback) {
        Log.i(TAG, "getSmsCode phone=" + phone + " signId=" + signId + " templateId=" + templateId);
        String reason;
        long now = SystemClock.elapsedRealtime();
        if (!initSuccess) {
            reason = "not initialized";
        } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(signId) || TextUtils.isEmpty(templateId)) {
            reason = "phone number, sign id and template id are required";
        } else if (lastSmsRequest >= 0 && now - lastSmsRequest < smsIntervalMillis) {
            reason = "requested again within " + smsIntervalMillis + " ms";
        } else {
            lastSmsRequest = now;
            reason = "SMS service not reachable";
        }
        onMain(() -> callback.onResult(CODE_SMS_FAILED, reason));
    }

    private static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String signInFailure(Context context) {
        if (!initSuccess) {
            return "not initialized";
        }
        return checkVerifyEnable(context) ? "carrier sign-in gateway not reachable" : "no carrier data network";
    }
}

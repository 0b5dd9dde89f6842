/* Stand-in for the JVerification React Native plugin's JLogger (the plugin's common classes aren't
 * in the repository; see README): the plugin's log, written only while enabled (setDebugMode). */
package cn.jiguang.plugins.verification.common;

import android.util.Log;

public class JLogger {
    private static final String TAG = "JVerificationModule";
    private static volatile boolean enabled;

    public static void setLoggerEnable(boolean enable) {
        enabled = enable;
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}

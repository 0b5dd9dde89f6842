/* Stand-in for react-native-wechat-lib's WeChatModule (WeChat's SDK and sign-in can't be had
 * here; see README). handleIntent is where the WeChat SDK reads a response intent; the stand-in
 * only logs the intent it is handed. */
package com.theweflex.react;

import android.content.Intent;
import android.util.Log;

public class WeChatModule {
    public static void handleIntent(Intent intent) {
        Log.i("WeChatModule", "handleIntent " + intent);
    }
}

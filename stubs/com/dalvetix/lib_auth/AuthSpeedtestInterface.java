/* Stand-in for the speed-test SDK's licence (its authorisation service can't be had here; see
 * README). The licence always refuses: no app id, key, setting or date passes it, so the engine
 * reports the refusal before any node list, IP lookup or test. */
package com.dalvetix.lib_auth;

import android.content.Context;
import android.util.Log;

public class AuthSpeedtestInterface {
    private static final String TAG = "AuthSpeedtestInterface";
    /** The SDK's code for a refused licence. */
    public static final int CODE_LICENCE_REFUSED = 10001;

    public static void init(Context context, String appId, String authCode) {
        Log.w(TAG, "licence refused for app id " + appId);
    }

    /** The licence check run before any node list, IP lookup or test: the refusal. */
    public static SdkThrowable check() {
        return new SdkThrowable(CODE_LICENCE_REFUSED);
    }
}

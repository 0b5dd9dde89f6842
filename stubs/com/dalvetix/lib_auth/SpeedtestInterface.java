/* Stand-in for the speed-test SDK's SpeedtestInterface (the SDK can't be had here; see README):
 * init keeps the application context for the SDK and runs its authorisation (the licence
 * stand-in, which refuses). */
package com.dalvetix.lib_auth;

import android.content.Context;

public class SpeedtestInterface {
    private static Context sAppContext;

    public static void init(Context context, String appId, String appKey) {
        sAppContext = context.getApplicationContext();
        AuthSpeedtestInterface.init(sAppContext, appId, appKey);
    }

    /** The application context given to init; null before it. */
    public static Context getAppContext() {
        return sAppContext;
    }
}

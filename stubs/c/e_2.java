/* Stand-in for the speed-test SDK's network helper (the SDK can't be had here; see README): the
 * kind of the active network, from ConnectivityManager. */
package c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class e_2 {
    public enum a_2 {
        NETWORK_NONE,
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_OTHER
    }

    public static a_2 b(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return a_2.NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return a_2.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return a_2.NETWORK_MOBILE;
            default:
                return a_2.NETWORK_OTHER;
        }
    }
}

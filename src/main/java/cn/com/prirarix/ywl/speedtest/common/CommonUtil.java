package cn.com.prirarix.ywl.speedtest.common;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public abstract class CommonUtil {

    /**
     * An address int of DhcpInfo/WifiInfo (lowest byte first) as dotted text: 0x0100007F gives
     * "127.0.0.1".
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * The results of the last scan, read when the scan-results broadcast arrives.
     */
    public static List<ScanResult> getScanResultList(Context context, WifiManager wifiManager) {
        return wifiManager.getScanResults();
    }

    /**
     * Adjacent (overlapping) channel of the same band: on 2.4G a channel 1 to 4 numbers away (so 1, 6
     * and 11 don't overlap), on 5G the next 20 MHz channel, 4 numbers away. The same channel is not
     * adjacent.
     */
    public static boolean isNeibFreq(int channel, int scanChannel) {
        int diff = Math.abs(channel - scanChannel);
        if (channel >= 1 && channel <= 14 && scanChannel >= 1 && scanChannel <= 14) {
            return diff >= 1 && diff <= 4;
        }
        if (channel >= 36 && scanChannel >= 36) {
            return diff == 4;
        }
        return false;
    }

    /**
     * Whether location is on (GPS or network provider): without it Wi-Fi scans come back empty.
     */
    public static boolean isLocationServiceAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

/*
 * Tracks connectivity changes and, after a large change, looks up the device's public IP, operator
 * and location again in the background. A ConnectivityManager callback feeds refreshNetworkState,
 * either directly or after a delay. That method compares the current NetworkClass with the last
 * one and passes the new class to observers on any change. On a large change it clears the public
 * IP and operator data and starts initTask on a new thread. That task saves its findings to
 * NetPrefs and posts an Integer 1 or 2 to observers on the main thread.
 */
package app.net.info;

import app.netutil.DnsUtil;
import app.netutil.IpSearcher;
import app.netutil.Logger;
import app.netutil.RegionUtil;
import app.netutil.TimeUtil;
import app.net.model.LocationInfo;
import app.net.model.NetworkClass;
import app.net.common.NetPrefs;
import app.net.common.NetworkUtils;
import app.net.common.SimInfo;
import app.net.monitor.NetworkMonitorBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

public class NetworkStateMonitor extends NetworkMonitorBase {
    private ConnectivityManager connectivityManager = null;
    private WifiManager wifiManager = null;
    private Context context = null;
    private String publicIp = "";
    /**
     * Holds the lookup's operator id; a failed lookup leaves it unchanged, so after a large change
     * it stays 0.
     */
    private int operatorId = 0;
    private NetworkClass lastNetworkClass = new NetworkClass();
    /**
     * Runs on its own thread because the lookup blocks. Its outcome is posted to the main looper
     * as 1 for success or 2 for failure. Lookups run one at a time, so the last one started stores
     * last.
     */
    private Runnable initTask = new Runnable() {
        @Override
        public synchronized void run() {
            TimeUtil.sleep(100);

            IpSearcher.IpInfo info = new IpSearcher.IpInfo();
            boolean filled = IpSearcher.fillIpInfo(info);

            boolean result = false;
            // A result counts only if the lookup filled the info and the IP parses as IPv4 or IPv6
            // and is neither private nor local; anything else takes the failure path.
            if (filled && (DnsUtil.isIpv4(info.ip) || DnsUtil.isIpv6(info.ip))) {
                if (!DnsUtil.isPrivateAddress(info.ip)) {
                    if (!DnsUtil.isLocalAddress(info.ip)) {
                        result = true;
                    }
                }
            }
            if (result) {
                setPublicIp(info.ip);
                NetPrefs.saveIp(context, info.ip);

                setOperatorId(info.operId);

                LocationInfo location = new LocationInfo();
                // Province and city are set only when non-empty, and the city gets a 市 suffix, so
                // Hangzhou is saved as Hangzhou市; the location is saved even when both are empty.
                if (!info.province.isEmpty()) {
                    location.setProvince(RegionUtil.normalize(info.province));
                }
                if (!info.city.isEmpty()) {
                    location.setCity(info.city + "市");
                }
                NetPrefs.saveLocation(context, location);
                NetPrefs.saveOperatorId(context, info.operId);
                NetPrefs.saveOper(context, info.oper);

                // When the last network class has a type other than 2 and the SIM operator code
                // maps to an id above 0, the SIM's id and code replace the lookup's in NetPrefs,
                // while the operatorId field keeps the lookup's id.
                String simcard = SimInfo.getInstance(context).getOperatorCode();
                int oper = IpSearcher.getOperatorId(simcard);
                if (lastNetworkClass.getType() != 2 && oper > 0) {
                    Logger.info("NetworkInfoMgr",
                            "use simcard_oper:" + simcard + ", " + oper + " replace ipinfo_oper:" + info.oper + ", " + info.operId);
                    NetPrefs.saveOperatorId(context, oper);
                    NetPrefs.saveOper(context, simcard);
                }

                SimInfo.getInstance(context).markInitDone();

                Logger.info("NetworkInfoMgr", "onNetInfoInitFinish success");
                notifyMainThread(1);
            } else {
                // refreshNetworkState stores -1 before starting this task, so NetPrefs holds -1
                // while a lookup runs and then either the found id or -2.
                NetPrefs.saveOperatorId(context, -2);

                Logger.info("NetworkInfoMgr", "onNetInfoInitFinish failed");
                notifyMainThread(2);
            }
        }
    };

    private NetworkCallbackListener listener;
    /**
     * Set to false only when registration throws, so stopListening then skips unregistering.
     */
    private boolean initialized = true;

    public static class NetworkCallbackListener extends ConnectivityManager.NetworkCallback {
        private NetworkStateMonitor monitor;
        /**
         * Only the first onAvailable of this listener triggers a refresh; later networks are
         * picked up through the other callbacks.
         */
        private boolean reported = false;

        public NetworkCallbackListener(NetworkStateMonitor monitor) {
            this.monitor = monitor;
        }

        public void registerCallback(ConnectivityManager connectivityManager) {
            if (connectivityManager == null) {
                return;
            }
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, this);
        }

        public void unregisterCallback(ConnectivityManager connectivityManager) {
            if (connectivityManager == null) {
                return;
            }
            connectivityManager.unregisterNetworkCallback(this);
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.error("NetworkCallbackImpl", "onAvailable " + network);
            if (!reported) {
                reported = true;
                monitor.refreshNetworkState();
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                }
                monitor.refreshNetworkState();
            }
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            Logger.error("NetworkCallbackImpl", "onLinkPropertiesChanged: " + network + "  if:" + linkProperties.getInterfaceName());
            // Refreshes one second later instead of at once; each call schedules its own refresh,
            // so a burst of callbacks yields several refreshes.
            monitor.scheduleRefresh(1000);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger.error("NetworkCallbackImpl", "onLost " + network);
            monitor.scheduleRefresh(1000);
        }
    }

    /**
     * resetNetInfo clears the saved IP and operator text in NetPrefs, so creating a monitor
     * discards what earlier runs saved there.
     */
    public NetworkStateMonitor(TelephonyManager telephonyManager, ConnectivityManager connectivityManager,
                               WifiManager wifiManager, Context context) {
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
        this.context = context;
        this.listener = new NetworkCallbackListener(this);

        resetNetInfo();
    }

    private void notifyChanged(NetworkClass netClass) {
        if (netClass == null) {
            return;
        }
        setChanged();
        notifyObservers(netClass);
    }

    private void notifyMainThread(final int result) {
        // Posting to the main looper hands observers the Integer result on the main thread, even
        // though initTask calls this from its own thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(result);
            }
        });
    }

    private void setOperatorId(int id) {
        this.operatorId = id;
    }

    /**
     * Clears the in-memory IP and operator id and the saved IP and operator text; the saved
     * operator id is not touched here, and refreshNetworkState writes -1 after calling this.
     */
    private void resetNetInfo() {
        Logger.info("NetworkInfoMgr", "resetNetInfo");
        setPublicIp("");
        setOperatorId(0);
        NetPrefs.saveIp(context, "");
        NetPrefs.saveOper(context, "");
    }

    @Override
    public void startListening() {
        // If registration throws, no callbacks will arrive, so one lookup starts at once instead;
        // on success no lookup starts here and refreshes come from the callbacks.
        try {
            this.listener.registerCallback(connectivityManager);
            this.initialized = true;
        } catch (Exception e) {
            Logger.exception("NetworkInfoMgr", e);
            this.initialized = false;
            new Thread(initTask).start();
        }
    }

    @Override
    public void stopListening() {
        if (this.initialized) {
            this.listener.unregisterCallback(connectivityManager);
        }
    }

    public void scheduleRefresh(int delayms) {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one; the refresh runs on that thread after delayms.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshNetworkState();
            }
        }, delayms);
    }

    public void setPublicIp(String ip) {
        publicIp = ip;
    }

    public String getPublicIp() {
        return publicIp;
    }

    @SuppressLint("NewApi")
    public NetInfo collectNetInfo() {
        NetInfo netInfo = new NetInfo();
        netInfo.setNetworkType(NetworkUtils.getNetworkType(context));
        netInfo.setSignalLevel(NetworkUtils.getNetworkClass(context).getSignalLevel());
        boolean isWifi = NetworkUtils.isWifiConnected(context);
        if (isWifi) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            netInfo.setSsid(wifiInfo.getSSID());
        }
        netInfo.setGateway(SimInfo.getInstance(context).getGateway());
        netInfo.setDnsServer(SimInfo.getInstance(context).getDnsServer());
        netInfo.setBssid(NetworkUtils.getBssid(context));
        netInfo.setCellName(SimInfo.getInstance(context).getOperatorCode());
        netInfo.setSimState("" + operatorId);
        netInfo.setOperatorName(NetworkUtils.getOperatorName(isWifi));
        netInfo.setIpAddress(NetworkUtils.getInfoValue(2));
        netInfo.setMacAddress(NetworkUtils.getInfoValue(0));
        netInfo.setCarrierCode(NetworkUtils.getInfoValue(1));
        netInfo.setLocalIp(getPublicIp());

        return netInfo;
    }

    /**
     * A reading of type 0 is dropped without moving the baseline. If compareLevel returns 2,
     * observers get the new class first, while getPublicIp still returns the old IP. Then the
     * baseline moves, IP and operator data reset, NetPrefs gets -1 and a lookup thread starts. A
     * result of 1 notifies and moves the baseline; 0 or less only moves it.
     */
    public synchronized void refreshNetworkState() {
        NetworkClass curNetworkClass = NetworkUtils.getNetworkClass(context);
        Logger.info("NetworkInfoMgr", "onNetChangeReceiver " + lastNetworkClass.toString() + " -> " + curNetworkClass.toString());
        if (curNetworkClass.getType() == 0) {
            Logger.info("NetworkInfoMgr", "curNetworkClass invalid");
            return;
        }
        int change_level = curNetworkClass.compareLevel(this.lastNetworkClass);
        Logger.info("NetworkInfoMgr", "change_level " + change_level);
        if (change_level > 0) { // 网络变化，通知观察者
            notifyChanged(curNetworkClass);
            if (change_level > 1) { // 大网络变化，重置所有
                Logger.info("NetworkInfoMgr", "big-network change");
                lastNetworkClass = curNetworkClass;
                resetNetInfo();
                NetPrefs.saveOperatorId(context, -1);
                new Thread(initTask).start();
            } else { // 小网络变化
                Logger.info("NetworkInfoMgr", "small-network change");
                lastNetworkClass = curNetworkClass;
            }
        } else {
            lastNetworkClass = curNetworkClass;
            Logger.info("NetworkInfoMgr", "no-network change");
        }
    }
}

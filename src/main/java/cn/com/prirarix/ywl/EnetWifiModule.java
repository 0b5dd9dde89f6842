/*
 * Exposes Wi-Fi control to React Native JavaScript under the name RCTEnetWifi: it scans, reads the
 * current connection, saves and removes network configurations, connects, and pins the process's
 * traffic to a Wi-Fi network. Results go back through the Callback that JS passes in, or as events
 * on the device event emitter: findApProgress, wifiStatusListener, WifiConnectListener and
 * WifiNetWorkStatusListener. The access-point locator starts with initFindAp and then startFindAp.
 * Scan broadcasts and JS calls both feed getRssiByBssids, and stopFindAp tears the locator down
 * and resets the shared counters. On Android 10 and later, connections go through a
 * ConnectivityManager network request whose callback is kept in a field so it can be released
 * later; older releases use WifiManager configurations or WifiUtils.
 */
package cn.com.prirarix.ywl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.PatternMatcher;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.prirarix.ywl.receiver.NetworkReceiver;
import cn.com.prirarix.ywl.receiver.WifiChangeReceiver;
import cn.com.prirarix.ywl.utils.wifi.WifiUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnetWifiModule extends ReactContextBaseJavaModule {

	/**
	 * Counts every call to getRssiByBssids, whether it comes from JS or from a scan broadcast, and
	 * is echoed as a string in each progress event; only stopFindAp resets it.
	 */
	private Integer jsExCount = 0;//js定时器次数统计
	/**
	 * Consecutive update steps in which no target BSSID was seen; it is set back to 0 when one is
	 * seen and by stopFindAp.
	 */
	private int lostRssiCount = 0;//检测到掉信号次数

	/**
	 * Number of misses tolerated before "noFind" is emitted; it is recomputed from the last
	 * recorded RSSI on the first miss of a run and returns to minScanRetryCount on a hit or a
	 * stop.
	 */
	private Integer findApRetryCount = minScanRetryCount;//查找AP过程中丢失信号后的重试次数
	/**
	 * Misses up to this count only trigger a rescan; misses beyond it emit synthetic levels until
	 * findApRetryCount is exceeded.
	 */
	static final int minScanRetryCount = 3;//丢失信号后开始纠错前的扫描次数
	WifiManager wifi;
	private FindApReceiver mFindApReceiver;
	/**
	 * Upper bound on the per-session RSSI history; the oldest entry is dropped before a new one
	 * can be added.
	 */
	static final int maxRssiCount = 20;//信号质量列表最大容量
	/**
	 * Together with maxRssi, this bounds every level written into the history, in dBm.
	 */
	static final int minRssi = -120;
	static final int maxRssi = -20;
	/**
	 * Name of the last Wi-Fi reported through wifiStatusListener; it is null before the first
	 * report and "" after a disconnect or removeNetworkListener, so the next connection is
	 * reported.
	 */
	private String tmpWifiName;

	static final String logModuleTag="findAp";

	ReactApplicationContext context;

	/**
	 * Both handles are taken once here and reused by every method; context is the application
	 * context of the bridge.
	 */
	public EnetWifiModule(ReactApplicationContext reactContext) {
		super(reactContext);
		wifi = (WifiManager) reactContext.getSystemService(Context.WIFI_SERVICE);
		context = getReactApplicationContext();
	}

	/**
	 * JavaScript reaches this module through NativeModules under this name.
	 */
	@Override
	public String getName() {
		return "RCTEnetWifi";
	}

	/**
	 * Reads the last cached scan without starting a new one and skips entries with an empty SSID.
	 * It returns the rest as a JSON array string holding SSID, BSSID, capabilities, frequency and
	 * level.
	 */
	@ReactMethod
	public void loadWifiList(Callback successCallback, Callback errorCallback) {
		try {
			List<ScanResult> scanResults = wifi.getScanResults();
			JSONArray wifiArray = new JSONArray();
			for (ScanResult scanResult : scanResults) {
				JSONObject wifiObject = new JSONObject();
				if (!scanResult.SSID.equals("")) {
					try {
						wifiObject.put("SSID", scanResult.SSID);
						wifiObject.put("BSSID", scanResult.BSSID);
						wifiObject.put("capabilities", scanResult.capabilities);
						wifiObject.put("frequency", scanResult.frequency);
						wifiObject.put("level", scanResult.level);
					} catch (JSONException e) {
						errorCallback.invoke(e.getMessage());
					}
					wifiArray.put(wifiObject);
				}
			}
			successCallback.invoke(wifiArray.toString());
			return;
		} catch (IllegalViewOperationException e) {
			errorCallback.invoke(e.getMessage());
		}
	}

	/**
	 * With true, asks the system for any Wi-Fi network and binds the whole process to it once it
	 * is available, so app sockets go over Wi-Fi instead of the default network. With false,
	 * clears that binding. Below API 21 neither branch does anything.
	 */
	@ReactMethod
	public void forceWifiUsage(final boolean useWifi) {
		if (useWifi) {
			int sdkVersion = Build.VERSION.SDK_INT;
			if (sdkVersion >= 21) {
				// Stays -1 when the user is sent to the write-settings screen, so this call then
				// requests nothing and must be repeated after the permission is granted.
				int permission=-1;
				if (sdkVersion >= 23) {
					//对于6.0需要判断是否打开了写设置权限,如果没打开,则提示用户去打开,并退出本次连接
					if (!Settings.System.canWrite(context)) {
					Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:" + context.getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						permission=1;
					}
				}else{//6以下不需要判断权限
			permission=1;
				}

		// True for API 23+ with the write-settings permission, or for API 21–22, where permission
		// was set to 1 without a check.
		if((permission==1&&sdkVersion>=23)||(sdkVersion>=21&& sdkVersion<23)) {
			final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkRequest.Builder builder;
			builder = new NetworkRequest.Builder();
			//set the transport type do WIFI
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			// The callback unregisters itself after the first onAvailable, so the process is bound
			// once per call. M and later use the instance bindProcessToNetwork; earlier releases
			// use the static setProcessDefaultNetwork.
			manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						manager.bindProcessToNetwork(network);
					} else {
						ConnectivityManager.setProcessDefaultNetwork(network);
					}
					manager.unregisterNetworkCallback(this);
					}
				});
			}
		}
	} else {
		// Passing null removes any process binding, so traffic follows the system default network
		// again.
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 23) {
			final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			manager.bindProcessToNetwork(null);
		} else if (sdkVersion >= 21) {
			ConnectivityManager.setProcessDefaultNetwork(null);
		}
	}
}

	@ReactMethod
	public void isEnabled(Callback successCallback) {
		successCallback.invoke(wifi.isWifiEnabled());
	}

	@ReactMethod
	public void setEnabled(Boolean state) {
		wifi.setWifiEnabled(state);
	}

	/**
	 * Several scan entries can share one SSID, one per access point or band, and each is tried in
	 * turn with connectTo until one returns true. Exceptions are only printed, and the finally
	 * block makes the callback run once with the outcome, which is false if no entry matched.
	 */
	@ReactMethod
	public void findAndConnect(String SSID, String password, Callback callback) {
		Boolean isConnected = false;
		try {
			//扫描结果
			List<ScanResult> wifiList = wifi.getScanResults();
			for (ScanResult scanResult : wifiList) {
				if (SSID.equals("" + scanResult.SSID)) {
					isConnected = connectTo(scanResult, password, SSID);
					if (isConnected) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//连接结果返回
			callback.invoke(isConnected);
		}
	}

	/**
	 * Uses the legacy per-type NetworkInfo for Wi-Fi; inside this method the local named wifi
	 * shadows the WifiManager field.
	 */
	@ReactMethod
	public void connectionStatus(Callback successCallback) {
		ConnectivityManager connManager = (ConnectivityManager) getReactApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifi.isConnected()) {
			successCallback.invoke(true);
		} else {
			successCallback.invoke(false);
		}
	}

	/**
	 * Builds a configuration from the scan entry's capabilities, saves it as a new entry or over
	 * an existing one, disconnects, then enables it with disableOthers set. It returns false at
	 * the first failing step: the configured list is null, no network id is obtained, disconnect
	 * is refused, or enableNetwork is refused. The SSID argument, not result.SSID, is written into
	 * the configuration.
	 */
	public Boolean connectTo(ScanResult result, String password, String SSID) {
		WifiConfiguration wifiConfig = new WifiConfiguration();
		// A text SSID is stored wrapped in quotes (a bare one is read as hex). The lookup below
		// compares against this same form, so both must stay in step.
		wifiConfig.SSID = "\"" + SSID + "\"";

		// Security is chosen by substring. Any "WPA" gets a pre-shared key with RSN and WPA
		// protocols and TKIP/CCMP ciphers. Otherwise "WEP" puts the password in key slot 0 with
		// WEP40. Anything else is treated as an open network.
		String Capabilities = result.capabilities;
		if (Capabilities.contains("WPA") || Capabilities.contains("WPA2") || Capabilities.contains("WPA/WPA2 PSK")) {
			wifiConfig.preSharedKey = "\"" + password + "\"";
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		} else if (Capabilities.contains("WEP")) {
			wifiConfig.wepKeys[0] = "\"" + password + "\"";
			wifiConfig.wepTxKeyIndex = 0;
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		} else {
			if (Build.VERSION.SDK_INT > 25) {
				wifiConfig.wepKeys[0] = "";
				wifiConfig.wepTxKeyIndex = 0;
			}
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		//添加无线配置信息
		List<WifiConfiguration> existingConfigs = wifi.getConfiguredNetworks();
		int netId = -1;
		if (existingConfigs == null) {
			//getConfiguredNetworks方法会返回null
			return false;
		} else {
			// Every saved entry with the same quoted SSID is overwritten with this configuration.
			// netId keeps the id returned by the last update, and a -1 from updateNetwork falls
			// through to adding a new entry.
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig != null && existingConfig.SSID != null && existingConfig.SSID.equals(wifiConfig.SSID)) {
					wifiConfig.networkId = existingConfig.networkId;
					netId = wifi.updateNetwork(wifiConfig);
				}
			}
			// A new entry is added and persisted only when no update produced an id; a -1 from
			// addNetwork means the system rejected it.
			if (netId == -1) {
				netId = wifi.addNetwork(wifiConfig);
				wifi.saveConfiguration();
			}
			if (netId == -1) {
				return false;
			}
		}
		//断开当前连接
		if (!wifi.disconnect()) {
			return false;
		}
		//连接
		if (!wifi.enableNetwork(netId, true)) {
			return false;
		}
		return true;
	}

	@ReactMethod
	public void disconnect() {
		wifi.disconnect();
	}

	/**
	 * The platform returns a text SSID wrapped in double quotes, and they are stripped here; a
	 * value without both quotes is passed on as is. An empty string means there is no connection
	 * info.
	 */
	@ReactMethod
	public void getSSID(Callback callback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		if (wifiInfo == null || wifiInfo.getSSID() == null) {
			callback.invoke("");
			return ;
		}
		String result = wifiInfo.getSSID();
		if (result.startsWith("\"") && result.endsWith("\"")) {
			result = result.substring(1, result.length()-1);
		}
		callback.invoke(result);
	}

	/**
	 * The BSSID is upper-cased so JS can compare it with stored upper-case addresses; "" when it
	 * is unknown.
	 */
	@ReactMethod
	public void getBSSID(Callback callback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		if (wifiInfo == null || wifiInfo.getBSSID() == null) {
			callback.invoke("");
			return ;
		}
		callback.invoke(wifiInfo.getBSSID().toUpperCase());
	}

	/**
	 * Returns the RSSI of the current link in dBm; the next two getters pass on link speed and
	 * frequency in MHz from the same WifiInfo.
	 */
	@ReactMethod
	public void getCurrentSignalStrength(Callback successCallback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		successCallback.invoke(wifiInfo.getRssi());
	}

	@ReactMethod
	public void getCurrentLinkSpeed(Callback successCallback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		successCallback.invoke(wifiInfo.getLinkSpeed());
	}

	@ReactMethod
	public void getFrequency(Callback successCallback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		successCallback.invoke(wifiInfo.getFrequency());
	}

	/**
	 * Bands are decided by frequency in MHz with open bounds: 2401–2499 gives "2.4G", 4901–5899
	 * gives "5G", and anything else gives "". For example, 2437 gives "2.4G" and 5180 gives "5G".
	 */
	@ReactMethod
	public void getAccessType(Callback successCallback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		int frequency = wifiInfo.getFrequency();
		String accessStr = "";
		if (frequency > 2400 && frequency < 2500) {
			accessStr = "2.4G";
		} else if (frequency > 4900 && frequency < 5900) {
			accessStr = "5G";
		}
		successCallback.invoke(accessStr);
	}

	/**
	 * Splits 5 GHz further: 5101–5399 gives "5.2G" and 5701–5899 gives "5G". So 5500 gives ""
	 * here, where getAccessType would report "5G".
	 */
	@ReactMethod
	public void getAccessType2(Callback successCallback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		int frequency = wifiInfo.getFrequency();
		String accessStr = "";
		if (frequency > 2400 && frequency < 2500) {
			accessStr = "2.4G";
		} else if (frequency > 5100 && frequency < 5400) {
			accessStr = "5.2G";
		} else if (frequency > 5700 && frequency < 5900) {
			accessStr = "5G";
		}
		successCallback.invoke(accessStr);
	}

	/**
	 * 2.4 GHz channels sit every 5 MHz above 2407, 2484 is channel 14, and from 5000 MHz up the
	 * channel is (f − 5000)/5; other values give 0. Examples: 2437 gives (2437 − 2407)/5 = 6, 2484
	 * gives 14, 5180 gives 36 and 5745 gives 149.
	 */
	private int frequency2channel(int frequency) {
		return (frequency > 2407 && frequency < 2477)
				?(frequency - 2407) / 5
				:frequency == 2484 ? 14 : (frequency >=5000 ? (frequency - 5000) / 5 : 0);
	}

	@ReactMethod
	public void getChannel(Callback successCallback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		int frequency = wifiInfo.getFrequency();
		int channel = frequency2channel(frequency);
		successCallback.invoke(channel);
	}

	/**
	 * getIpAddress holds the first octet in the low byte, which is the order longToIP reads it in.
	 */
	@ReactMethod
	public void getIP(Callback successCallback) {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		successCallback.invoke(longToIP(ip));
	}

	/**
	 * Uses the same byte order as longToIP; masking after each signed shift keeps every octet in
	 * 0–255.
	 */
	private String intToIp(int i) {

		return (i & 0xFF ) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + "." + ((i >> 24 ) & 0xFF);
	}

	/**
	 * Gateway from the DHCP info, or the loopback string when no DHCP info is available.
	 */
	@ReactMethod
	public void getGateWay(Callback successCallback) {
		if (wifi.getDhcpInfo() != null) {
			int gateWay = wifi.getDhcpInfo().gateway;
			successCallback.invoke(intToIp(gateWay));
		} else {
			successCallback.invoke("127.0.0.1");
		}
	}

	/**
	 * First DNS server from the same DHCP info, with the same loopback fallback.
	 */
	@ReactMethod
	public void getDnsIp(Callback successCallback) {
		if (wifi.getDhcpInfo() != null) {
			int dns = wifi.getDhcpInfo().dns1;
			successCallback.invoke(intToIp(dns));
		} else {
			successCallback.invoke("127.0.0.1");
		}
	}

	/**
	 * Removes only the first saved entry whose SSID equals the quoted name, persists the change
	 * and reports true. Reports false when nothing matches or the list is unavailable.
	 */
	@ReactMethod
	public void isRemoveWifiNetwork(String SSID, Callback successCallback) {
		List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
		if (configs == null) {
			successCallback.invoke(false);
			return;
		}
		for( WifiConfiguration config : configs ) {
			if (config.SSID.equals("\"" + SSID + "\"")) {
				wifi.removeNetwork(config.networkId);
				wifi.saveConfiguration();
				successCallback.invoke(true);
				return;
			}
		}
		successCallback.invoke(false);
	}

	/**
	 * The receiver is registered on the current activity before the scan starts, so the results
	 * broadcast cannot arrive unobserved. It removes itself on the first broadcast, so each call
	 * answers once. With no current activity the registration throws, and errorCallback gets the
	 * message.
	 */
	@ReactMethod
	public void reScanAndLoadWifiList(Callback successCallback, Callback errorCallback) {
		try {
			WifiReceiver wifiReceiver = new WifiReceiver(wifi, successCallback, errorCallback);
			Context context = getCurrentActivity();
			context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			wifi.startScan();
		} catch (Exception e) {
			errorCallback.invoke(e.getMessage());
		}
	}

	/**
	 * Lists saved networks with quotes stripped from each SSID, keeping only the first entry per
	 * name through a linear search of what has already been added. A null list throws inside the
	 * try, and errorCallback receives false.
	 */
	@ReactMethod
	public void getConfiguredWifis(Callback successCallback, Callback errorCallback) {
		List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
		JSONArray configArray = new JSONArray();
		try {
			for( WifiConfiguration config : configs ) {
				String SSID = config.SSID.replace("\"", "");
				Boolean isNew = true;
				for (int index = 0; index < configArray.length(); index++) {
					if (((JSONObject)configArray.get(index)).get("SSID").equals(SSID)) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					JSONObject configObject = new JSONObject();
					configObject.put("SSID", SSID);
					configObject.put("BSSID", config.BSSID == null ? "" : config.BSSID);
					configObject.put("networkId", config.networkId);
					configArray.put(configObject);
				}
			}
			successCallback.invoke(configArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
			errorCallback.invoke(false);
		}

	}

	/**
	 * One-shot receiver holding the JS callbacks of a single reScanAndLoadWifiList call.
	 */
	class WifiReceiver extends BroadcastReceiver  {
		private Callback successCallback;
		private Callback errorCallback;
		private WifiManager wifi;
		public WifiReceiver (WifiManager wifi, Callback successCallback, Callback errorCallback) {
			this.successCallback = successCallback;
			this.errorCallback = errorCallback;
			this.wifi = wifi;
		}
		@Override
		public void onReceive(Context c, Intent intent) {
			// Unregistering first means no later broadcast can reach this instance and invoke the
			// callbacks a second time.
			c.unregisterReceiver(this);
			try {
				List<ScanResult> scanResults = wifi.getScanResults();
				JSONArray wifiArray = new JSONArray();
				// Same filtering and JSON shape as loadWifiList, but a JSON error stops the loop
				// and reports only the error.
				for (ScanResult scanResult : scanResults) {
					JSONObject wifiObject = new JSONObject();
					if (!scanResult.SSID.equals("")) {
						try {
							wifiObject.put("SSID", scanResult.SSID);
							wifiObject.put("BSSID", scanResult.BSSID);
							wifiObject.put("capabilities", scanResult.capabilities);
							wifiObject.put("frequency", scanResult.frequency);
							wifiObject.put("level", scanResult.level);
						} catch (JSONException e) {
							this.errorCallback.invoke(e.getMessage());
							return;
						}
						wifiArray.put(wifiObject);
					}
				}
				this.successCallback.invoke(wifiArray.toString());
				return;
			} catch (IllegalViewOperationException e) {
				this.errorCallback.invoke(e.getMessage());
			}
			return;
		}
	}

	/**
	 * Starts a locating session for the BSSIDs in a JSON string with the keys bssid2g and bssid5g.
	 * Any earlier receiver is unregistered first, so only one session gets scan results, and the
	 * new receiver starts with an empty RSSI history. The miss counters are not reset here;
	 * stopFindAp resets them.
	 */
	@ReactMethod
	public void initFindAp(String  bssidString) {
		if (mFindApReceiver!=null) {
			context.unregisterReceiver(mFindApReceiver);
			mFindApReceiver =null;
		}
		mFindApReceiver = new FindApReceiver(bssidString);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		context.registerReceiver(mFindApReceiver, filter);
	}

	/**
	 * Only starts a scan; results arrive through the receiver registered by initFindAp, and
	 * nothing happens without one.
	 */
	@ReactMethod
	public void startFindAp() {
		if (mFindApReceiver!=null) {
			wifi.startScan();
		}
	}

	/**
	 * Ends the session and returns lostRssiCount, jsExCount and findApRetryCount to their starting
	 * values.
	 */
	@ReactMethod
	public void stopFindAp() {
		if (mFindApReceiver!=null) {
			context.unregisterReceiver(mFindApReceiver);
			mFindApReceiver = null;
		}

		this.lostRssiCount = 0;
		this.jsExCount = 0;
		this.findApRetryCount = minScanRetryCount;

	}

	/**
	 * Produces the level to record. With no scan result it fakes a decay: the last level minus 3
	 * or 4, floored at minRssi, or minRssi when the history is empty, so -65 becomes -68 or -69.
	 * When the result equals the last level it shifts it by -2 to +3, so -60 becomes -62 to -57.
	 * It then clamps to -120..-20, writing into scanResult.level, which the caller reads
	 * afterwards.
	 */
	private int updateRssiByHistory(ScanResult scanResult,ArrayList<Integer> rssiList) {
		int size = rssiList.size();
		Random rand = new Random();
		if(scanResult==null){
			int tmpRssi = minRssi;
			if(size>0){
				 tmpRssi= rssiList.get(size-1)-rand.nextInt(2)-3;
				if(tmpRssi<minRssi){
					tmpRssi=minRssi;
				}
			}
			return tmpRssi;
		}

		if(size>0&&scanResult.level==rssiList.get(size-1)){
			//如果相等 进行偏移 +3 减随机 0-5 给一个波动
			scanResult.level=scanResult.level-rand.nextInt(6) +3;
		}
		//如果还是大于最大值，取最大值
		if(scanResult.level>=maxRssi){
			scanResult.level=maxRssi;
		}else if(scanResult.level<minRssi){
			scanResult.level=minRssi;
		}

		return scanResult.level;
	}

	/**
	 * Stronger last signals allow more misses before giving up: -40 or above allows 20, -50 allows
	 * 15, -60 allows 10, -70 allows 5, and weaker signals allow 3. For example, -55 gives 10.
	 */
	private int getRetryCount(int rssi){
		if(rssi>=-40){
			return 20;
		}else if(rssi>=-50){
			return 15;
		}
		else if(rssi>=-60){
			return 10;
		}else if(rssi>=-70){
			return 5;
		}
		return 3;
	}
	/**
	 * JS entry point that runs one update on the active session's BSSIDs and history, marked
	 * startByScan false.
	 */
	@ReactMethod
	public void getRssiByBssids(){
		if (mFindApReceiver!=null) {
			getRssiByBssids(mFindApReceiver.bssidList,mFindApReceiver.rssiList,false);
		}
	}

	/**
	 * One step of the locator, synchronized because scan broadcasts and JS calls both reach it. It
	 * picks the strongest cached scan entry matching either BSSID, ignoring case. On a hit it
	 * resets the miss counters, records the adjusted level and emits the details. On a miss it
	 * counts up: early misses only rescan, later ones emit a synthetic decaying level marked
	 * rectify, and past findApRetryCount it records minRssi and emits "noFind". With a last level
	 * of -55, misses 1–3 rescan, 4–10 are synthetic, and from 11 on it reports noFind.
	 */
	public synchronized void getRssiByBssids(String[] bssidList,ArrayList<Integer> rssiList,boolean startByScan) {
		// Dropping one entry before anything is added keeps the history at most maxRssiCount long.
		if (rssiList.size() >=maxRssiCount) {
			rssiList.remove(0);
		}
		jsExCount ++;

		List<ScanResult> wifiList = wifi.getScanResults();
		// An empty cached list means no scan results are available yet, so a scan is requested and
		// no event is sent.
		if(wifiList.size()<=0){
			wifi.startScan();
			return;
		}
		ScanResult tmpResult = null;
		for (ScanResult scanResult : wifiList) {
			for (String bssid : bssidList) {
				if (scanResult.BSSID.equalsIgnoreCase(bssid)) {
					if (tmpResult == null) {
						tmpResult = scanResult;
					} else if (tmpResult.level < scanResult.level){
						tmpResult = scanResult;
					}
				}
			}
		}
		if (tmpResult != null) {
			lostRssiCount = 0;
			findApRetryCount=minScanRetryCount;

			WritableMap params = Arguments.createMap();

			String result = "noFault";
			params.putString("result", result);
			params.putString("jsExCount", jsExCount.toString());
			
			params.putString("BSSID", tmpResult.BSSID);
			params.putString("SSID", tmpResult.SSID);
			params.putString("capabilities", tmpResult.capabilities);
			params.putInt("frequency", tmpResult.frequency);

			// The return value is not needed because the adjusted level is written back into
			// tmpResult.
			updateRssiByHistory(tmpResult, rssiList);
			params.putInt("level", tmpResult.level);
			rssiList.add(tmpResult.level);
			
			params.putBoolean("startByScan", startByScan);
			context
					.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
					.emit("findApProgress", params);
			// No scan is requested after a hit, so the next step depends on JS calling again or on
			// another scan finishing.
			return;
			} else if((rssiList.size() > 0) && (this.lostRssiCount==0)) {
			int rssi= rssiList.get(rssiList.size()-1);
			findApRetryCount=getRetryCount(rssi);
			}

			this.lostRssiCount++;
			if(this.lostRssiCount> findApRetryCount){
				rssiList.add(minRssi);
				// Here the event payload is a plain string rather than a map, so JS listeners must
				// handle both forms.
				context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("findApProgress","noFind");
			}else if(this.lostRssiCount>minScanRetryCount){
				WritableMap params = Arguments.createMap();
				String result = "noFault";
				params.putString("result", result);
				params.putString("jsExCount", jsExCount.toString());
				params.putString("rectify", "true");

				int level = updateRssiByHistory(null, rssiList);
				params.putInt("level", level);
				rssiList.add(level);

				params.putBoolean("startByScan", startByScan);
				context
					.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
					.emit("findApProgress", params);

			}else{
				wifi.startScan();
			}

	}

	/**
	 * Reads the int as four bytes, with the lowest byte as the first octet: 0x0100A8C0 gives 192,
	 * 168, 0 and 1, that is 192.168.0.1. The unsigned shift keeps the top octet in 0–255.
	 */
	public static String longToIP(int longIp) {
		StringBuffer sb = new StringBuffer("");
		sb.append(String.valueOf((longIp & 0x000000FF)));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
		sb.append(".");
		sb.append(String.valueOf((longIp >>> 24)));
		return sb.toString();
	}

	/**
	 * Session state for the locator: two target BSSIDs and the RSSI history. Both are passed into
	 * getRssiByBssids on each scan-results broadcast, with startByScan true.
	 */
	class FindApReceiver extends BroadcastReceiver {
		String []bssidList = new String[2];

		ArrayList <Integer> rssiList = new ArrayList<Integer>();

		public FindApReceiver(String bssidString) {

			// If the JSON is malformed or a key is missing, the error is only printed and the
			// unset entry stays null. A null entry never matches, because equalsIgnoreCase(null)
			// is false.
			try {
				JSONObject bssidObject = new JSONObject(bssidString);
				this.bssidList[0] = bssidObject.getString("bssid2g");
				this.bssidList[1] = bssidObject.getString("bssid5g");
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceive(Context c, Intent intent) {
			   String action = intent.getAction();
			   if (action != null && action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				   getRssiByBssids(this.bssidList,this.rssiList,true);
			   }
		}
  }
	/**
	 * From API 19 it returns the secure LOCATION_MODE value, which is 0 when location is off and
	 * also when the setting is missing. Earlier releases return 1 if any location provider is
	 * allowed, otherwise 0.
	 */
	@ReactMethod
	public void locationMode(Callback successCallback) {
		int mode = 0;
		if (Build.VERSION.SDK_INT>=19) {
			try {
				mode = Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				mode = 0;
			}
		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			mode = TextUtils.isEmpty(locationProviders) ? 0 : 1;
		}
		successCallback.invoke(mode);
	}


	private NetworkReceiver networkReceiver;
	WifiChangeReceiver wifiChangeReceiver;
	/**
	 * This field and networkCallback are shared by connectWifi, connectNewEventWifi,
	 * connectNewWifi and bindConnectForWifi. Each of those calls replaces the callback, so
	 * unBindWifi and unregisterNetworkCallback release only the latest request.
	 */
	private ConnectivityManager connectivityManager;
	private ConnectivityManager.NetworkCallback networkCallback;

	//解绑网络
	@ReactMethod
	public void unregisterNetworkCallback() {
		// Releases the stored network request without clearing the process binding; unBindWifi
		// does both, but only on Android 10 and later.
		if (networkCallback != null && connectivityManager != null) {
			connectivityManager.unregisterNetworkCallback(networkCallback);
			networkCallback = null;
		}
	}
	//生成WiFi配置，已存在的同名配置会被移除
	private WifiConfiguration getWifiConfig(String wifiName, String wifiPwd, boolean isEncryption) {
		WifiConfiguration configuration = new WifiConfiguration();
		configuration.allowedAuthAlgorithms.clear();
		configuration.allowedProtocols.clear();
		configuration.allowedGroupCiphers.clear();
		configuration.allowedKeyManagement.clear();
		configuration.allowedPairwiseCiphers.clear();
		configuration.SSID = "\"" + wifiName + "\"";
		// The same-named entry is removed while the configuration is built, before any connection
		// attempt is made with it.
		WifiConfiguration config = isExist(wifiName);
		if(config != null) {
			wifi.removeNetwork(config.networkId);
		}

		// hiddenSSID makes the system probe for the name, so hidden networks can be joined;
		// WPA-PSK with both TKIP and CCMP accepts WPA and WPA2 access points.
		if (isEncryption) {   //加密
			configuration.preSharedKey = "\"" + wifiPwd + "\"";
			configuration.hiddenSSID = true;
			configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN); //开放系统认证
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			configuration.status = WifiConfiguration.Status.ENABLED;
		}else{ //开放网络
			//不加密
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}

		return configuration;
	}

	//监听网络变化，连接的WiFi改变时通知JS
	@ReactMethod
	public void setNetworkListener(){
		// Each call registers a new receiver and overwrites networkReceiver, so
		// removeNetworkListener can unregister only the latest one.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		context.registerReceiver(networkReceiver, filter);
		//确实使用广播时，更新wifi状态
		networkReceiver.setNetCallback(new NetworkReceiver.INetCallback(){

			// State 1 means connected. The event fires when no name has been reported yet or when
			// the current name differs from the last one reported. For example, joining A emits, a
			// further broadcast on A is silent, a drop sets tmpWifiName to "", and rejoining A
			// emits again.
			@Override
			public void netWiFiChange(int netState) {
				WritableMap map = Arguments.createMap();
				if(netState == 1){
					WifiUtils wifiUtils = WifiUtils.getInstance(context);
					String currentWifiName = wifiUtils.getConnectWifiName();
					if(tmpWifiName == null){
						map.putInt("wifiIsConnect", netState);
						map.putString("wifiName",currentWifiName);
						sendEvent(context, "wifiStatusListener",map);
						tmpWifiName = currentWifiName;
					}else{
						if(!tmpWifiName.equals( currentWifiName)){
							map.putInt("wifiIsConnect", netState);
							map.putString("wifiName",currentWifiName);
							sendEvent(context, "wifiStatusListener",map);
							tmpWifiName = currentWifiName;
						}
					}
				}else{
					tmpWifiName = "";
				}
			}
		});
	}

	/**
	 * Returns the first saved entry whose SSID equals the quoted name, or null when none matches
	 * or the list is unavailable.
	 */
	private WifiConfiguration isExist(String wifiName) {
		List<WifiConfiguration> existingConfigs = wifi.getConfiguredNetworks();
		if (existingConfigs == null) {
			return null;
		}
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID.equals(("\"" + wifiName + "\""))) {
					return existingConfig;
				}
			}
		return null;
	}

	//WiFi连接
	//callback(data) => {
	//        data 为json格式{"code":0,"msg":"连接成功"}或{"code":-1,"msg":"连接失败"}
	//    }
	@ReactMethod
	public void connectWifi(String wifiName, String wifiPwd, final Callback callback) {
		// From Android 10 it requests a network whose SSID starts with the given name and uses a
		// WPA2 passphrase; as a prefix pattern, Home also matches Home5G. The reply is sent from
		// onAvailable or onUnavailable as JSON with code 0 or -1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			WifiNetworkSpecifier specifier;
			specifier = new WifiNetworkSpecifier.Builder()
					.setSsidPattern(new PatternMatcher(wifiName, PatternMatcher.PATTERN_PREFIX))
					.setWpa2Passphrase(wifiPwd)
					.build();
			NetworkRequest.Builder builder;
			builder = new NetworkRequest.Builder();
			//set the transport type do WIFI
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
			builder.setNetworkSpecifier(specifier);
			NetworkRequest request = builder.build();
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkCallback = new ConnectivityManager.NetworkCallback(){
				@Override
				public void onAvailable(Network network){
					// Binding the process makes the app's traffic use this network even when
					// another network is the system default.
					connectivityManager.bindProcessToNetwork(network);
					com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
					jsonObject.put("code", 0);
					jsonObject.put("msg","连接成功" );
					callback.invoke(jsonObject.toString());
				}
				@Override
				public void onUnavailable(){
					com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
					jsonObject.put("code", -1);
					jsonObject.put("msg","连接失败" );
					callback.invoke(jsonObject.toString());
				}
			};
			connectivityManager.requestNetwork(request, networkCallback);
		}else{
			// Below Android 10 the current network is disabled, and the configuration from
			// getWifiConfig (after it drops any same-named entry) is added as WPA-PSK.
			// enableNetwork with true then turns off the other networks. The reply reflects only
			// what enableNetwork returned, not a later connection state.
			wifi.disableNetwork(wifi.getConnectionInfo().getNetworkId());
			//连接wifi
			//把WiFi配置加入手机
			int netId =  wifi.addNetwork(getWifiConfig(wifiName, wifiPwd, true));
			//连接至wifi
			boolean isConnected = wifi.enableNetwork(netId, true);
			com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
			if(isConnected){
				jsonObject.put("code", 0);
				jsonObject.put("msg","连接成功" );
			}else{
				jsonObject.put("code", -1);
				jsonObject.put("msg","连接失败" );
			}
			callback.invoke(jsonObject.toString());
		}
	}

	//移除网络变化监听
	@ReactMethod
	public void removeNetworkListener(){
		// Resetting tmpWifiName to "" makes the next listener session report its first connection
		// again.
		context.unregisterReceiver(networkReceiver);
		tmpWifiName = "";
	}

	//打开wifi
	@ReactMethod
	public void openWifi(Callback callback,Callback errCallback) {
		// The result of WifiUtils.openWifi decides which callback receives the JSON.
		boolean openWifi = WifiUtils.getInstance(context).openWifi();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("OPEN_WIFI",openWifi);

		if (openWifi){
			callback.invoke(jsonObject.toString());
		}else{
			errCallback.invoke(jsonObject.toString());
		}

	}

	//关闭wifi
	@ReactMethod
	public void closeWifi(Callback callback,Callback errCallback) {
		// Uses the same OPEN_WIFI key as openWifi, but here it carries whether closing succeeded.
		boolean wifiStatus = WifiUtils.getInstance(context).closeWifi();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("OPEN_WIFI",wifiStatus);
		if (wifiStatus==true){
			callback.invoke(jsonObject.toString());
		}else{
			errCallback.invoke(jsonObject.toString());
		}
	}

	/**
	 * Every event in this module goes through the device event emitter, and JS subscribes by event
	 * name.
	 */
	private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
		reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
	}

	/*
	 	连接wifi新
	 */
	@ReactMethod
	public void connectNewEventWifi(String connectWifiName, String connectWifiPassword, int isEncrypt) {
		// Makes the same request as connectWifi, but the result goes out as a WifiConnectListener
		// event carrying CONNECT_WIFI instead of a callback. isEncrypt matters only below Android
		// 10, where WifiUtils.connectWifi does the work.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			WifiNetworkSpecifier specifier = null;
			specifier = new WifiNetworkSpecifier.Builder()
					.setSsidPattern(new PatternMatcher(connectWifiName, PatternMatcher.PATTERN_PREFIX))
					.setWpa2Passphrase(connectWifiPassword)
					.build();
			NetworkRequest request = null;
			NetworkRequest.Builder builder = null;
			builder = new NetworkRequest.Builder();
			//set the transport type do WIFI
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
			builder.setNetworkSpecifier(specifier);
			request = builder.build();
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkCallback = new ConnectivityManager.NetworkCallback(){
				@Override
				public void onAvailable(Network network){
					connectivityManager.bindProcessToNetwork(network);
					WritableMap params =Arguments.createMap();
					params.putBoolean("CONNECT_WIFI",true);
					sendEvent(context, "WifiConnectListener",params);
				}
				@Override
				public void onUnavailable(){
					WritableMap params =Arguments.createMap();
					params.putBoolean("CONNECT_WIFI",false);
					sendEvent(context, "WifiConnectListener",params);
				}
			};
			connectivityManager.requestNetwork(request, networkCallback);

		}else{
			WifiUtils wifiUtils  = WifiUtils.getInstance(context);
			//连接wifi
			boolean connecResult = wifiUtils.connectWifi(connectWifiName, connectWifiPassword, isEncrypt);
			WritableMap params = Arguments.createMap();
			if (connecResult==true){
				params.putBoolean("CONNECT_WIFI",true);
				sendEvent(context, "WifiConnectListener",params);
			}else{
				params.putBoolean("CONNECT_WIFI",false);
				sendEvent(context, "WifiConnectListener",params);
			}
		}
	}

	/*
	    连接wifi新
	 */
	@ReactMethod
	public void connectNewWifi(String connectWifiName, String connectWifiPassword, int isEncrypt, Callback callback, Callback errCallback) {
		// Like connectNewEventWifi, but success goes to callback and failure to errCallback, each
		// with CONNECT_WIFI in a JSON string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			WifiNetworkSpecifier specifier;

			specifier = new WifiNetworkSpecifier.Builder()
					.setSsidPattern(new PatternMatcher(connectWifiName, PatternMatcher.PATTERN_PREFIX))
					.setWpa2Passphrase(connectWifiPassword)
					.build();
			NetworkRequest request;

			NetworkRequest.Builder builder;
			builder = new NetworkRequest.Builder();
			//set the transport type do WIFI
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
			builder.setNetworkSpecifier(specifier);
			request = builder.build();
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkCallback = new ConnectivityManager.NetworkCallback(){
				@Override
				public void onAvailable(Network network){
					connectivityManager.bindProcessToNetwork(network);
					com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
					jsonObject.put("CONNECT_WIFI", true);
					callback.invoke(jsonObject.toString());
				}
				@Override
				public void onUnavailable(){
					com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
					jsonObject.put("CONNECT_WIFI", false);
					errCallback.invoke(jsonObject.toString());
				}
			};
			connectivityManager.requestNetwork(request, networkCallback);
		}else{
			WifiUtils wifiUtils  = WifiUtils.getInstance(context);
			//连接wifi
			boolean connecResult = wifiUtils.connectWifi(connectWifiName, connectWifiPassword, isEncrypt);
			com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
			jsonObject.put("CONNECT_WIFI", connecResult);
			if (connecResult==true){
				callback.invoke(jsonObject.toString());
			}else{
				errCallback.invoke(jsonObject.toString());
			}
		}
	}

	//解绑网络
	@ReactMethod
	public void unBindWifi() {
		// Clears the process binding and releases the stored request; below Android 10 it does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (connectivityManager != null) {
				connectivityManager.bindProcessToNetwork(null);
				if (networkCallback != null) {
					connectivityManager.unregisterNetworkCallback(networkCallback);
					networkCallback = null;
				}
			}
		}
	}

	//绑定网络
	@ReactMethod
	public void bindConnectForWifi() {
		// On Android 7 and later it asks for any Wi-Fi network and binds the process each time one
		// becomes available; unavailability is ignored. The callback stays registered until
		// unBindWifi or unregisterNetworkCallback releases it.
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NetworkRequest request;
			NetworkRequest.Builder builder;
			builder = new NetworkRequest.Builder();
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			request = builder.build();
			networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					if(connectivityManager!=null) {
						connectivityManager.bindProcessToNetwork(network);
					}
				}
				@Override
				public void onUnavailable() {

				}
			};
			connectivityManager.requestNetwork(request, networkCallback);
		}
	}

	//连接wifi旧
	@ReactMethod
	public void connectOldWifi(String connectWifiName, String connectWifiPassword, int isEncrypt, Callback callback, Callback errCallback) {
		// Always uses WifiUtils.connectWifi, whatever the Android version, and routes the JSON by
		// success.
		WifiUtils wifiUtils  = WifiUtils.getInstance(context);
        //连接wifi
		boolean connecResult = wifiUtils.connectWifi(connectWifiName, connectWifiPassword, isEncrypt);
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("CONNECT_WIFI", connecResult);
		if (connecResult==true){
			callback.invoke(jsonObject.toString());
		}else{
			errCallback.invoke(jsonObject.toString());
		}
	}

	/*
		获取wifi连接状态
	 */
	@ReactMethod
	public void getWifiStatus(Callback callback) {
		// Returns the result of WifiUtils.getIsWifiOpen under the CONNECT_STATUS key; JS always
		// gets this single callback.
		boolean isWifiOpen = WifiUtils.getInstance(context).getIsWifiOpen();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("CONNECT_STATUS", isWifiOpen);
		callback.invoke(jsonObject.toString());
	}

	/**
	 * 开启WifiChangeService服务监听
	 */
	@ReactMethod
	public void startWifiNetworkService() {
		// Each call creates and starts a new WifiChangeReceiver and replaces the field, so
		// stopWifiNetworkService stops only the latest. The Wi-Fi name is added to the event only
		// when the status is 0.
		wifiChangeReceiver = new WifiChangeReceiver(context);
		wifiChangeReceiver.setWifiChangeCallback(wifiNetWorkStatus -> {
			WritableMap params = Arguments.createMap();
			params.putInt("wifiNetWorkStatus",wifiNetWorkStatus);
			if (wifiNetWorkStatus == 0) {
				WifiUtils wifiUtils = WifiUtils.getInstance(context);
				String wifiName = wifiUtils.getConnectWifiName();
				params.putString("wifiName", wifiName);
			}
			sendEvent(context, "WifiNetWorkStatusListener",params);
		});
		wifiChangeReceiver.start();
	}

	/**
	 * 关闭WifiChangeService服务监听
	 */
	@ReactMethod
	public void stopWifiNetworkService() {
		// Does nothing if startWifiNetworkService was never called.
		if (wifiChangeReceiver != null) {
			wifiChangeReceiver.stop();
		}
	}
}

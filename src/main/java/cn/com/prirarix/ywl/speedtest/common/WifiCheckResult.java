/*
 * Holds one Wi-Fi check record as a mutable bean. Every field is private and reached only through
 * a plain getter/setter pair, with no validation, defaults or derived values. Callers fill it
 * field by field and read it back, and nothing here requires an order of calls or ties one field
 * to another. Primitive fields start at zero or false, while String, Boolean and JSONObject fields
 * start as null, so only the object-typed fields can show that a value was never set.
 */
package cn.com.prirarix.ywl.speedtest.common;

import com.alibaba.fastjson.JSONObject;

/**
 * No constructor is declared, so the implicit no-argument one is the only way to create an
 * instance, and all state arrives through the setters afterwards.
 */
public class WifiCheckResult {
	/**
	 * Stays 0 until setId is called; nothing in this class assigns it or checks that it is unique.
	 */
	private long id;
	/**
	 * Rates, speeds and the overall score are kept as text rather than numbers, so any parsing or
	 * unit handling happens outside this class.
	 */
	private String totalRate;
	private int signalValue;
	private String speed;
	private int frequency;
	private String bssid;
	private String ssid;
	private String location;
	private String result; //结果
	private String safety; //安全性
	private String buddyList; //附近设备列表
	private String jsonSummary; //json摘要
	private String checkTime; //检测时间
	private int channel;// 信道
	private String publicIp; // 公网ip
	private String isp;
	/**
	 * Each score is an int defaulting to 0 and sits beside a free-text result field; no code here
	 * keeps a score consistent with its result text.
	 */
	private int signalScore; //信号指数
	private String signalResult;
	private int expScore; //体验指数
	private String expResult;
	private int safetyScore; //安全指数
	private String safetyResult;// 安全指数结果
	private String mobileModel; ///手机型号
	private String neighbourList;//邻居列表
	private String overall; //总分
	private String locAddress; //地址
	private String apOui;
	/**
	 * This field and scanResultListAllType are separate Strings, and neither setter touches the
	 * other, so the two can hold unrelated content.
	 */
	private String scanResultList;
	private String scanResultListAllType;
	private String coChannelList;
	/**
	 * These nine flags use the boxed Boolean type, so each can be null as well as true or false.
	 * Unboxing one into a primitive boolean before it has been set throws NullPointerException.
	 */
	private Boolean isInterfereOk;
	private Boolean isRssiOk;
	private Boolean isWebOk;
	private Boolean isSpeedOk;
	private Boolean isPingGateWayOk;
	private Boolean isSecurityArpOk;
	private Boolean isEncrypted;
	private Boolean isPingDNSOk;
	private Boolean isSecurityDNSOk;
	private String ip;
	private int bestChannel;
	/**
	 * Unlike the boxed flags above, these three are primitive booleans, so an unset value reads as
	 * false and cannot be told apart from an explicit false.
	 */
	private boolean pingGatewayDisconnected;
	private boolean pingDnsDisconnected;
	private boolean webAllZero;
	/**
	 * Held as a bare int with no mapping in this class, so 0 is both the default and whatever
	 * value 0 means to callers.
	 */
	private int encryptType;
	private String capabilities;
	private String dnsIp;
	private String dnsIp2;
	/**
	 * Each of these three holds a fastjson JSONObject reference. The setter stores the given
	 * object and the getter returns that same object, so changes made through either reference
	 * show up through the other.
	 */
	private JSONObject rssiResult;
	private JSONObject interfereResult;
	private JSONObject associationResult;
	private String uploadSpeed;
	private String gateway;

	public String getBssid() {
		return bssid;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLocAddress() {
		return locAddress;
	}

	public void setLocAddress(String locAddress) {
		this.locAddress = locAddress;
	}

	public String getOverall() {
		return overall;
	}

	public void setOverall(String overall) {
		this.overall = overall;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getApOui() {
		return apOui;
	}

	public void setApOui(String apOui) {
		this.apOui = apOui;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getTotalRate() {
		return totalRate;
	}

	public void setTotalRate(String totalRate) {
		this.totalRate = totalRate;
	}

	public String getSpeed() {
		return speed;
	}


	public void setSpeed(String speed) {
		this.speed = speed;
	}


	public String getSafety() {
		return safety;
	}


	public void setSafety(String safety) {
		this.safety = safety;
	}

	public String getBuddyList() {
		return buddyList;
	}

	public void setBuddyList(String buddyList) {
		this.buddyList = buddyList;
	}

	public String getJsonSummary() {
		return jsonSummary;
	}

	public void setJsonSummary(String jsonSummary) {
		this.jsonSummary = jsonSummary;
	}

	public String getSsid() {
		return ssid;
	}

	/**
	 * The parameter is named netName, but the value is stored in ssid and is what getSsid returns.
	 */
	public void setSsid(String netName) {
		this.ssid = netName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}


	public int getSignalScore() {
		return signalScore;
	}

	public void setSignalScore(int signalScore) {
		this.signalScore = signalScore;
	}

	public String getSignalResult() {
		return signalResult;
	}

	public void setSignalResult(String signalResult) {
		this.signalResult = signalResult;
	}

	public int getExpScore() {
		return expScore;
	}

	public void setExpScore(int expScore) {
		this.expScore = expScore;
	}

	public String getExpResult() {
		return expResult;
	}

	public void setExpResult(String expResult) {
		this.expResult = expResult;
	}

	public int getSafetyScore() {
		return safetyScore;
	}

	public void setSafetyScore(int safetyScore) {
		this.safetyScore = safetyScore;
	}

	public String getSafetyResult() {
		return safetyResult;
	}

	public void setSafetyResult(String safetyResult) {
		this.safetyResult = safetyResult;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public int getSignalValue() {
		return signalValue;
	}

	public void setSignalValue(int signalValue) {
		this.signalValue = signalValue;
	}

	/**
	 * Returns the boxed field as stored, so the result is null when setInterfereOk was never
	 * called.
	 */
	public Boolean isInterfereOk() {
		return isInterfereOk;
	}

	/**
	 * Setters for the boxed flags drop the "is" prefix (setInterfereOk writes field
	 * isInterfereOk), so the property name seen through the accessors differs from the field name.
	 */
	public void setInterfereOk(Boolean interfereOk) {
		isInterfereOk = interfereOk;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getPublicIp() {
		return publicIp;
	}

	public void setPublicIp(String publicIp) {
		this.publicIp = publicIp;
	}

	public String getIsp() {
		return isp;
	}

	public void setIsp(String isp) {
		this.isp = isp;
	}

	public String getNeighbourList() {
		return neighbourList;
	}

	public void setNeighbourList(String neighbourList) {
		this.neighbourList = neighbourList;
	}

	public String getCoChannelList() {
		return coChannelList;
	}

	public void setCoChannelList(String coChannelList) {
		this.coChannelList = coChannelList;
	}

	public String getScanResultList() {
		return scanResultList;
	}

	public void setScanResultList(String scanResultList) {
		this.scanResultList = scanResultList;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}
	public Boolean isWebOk() {
		return isWebOk;
	}

	public void setWebOk(Boolean webOk) {
		isWebOk = webOk;
	}

	public Boolean isSpeedOk() {
		return isSpeedOk;
	}

	public void setSpeedOk(Boolean speedOk) {
		isSpeedOk = speedOk;
	}

	/**
	 * The accessors spell "Gateway" while the field spells "GateWay", so code matching by field
	 * name and code matching by accessor name see different spellings.
	 */
	public Boolean isPingGatewayOk() {
		return isPingGateWayOk;
	}

	public void setPingGatewayOk(Boolean pingGateWayOk) {
		isPingGateWayOk = pingGateWayOk;
	}

	public Boolean isRssiOk() {
		return isRssiOk;
	}

	public void setRssiOk(Boolean rssiOk) {
		isRssiOk = rssiOk;
	}

	public Boolean isSecurityArpOk() {
		return isSecurityArpOk;
	}

	public void setSecurityArpOk(Boolean securityArpOk) {
		isSecurityArpOk = securityArpOk;
	}

	public Boolean isEncrypted() {
		return isEncrypted;
	}

	public void setEncrypted(Boolean encrypted) {
		isEncrypted = encrypted;
	}

	public Boolean isPingDNSOk() {
		return isPingDNSOk;
	}

	/**
	 * The setter spells "Dns" while the getter and field spell "DNS", so the setter and getter
	 * names do not share one property spelling.
	 */
	public void setPingDnsOk(Boolean pingDNSOk) {
		isPingDNSOk = pingDNSOk;
	}

	public Boolean isSecurityDNSOk() {
		return isSecurityDNSOk;
	}

	/**
	 * Same spelling split as the DNS ping pair: setSecurityDnsOk writes isSecurityDNSOk, which
	 * isSecurityDNSOk returns.
	 */
	public void setSecurityDnsOk(Boolean securityDNSOk) {
		isSecurityDNSOk = securityDNSOk;
	}

	public int getBestChannel() {
		return bestChannel;
	}

	public void setBestChannel(int bestChannel) {
		this.bestChannel = bestChannel;
	}

	public boolean isPingGatewayDisconnected() {
		return pingGatewayDisconnected;
	}

	/**
	 * The parameter pingUnreachable is stored into pingGatewayDisconnected, which
	 * isPingGatewayDisconnected returns.
	 */
	public void setPingGatewayDisconnected(boolean pingUnreachable) {
		this.pingGatewayDisconnected = pingUnreachable;
	}

	public boolean isPingDnsDisconnected() {
		return pingDnsDisconnected;
	}

	public void setPingDnsDisconnected(boolean pingDnsDisconnected) {
		this.pingDnsDisconnected = pingDnsDisconnected;
	}

	public boolean isWebAllZero() {
		return webAllZero;
	}

	public void setWebAllZero(boolean webAllZero) {
		this.webAllZero = webAllZero;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public String getDnsIp() {
		return dnsIp;
	}

	public void setDnsIp(String dnsIp) {
		this.dnsIp = dnsIp;
	}

	public String getDnsIp2() {
		return dnsIp2;
	}

	public void setDnsIp2(String dnsIp2) {
		this.dnsIp2 = dnsIp2;
	}

	/**
	 * Returns the stored reference itself rather than a copy, and null when no object was set.
	 */
	public JSONObject getRssiResult() {
		return rssiResult;
	}

	public void setRssiResult(JSONObject rssiResult) {
		this.rssiResult = rssiResult;
	}

	public JSONObject getInterfereResult() {
		return interfereResult;
	}

	public void setInterfereResult(JSONObject interfereResult) {
		this.interfereResult = interfereResult;
	}

	public JSONObject getAssociationResult() {
		return associationResult;
	}

	public void setAssociationResult(JSONObject associationResult) {
		this.associationResult = associationResult;
	}

	/**
	 * Kept as a String beside speed; no code here relates the upload value to the other speed
	 * fields.
	 */
	public String getUploadSpeed() {
		return uploadSpeed;
	}

	public void setUploadSpeed(String uploadSpeed) {
		this.uploadSpeed = uploadSpeed;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	/**
	 * Returns only this field; scanResultList is read through its own getter and is never merged
	 * with this one.
	 */
	public String getScanResultListAllType() {
		return scanResultListAllType;
	}

	public void setScanResultListAllType(String scanResultListAllType) {
		this.scanResultListAllType = scanResultListAllType;
	}
}

/*
 * Holds the results of one Wi-Fi check. Per-sample values are gathered in lists through add
 * methods, and single values such as speeds, location text and attack flags go through setters.
 * Every list starts empty, and only pingAddrList can be replaced, through setPingAddrList. The
 * list getters return the stored lists themselves, so changes a caller makes to them show up in
 * this object.
 */
package cn.com.prirarix.ywl.speedtest.common;

import java.util.ArrayList;
import java.util.List;

public class WifiCheckSummary {
    private List<Integer> signalList = new ArrayList<>();
    /**
     * Filled by addSameFreqRssi rather than by a method named after this field; neibFreqRssiMax is
     * likewise filled by addNeibFreqRssi.
     */
    private List<Integer> sameFreqRssiMax = new ArrayList<>();
    private List<Integer> neibFreqRssiMax = new ArrayList<>();

    /**
     * Each addWebDelay call appends one value, and the order of calls is kept.
     */
    private List<Long> webDelay = new ArrayList<>();
    /**
     * Until set, the speed and appDownload values are 0, the boolean flags are false and the
     * string fields are null.
     */
    private double downloadSpeed;
    private double uploadSpeed;

    private List<Long> assocTime = new ArrayList<>();
    private boolean isEncrypt;

    /**
     * The only list field with a setter; setting null makes getPingAddrList return null, while the
     * other lists are unaffected.
     */
    private List<String> pingAddrList = new ArrayList<>();

    /**
     * The ping delay, receive, min, max and loss-rate lists each grow through their own add
     * method. Nothing here keeps them the same length as one another or as pingAddrList.
     */
    private List<Float> pingDelayList = new ArrayList<>();

    private List<Integer> pingReceiveList = new ArrayList<>();

    private List<Float> pingMinList = new ArrayList<>();
    private List<Float> pingMaxList = new ArrayList<>();

    private List<Float> pingLossRateList = new ArrayList<>();

    private String deviceMac;
    private String userName;
    private String addr;
    /**
     * Latitude, longitude, location type and radius are stored as strings exactly as set, with no
     * parsing or range check.
     */
    private String latitude;
    private String longitude;
    private String locType;
    private String radius;
    private boolean isArpAttacked;
    private boolean isDnsAttacked;
    private String dnsParseIp1;
    /**
     * Each addSameFreq or addNeibFreq call appends its int argument unchanged.
     */
    private List<Integer> sameFreq = new ArrayList<>();
    private List<Integer> neibFreq = new ArrayList<>();
    /**
     * Kept as a string, with no format imposed here.
     */
    private String date;

    /**
     * Filled by addSameFreqSameSsid, addSameFreqDiffSsid and addSameSsid15DB, one value per call.
     */
    private List<Integer> sameFreqSameSsid = new ArrayList<>();
    private List<Integer> sameFreqDiffSsid = new ArrayList<>();
    private List<Integer> sameSsid15DB = new ArrayList<>();
    /**
     * Set independently of downloadSpeed and uploadSpeed; nothing here derives one from another.
     */
    private long appDownloadTime;
    private double appDownloadSpeed;

    public long getAppDownloadTime() {
        return appDownloadTime;
    }

    public void setAppDownloadTime(long appDownloadTime) {
        this.appDownloadTime = appDownloadTime;
    }

    public double getAppDownloadSpeed() {
        return appDownloadSpeed;
    }

    public void setAppDownloadSpeed(double appDownloadSpeed) {
        this.appDownloadSpeed = appDownloadSpeed;
    }

    public List<Integer> getSameFreqSameSsid() {
        return sameFreqSameSsid;
    }

    public void addSameFreqSameSsid(int sameFreqSameSsid) {
        this.sameFreqSameSsid.add(sameFreqSameSsid);
    }

    public List<Integer> getSameFreqDiffSsid() {
        return sameFreqDiffSsid;
    }

    public void addSameFreqDiffSsid(int sameFreqDiffSsid) {
        this.sameFreqDiffSsid.add(sameFreqDiffSsid);
    }

    public List<Integer> getSameSsid15DB() {
        return sameSsid15DB;
    }

    public void addSameSsid15DB(int sameSsid15DB) {
        this.sameSsid15DB.add(sameSsid15DB);
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public boolean isArpAttacked() {
        return isArpAttacked;
    }

    public void setArpAttacked(boolean arpAttacked) {
        isArpAttacked = arpAttacked;
    }

    public boolean isDnsAttacked() {
        return isDnsAttacked;
    }

    public void setDnsAttacked(boolean dnsAttacked) {
        isDnsAttacked = dnsAttacked;
    }

    public String getDnsParseIp1() {
        return dnsParseIp1;
    }

    public void setDnsParseIp1(String dnsParseIp1) {
        this.dnsParseIp1 = dnsParseIp1;
    }

    public List<Integer> getNeibFreq() {
        return neibFreq;
    }

    public List<Integer> getSameFreq() {
        return sameFreq;
    }

    public List<Integer> getSameFreqRssiMax() {
        return sameFreqRssiMax;
    }

    public List<Integer> getNeibFreqRssiMax() {
        return neibFreqRssiMax;
    }

    public List<Long> getAssocTime() {
        return assocTime;
    }

    public List<Long> getWebDelay() {
        return webDelay;
    }

    public List<Integer> getSignalList() {
        return signalList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getPingAddrList() {
        return pingAddrList;
    }

    /**
     * Stores the passed reference instead of a copy, so later changes to that list are seen
     * through this object.
     */
    public void setPingAddrList(List<String> pingAddrList) {
        this.pingAddrList = pingAddrList;
    }

    public List<Integer> getPingReceiveList() {
        return pingReceiveList;
    }

    public void addPingReceive(int pingReceive) {
        this.pingReceiveList.add(pingReceive);
    }

    public List<Float> getPingMinList() {
        return pingMinList;
    }

    public List<Float> getPingMaxList() {
        return pingMaxList;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocType() {
        return locType;
    }

    public void setLocType(String locType) {
        this.locType = locType;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void addSameFreqRssi(int rssi) {
        this.sameFreqRssiMax.add(rssi);
    }

    public void addNeibFreqRssi(int rssi) {
        this.neibFreqRssiMax.add(rssi);
    }

    public void addWebDelay(long delay) {
        this.webDelay.add(delay);
    }

    public void addAssocTime(long time) {
        this.assocTime.add(time);
    }

    public List<Float> getPingLossRateList() {
        return pingLossRateList;
    }

    public List<Float> getPingDelayList() {
        return pingDelayList;
    }

    public void addPingDelay( float pingDelay) {
        this.pingDelayList.add(pingDelay);
    }

    public void addPingLossRate(float pingLossRate) {
        this.pingLossRateList.add(pingLossRate);
    }

    public void addSameFreq(int freq) {
        this.sameFreq.add(freq);
    }

    public void addNeibFreq(int freq) {
        this.neibFreq.add(freq);
    }

    /**
     * Appends with no range or duplicate check, as does every add method in this class.
     */
    public void addSignal(int signal) {
        this.signalList.add(signal);
    }

    public void addPingMax(float max) {
        this.pingMaxList.add(max);
    }

    public void addPingMin(float min) {
        this.pingMinList.add(min);
    }

    public double getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(double uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }
}

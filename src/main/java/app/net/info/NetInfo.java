/*
 * Holds one serializable snapshot of a device's network details: connection type, signal level,
 * addresses, operator and carrier text, and optional cell signal data. It is filled field by field
 * through setters and read back through getters, with no logic that links the fields. String
 * fields start as empty text, so an untouched object returns no null from their getters. Several
 * setters first pass their input through TextUtil.clean. The connection type is kept as a raw int
 * and is turned into a name only when asked.
 */
package app.net.info;

import app.netutil.TextUtil;
import app.net.common.NetworkUtils;

import java.io.Serializable;

public class NetInfo implements Serializable {
    /**
     * Raw type code with no getter of its own; it is read only through getNetworkTypeName, which
     * maps it at call time.
     */
    private int networkType = 0;
    private int signalLevel = 0;
    private String cellName = "";
    private String operatorName = "";
    private String ipAddress = "";
    private String macAddress = "";
    private String carrierCode = "";
    /**
     * NetworkStateMonitor fills this with its publicIp, which its init task sets to the
     * public IP it accepted.
     */
    private String localIp = "";
    /**
     * NetworkStateMonitor stores its operatorId here as decimal text, for example 3 becomes "3";
     * "0" matches that id's reset value.
     */
    private String simState = "0";
    /**
     * Stays null until setCellInfo is called, so callers of getCellInfo must handle null.
     */
    private SignalCellInfo cellInfo = null;

    public NetInfo() {
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setSignalLevel(int level) {
        this.signalLevel = level;
    }

    public void setCellInfo(SignalCellInfo cellInfo) {
        this.cellInfo = cellInfo;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = TextUtil.clean(ipAddress);
    }

    public void setGateway(String gateway) {

    }

    public void setDnsServer(String dnsServer) {

    }

    public void setBssid(String bssid) {

    }

    public String getSimState() {
        return simState;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = TextUtil.clean(localIp);
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = TextUtil.clean(carrierCode);
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = TextUtil.clean(operatorName);
    }

    public SignalCellInfo getCellInfo() {
        return cellInfo;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public String getCellName() {
        return cellName;
    }

    public void setCellName(String cellName) {
        this.cellName = cellName;
    }

    public String getNetworkTypeName() {
        return NetworkUtils.getNetworkTypeName(this.networkType);
    }

    public void setSsid(String name) {
        // Strips one pair of surrounding double quotes, so "Office" in quotes becomes Office; a
        // name without a quote at both ends passes through unchanged.
        if (name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        TextUtil.clean(name);
    }
}

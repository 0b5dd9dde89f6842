/*
 * Holds the outcome of one file download measurement and turns it into display text. DownloadTask
 * fills it through the setters, and also writes errorCode directly. The list and detail views read
 * it back through the overridden title, value and detail methods. Those methods defer to the
 * TestResult superclass text whenever it is non-empty, so a status or error message from the
 * superclass replaces the speed figures.
 */
package app.net.download;

import app.net.speed.common.util.SpeedFormat;
import app.net.speed.test.task.TestResult;

public class DownloadResult extends TestResult {
    /**
     * The string fields start empty rather than null, so the title and detail text print an empty
     * name until setFileName is called.
     */
    String fileName = "";
    String url = "";
    String ip = "";
    String redirectUrl = "";
    String remoteAddress = "";
    /**
     * The timing fields stay at -1 when the task returns before measuring that stage. For example,
     * a DNS time of 2500 ms or more returns before connDelay is set.
     */
    int dnsDelay = -1;
    int connDelay = -1;
    int firstConnDelay = -1;
    int downDelay = -1;
    int totalBytes = 0;
    int retryCount = 0;
    /**
     * Both speeds are in Mbps as computed by DownloadTask. They stay 0 on every early-return path.
     */
    float avgSpeed = 0f;
    float maxSpeed = 0f;

    /**
     * statusCode is the HTTP status copied from the probe. errorCode holds the negative codes that
     * DownloadTask assigns directly through package access.
     */
    int statusCode = 0;
    int errorCode = 0;

    @Override
    public int getType() {
        return 7;
    }

    public String getUrl() {
        return url;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setConnDelay(int connDelay) {
        this.connDelay = connDelay;
    }

    public void setDnsDelay(int dnsDelay) {
        this.dnsDelay = dnsDelay;
    }

    @Override
    public String getValueText() {
        // Superclass text, when present, takes priority over the measured speed.
        String result = super.getValueText();
        if (!result.isEmpty())
            return result;
        return SpeedFormat.format(avgSpeed) + "Mbps";
    }

    public void setDownDelay(int downDelay) {
        this.downDelay = downDelay;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDetailText() {
        String result = super.getDetailText();
        if (!result.isEmpty()) {
            // Even when the superclass supplies the detail, the file name line is still prefixed.
            return " 文件名称:" + getFileName() + "\n" + result;
        }
        return
                " 文件名称:" + getFileName() + "\n" +
                        "DNS解析时延:" + getDnsDelay() + "ms\n" +
                        "平均下载速率:" + SpeedFormat.format(getAvgSpeed()) + "Mbps";
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    @Override
    public String getTitle() {
        // Any non-zero status marks the title with the invalid suffix, whichever failure set it.
        if (getStatus() != 0)
            return getFileName() + "(无效)";
        return getFileName();
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setFirstConnDelay(int firstConnDelay) {
        this.firstConnDelay = firstConnDelay;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public int getConnDelay() {
        return connDelay;
    }

    public int getDnsDelay() {
        return dnsDelay;
    }

    public int getDownDelay() {
        return downDelay;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public int getSpeedLevel() {
        // A speed of 0 or less gives level 0. Otherwise 40 Mbps or more gives 3, 20 to under 40
        // gives 2, and anything lower gives 1, so 25.5 Mbps gives 2.
        if (avgSpeed > 0) {
            if (avgSpeed >= 40)
                return 3;
            else if (avgSpeed >= 20)
                return 2;
            else
                return 1;
        }
        return 0;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getFirstConnDelay() {
        return firstConnDelay;
    }

    public String getIp() {
        return ip;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

}

package cn.com.prirarix.ywl.speedtest.common;

/**
 * One scanned AP as the channel scoring reads it back from the scan JSON.
 */
public class WifiCheckScanResult {
    public String SSID;
    public String BSSID;
    public int frequency;
    public int channelWidth;
    public int level;

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setChannelWidth(int channelWidth) {
        this.channelWidth = channelWidth;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}

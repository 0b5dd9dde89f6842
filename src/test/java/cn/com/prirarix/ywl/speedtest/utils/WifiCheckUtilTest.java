/*
 * Checks three WifiCheckUtil helpers directly with fixed inputs: whether two scan entries count as
 * one access point, the band number a frequency is scored under, and where the scan JSON fields
 * land in WifiCheckScanResult.
 */
package cn.com.prirarix.ywl.speedtest.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.prirarix.ywl.speedtest.common.WifiCheckScanResult;

import org.junit.Test;

import java.util.List;

/** The rules the interference verdict and the best channel rest on. */
public class WifiCheckUtilTest {

    @Test
    public void sameApIsOneBssidOrASiblingMacWithin5dB() {
        // A MAC that differs only in its first and last octet counts within 5 dB (-55 passes, -56
        // fails). A difference in a middle octet never counts, and an identical BSSID counts
        // whatever the level gap.
        assertTrue(WifiCheckUtil.isSameAp(null, "00:e0:fc:11:22:33", "02:e0:fc:11:22:34", -50, -55));
        assertFalse(WifiCheckUtil.isSameAp(null, "00:e0:fc:11:22:33", "02:e0:fc:11:22:34", -50, -56));
        assertFalse(WifiCheckUtil.isSameAp(null, "00:e0:fc:11:22:33", "00:e0:fc:11:23:33", -50, -50));
        assertTrue(WifiCheckUtil.isSameAp(null, "00:e0:fc:11:22:33", "00:e0:fc:11:22:33", -50, -90));
    }

    @Test
    public void frequencyTypeIsTheBandTheChannelsAreScoredIn() {
        assertEquals(1, WifiCheckUtil.getWifiFrequencyType(2437));
        assertEquals(2, WifiCheckUtil.getWifiFrequencyType(5320));
        assertEquals(3, WifiCheckUtil.getWifiFrequencyType(5500));
        assertEquals(4, WifiCheckUtil.getWifiFrequencyType(5745));
        // 5720 (channel 144) is type 3 even though it sits just under 5745, so the split before
        // type 4 lies between these two frequencies.
        assertEquals(3, WifiCheckUtil.getWifiFrequencyType(5720));
    }

    @Test
    public void scanJsonIsReadUnderTheKeysTheScanWrites() {
        List<WifiCheckScanResult> list = WifiCheckUtil.getScanResultFromJsonString(
                "[{\"bssid\":\"02:11:00:00:00:01\",\"ssid\":\"a\",\"frequency\":2437,\"type\":\"2.4G\",\"channel\":6,\"cw\":1,\"rssi\":-61}]");
        assertEquals("02:11:00:00:00:01", list.get(0).BSSID);
        assertEquals(2437, list.get(0).frequency);
        assertEquals(1, list.get(0).channelWidth);
        assertEquals(-61, list.get(0).level);
    }
}

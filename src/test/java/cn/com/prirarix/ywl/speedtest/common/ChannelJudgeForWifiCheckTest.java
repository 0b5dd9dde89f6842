package cn.com.prirarix.ywl.speedtest.common;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.Arrays;

/** The channel scores the best channel is picked from. */
public class ChannelJudgeForWifiCheckTest {

    private static WifiCheckScanResult ap(String bssid, int frequency, int width, int level) {
        WifiCheckScanResult result = new WifiCheckScanResult();
        result.BSSID = bssid;
        result.setFrequency(frequency);
        result.setChannelWidth(width);
        result.setLevel(level);
        return result;
    }

    @Test
    public void band24SpreadsEachApByItsWidthAndSkipsTheConnectedAp() {
        float[] grade = ChannelJudgeForWifiCheck.getGrade(Arrays.asList(
                ap("x", 2437, 0, -60),   // channel 6, 20 MHz: 40 there, 30 and 10 beside it
                ap("y", 2412, 1, -20),   // channel 1, 40 MHz: reaches channel 5
                ap("me", 2472, 0, -30)), // the connected AP counts nowhere
                1, "me");
        assertArrayEquals(new float[]{0, 80, 70, 50, 40, 40, 40, 30, 10, 0, 0, 0, 0, 0}, grade, 0.001f);
    }

    @Test
    public void band24IgnoresChannel14And5gAps() {
        float[] grade = ChannelJudgeForWifiCheck.getGrade(Arrays.asList(
                ap("x", 2484, 0, -60), ap("y", 5720, 0, -60), ap("z", 2472, 0, -60)), 1, null);
        assertArrayEquals(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 30, 40}, grade, 0.001f);
    }

    @Test
    public void band5gUsesSlotsFourChannelsApart() {
        float[] grade = ChannelJudgeForWifiCheck.getGrade(Arrays.asList(
                ap("x", 5220, 1, -70),   // channel 44 = slot 3, 40 MHz: half to slots 2 and 4
                ap("y", 5745, 1, -10),   // channel 149: band 4, not band 2
                ap("z", 2437, 0, -10)),
                2, null);
        assertArrayEquals(new float[]{0, 0, 15, 30, 15, 0, 0, 0, 0}, grade, 0.001f);
    }
}

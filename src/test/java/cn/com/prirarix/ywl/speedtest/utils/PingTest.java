package cn.com.prirarix.ywl.speedtest.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.prirarix.ywl.speedtest.common.PingResult;

import org.junit.Test;

/** Ping's reading of the summary of /system/bin/ping (Debian's iputils ping on these machines). */
public class PingTest {

    @Test
    public void summaryOfARealRunGivesLossAndDelays() {
        PingResult result = new Ping().pingTest("127.0.0.1", 3, 1000, 64);
        assertEquals(0f, result.getLoss(), 0);
        assertEquals(3, (int) result.getReceive());
        assertTrue(result.getDelay() > 0);
        assertTrue(result.getPingMin() <= result.getDelay() && result.getDelay() <= result.getPingMax());
        assertEquals("127.0.0.1", result.getAddress());
    }

    @Test
    public void packetSizeIsSent() {
        // IPv4 carries at most 65507 data bytes, so a larger size never gets a reply.
        assertEquals(100f, new Ping().pingTest("127.0.0.1", 1, 1000, 70000).getLoss(), 0);
    }

    @Test
    public void nonZeroExitIsTotalLoss() {
        // ping refuses a count of 0 and exits with 1.
        PingResult result = new Ping().pingTest("127.0.0.1", 0, 1000, 64);
        assertEquals(100f, result.getLoss(), 0);
        assertEquals(-1f, result.getDelay(), 0);
        assertNull(result.getReceive());
    }
}

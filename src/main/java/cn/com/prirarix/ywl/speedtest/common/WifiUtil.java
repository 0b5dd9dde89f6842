/*
 * Static helpers for Wi-Fi channel numbers: converting a frequency to a channel, listing the
 * channels of each band, and stripping surrounding quotes from a string.
 */
package cn.com.prirarix.ywl.speedtest.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WifiUtil {
    public static final Integer[] channel2G = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    public static final Integer[] channel5G2 = new Integer[]{36, 40, 44, 48, 52, 56, 60, 64};
    public static final Integer[] channel5G5 = new Integer[]{100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140};
    public static final Integer[] channel5G8 = new Integer[]{149, 153, 157, 161, 165};

    /**
     * Frequencies above 2407 and below 2477 become (f - 2407) / 5, 2484 becomes 14, and 5000 and
     * above become (f - 5000) / 5; anything else gives 0. For example, 2437 gives 6 and 5745 gives
     * 149.
     */
    public static int frequency2channel(int frequency) {
        int channel = 0;
        if (frequency > 2407 && frequency < 2477) {
            channel = (frequency - 2407) / 5;
        } else if (frequency == 2484) {
            channel = 14;
        } else if (frequency >= 5000) {
            channel = (frequency - 5000) / 5;
        }
        return channel;
    }

    /**
     * Removes one pair of quotes only when the first and last characters are both quotes, so a
     * lone quote character is returned unchanged and a string of two quotes becomes empty.
     */
    public static String removeDoubleQuotes(String string) {
        if (string == null) return null;
        final int lengthMinusOne = string.length() - 1;
        if (lengthMinusOne > 0 && (string.charAt(0) == '"') && string.charAt(lengthMinusOne) == '"') {
            return string.substring(1, lengthMinusOne);
        }
        return string;
    }

    // band: 1:2.4G 2:5G(36-64) 3:5G(100-140) 4:5G(149-165)
    public static List<Integer> getChannelIndexList(int band) {
        List<Integer> channelIndexList = new ArrayList<>();
        switch (band) {
            case 1:
                channelIndexList = Arrays.asList(channel2G);
                break;
            case 2:
                channelIndexList = Arrays.asList(channel5G2);
                break;
            case 3:
                channelIndexList = Arrays.asList(channel5G5);
                break;
            case 4:
                channelIndexList = Arrays.asList(channel5G8);
                break;
        }
        return channelIndexList;
    }
}

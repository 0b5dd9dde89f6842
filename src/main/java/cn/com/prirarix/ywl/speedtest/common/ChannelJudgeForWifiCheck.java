/*
 * Scores how much interference each channel of one band receives from scanned access points.
 * getGrade turns each scan result's frequency into a channel with WifiUtil.frequency2channel and
 * adds 100 plus the result's level to that channel's slot. It then spreads a weighted share of the
 * same amount to neighbouring slots, using the static weight tables and the result's channelWidth.
 * Higher totals mean more or stronger overlapping signals, and the slots line up with
 * WifiUtil.getChannelIndexList for the same band number.
 */
package cn.com.prirarix.ywl.speedtest.common;

import java.util.List;

public abstract class ChannelJudgeForWifiCheck {
    /**
     * Each table is indexed by distance in slots from the transmitting channel. Entry 0 is 0
     * because the centre slot has already received the full amount, and the weights fall off
     * linearly towards the edge of the spread; for example, a2g_20mhz gives 0.75 one slot away and
     * 0.25 two slots away.
     */
    private final static float a2g_20mhz[] = {
            0,
            0.75f,
            0.25f,
    };
    private final static float a2g_40mhz[] = {
            0,
            0.875f,
            0.625f,
            0.375f,
            0.125f,
    };
    private final static float a2g_80mhz[] = {
            0,
            0.9375f,
            0.8125f,
            0.6875f,
            0.5625f,
            0.4375f,
            0.3125f,
            0.1875f,
            0.0625f,
    };
    private final static float a2g_160mhz[] = {
            0,
            0.96875f,
            0.90625f,
            0.84375f,
            0.78125f,
            0.71875f,
            0.65625f,
            0.59375f,
            0.53125f,
            0.46875f,
            0.40625f,
            0.34375f,
            0.28125f,
            0.21875f,
            0.15625f,
            0.09375f,
            0.03125f,
    };
    /**
     * Used only in the 5 GHz branches for channelWidth 1, where a slot is a 4-channel step, so a
     * neighbour one slot away gets half.
     */
    private final static float a5g_40mhz[] = {
            0,
            0.5f,
    };

    /**
     * 按频段计算各信道受周围AP干扰的评分
     * band: 1:2.4G(1-13) 2:5G(36-64) 3:5G(100-140) 4:5G(149-165)
     */
    public static float[] getGrade(List<WifiCheckScanResult> scanResultList, int band, String filterBssid) {
        // Each count equals the length of the matching WifiUtil channel array for that band.
        int channelCount = 0;
        switch (band) {
            case 1:
                channelCount = 13;
                break;
            case 2:
                channelCount = 8;
                break;
            case 3:
                channelCount = 11;
                break;
            case 4:
                channelCount = 5;
                break;
        }
        // Slot 0 is unused. Slot k matches element k-1 of WifiUtil.getChannelIndexList(band). An
        // unknown band leaves channelCount at 0, so the result is a single zero. A null scan list
        // leaves every slot at zero.
        float grade[] = new float[channelCount + 1];
        for (int i = 0; i < grade.length; i++) {
            grade[i] = 0;
        }
        // Band 1 takes case 1, and every other value takes default, where the grade.length checks
        // keep only the 5 GHz range of the requested band: 36-64 for band 2, 100-140 for band 3
        // and 149-165 for band 4. An unknown band matches none of them.
        switch (band) {
            default:
                //5G频段  5GHz频率   36-64   100-140   149-165
                if (scanResultList != null) {
                    for (WifiCheckScanResult scanResult : scanResultList) {
                        // A result whose BSSID equals filterBssid adds nothing; a null filterBssid
                        // skips no result.
                        if (filterBssid != null && scanResult.BSSID.equals(filterBssid))
                            continue;
                        int ch5g = WifiUtil.frequency2channel(scanResult.frequency);
                        if (ch5g >= 36 && ch5g <= 64 && grade.length == 9) {
                            // (ch - 36) / 4 is the zero-based position in channel5G2, and
                            // centerIndex moves it past unused slot 0. For example, channel 44 at
                            // level -50 with channelWidth 1 gives index 2: slot 3 gains 50, and
                            // slots 2 and 4 gain 25 each.
                            ch5g -= 36;
                            int index = ch5g / 4;
                            int centerIndex = index + 1;
                            // 100 plus level is the base amount: a level of -60 adds 40, -100 adds
                            // nothing, and anything weaker subtracts.
                            grade[centerIndex] += 100 + scanResult.level;
                            // Width 1 spreads one slot to each side with a5g_40mhz, width 2 two
                            // slots with a2g_20mhz, and any other width four slots with a2g_40mhz.
                            // Slots outside 1..8 are skipped, so edge channels lose the part of
                            // the spread that would fall off the band.
                            if (scanResult.channelWidth == 1) {
                                for (int i = index; i <= (index + 2); i++) {
                                    if (i < 1 || i > 8)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a5g_40mhz[Math.abs(i - centerIndex)];
                                }
                            } else if (scanResult.channelWidth == 2) {
                                for (int i = (index - 1); i <= (index + 3); i++) {
                                    if (i < 1 || i > 8)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a2g_20mhz[Math.abs(i - centerIndex)];
                                }
                            } else {
                                for (int i = (index - 3); i <= (index + 5); i++) {
                                    if (i < 1 || i > 8)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a2g_40mhz[Math.abs(i - centerIndex)];
                                }
                            }

                        } else if (ch5g >= 149 && ch5g <= 165 && grade.length == 6) {
                            // Same layout as the 36-64 branch, offset from channel 149 and clipped
                            // to slots 1..5; channel 165 gives index 4 and lands in slot 5.
                            ch5g -= 149;
                            int index = ch5g / 4;
                            int centerIndex = index + 1;
                            grade[centerIndex] += 100 + scanResult.level;
                            if (scanResult.channelWidth == 1) {
                                for (int i = index; i <= (index + 2); i++) {
                                    if (i < 1 || i > 5)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a5g_40mhz[Math.abs(i - centerIndex)];
                                }
                            } else if (scanResult.channelWidth == 2) {
                                for (int i = (index - 1); i <= (index + 3); i++) {
                                    if (i < 1 || i > 5)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a2g_20mhz[Math.abs(i - centerIndex)];
                                }
                            } else {
                                for (int i = (index - 3); i <= (index + 5); i++) {
                                    if (i < 1 || i > 5)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a2g_40mhz[Math.abs(i - centerIndex)];
                                }
                            }
                        } else if (ch5g >= 100 && ch5g <= 140 && grade.length == 12) {
                            // Same layout again, offset from channel 100 and clipped to slots
                            // 1..11.
                            ch5g -= 100;
                            int index = ch5g / 4;
                            int centerIndex = index + 1;
                            grade[centerIndex] += 100 + scanResult.level;
                            if (scanResult.channelWidth == 1) {
                                for (int i = index; i <= (index + 2); i++) {
                                    if (i < 1 || i > 11)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a5g_40mhz[Math.abs(i - centerIndex)];
                                }
                            } else if (scanResult.channelWidth == 2) {
                                for (int i = (index - 1); i <= (index + 3); i++) {
                                    if (i < 1 || i > 11)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a2g_20mhz[Math.abs(i - centerIndex)];
                                }
                            } else {
                                for (int i = (index - 3); i <= (index + 5); i++) {
                                    if (i < 1 || i > 11)
                                        continue;
                                    grade[i] += (100 + scanResult.level) * a2g_40mhz[Math.abs(i - centerIndex)];
                                }
                            }
                        }

                    }
                }
                break;
            case 1:
                if (scanResultList != null) {
                    for (WifiCheckScanResult scanResult : scanResultList) {
                        if (filterBssid != null && scanResult.BSSID.equals(filterBssid))
                            continue;
                        // The channel indexes grade directly; channel 0 only adds to unused slot 0,
                        // and results above channel 13 (14 or 5 GHz) add nothing.
                        int ch = WifiUtil.frequency2channel(scanResult.frequency);
                        if (ch > 13)
                            continue;

                        // In 2.4 GHz a slot is a single channel, so channelWidth 0 spreads two
                        // channels to each side, 1 spreads four, 2 spreads eight and any other
                        // value sixteen, all clipped to 1..13. For example, channel 6 at level -60
                        // with width 0 gives 40 to slot 6, 30 to slots 5 and 7, and 10 to slots 4
                        // and 8.
                        grade[ch] += 100 + scanResult.level;
                        if (scanResult.channelWidth == 0) {
                            for (int i = (ch - 2); i <= (ch + 2); i++) {
                                if (i < 1 || i > 13)
                                    continue;
                                grade[i] += (100 + scanResult.level) * a2g_20mhz[Math.abs(i - ch)];
                            }
                        } else if (scanResult.channelWidth == 1) {
                            for (int i = (ch - 4); i <= (ch + 4); i++) {
                                if (i < 1 || i > 13)
                                    continue;
                                grade[i] += (100 + scanResult.level) * a2g_40mhz[Math.abs(i - ch)];
                            }
                        } else if (scanResult.channelWidth == 2) {
                            for (int i = (ch - 8); i <= (ch + 8); i++) {
                                if (i < 1 || i > 13)
                                    continue;
                                grade[i] += (100 + scanResult.level) * a2g_80mhz[Math.abs(i - ch)];
                            }
                        } else {
                            for (int i = (ch - 16); i <= (ch + 16); i++) {
                                if (i < 1 || i > 13)
                                    continue;
                                grade[i] += (100 + scanResult.level) * a2g_160mhz[Math.abs(i - ch)];
                            }
                        }

                    }
                }
                break;

        }
        // Entries are raw sums over all counted results, not normalised; slot 0 can be non-zero
        // only in band 1, from channel-0 results.
        return grade;
    }
}

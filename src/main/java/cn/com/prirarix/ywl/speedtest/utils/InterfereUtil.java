/*
 * Checks how much nearby Wi-Fi interferes with the current connection and posts the outcome to a
 * Handler. interfereTest first checks that Wi-Fi is on and connected, then fills a WifiCheckResult
 * and calls testInterfere. testInterfere scans, keeps the strongest result per BSSID, merges
 * entries that isSameAp treats as one access point, counts co-channel and adjacent-channel APs
 * into a WifiCheckSummary and stores the scan as JSON. checkInterfereResult then rates that
 * summary through statsCoChannelInfo and statsAdjacentChannelInfo, and on failure getBestChannel
 * scores channels from the stored same-band JSON. The maps, lists and flags below are instance
 * state that later steps read, and nothing shown resets them between calls.
 */
package cn.com.prirarix.ywl.speedtest.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.com.prirarix.ywl.speedtest.common.ChannelJudgeForWifiCheck;
import cn.com.prirarix.ywl.speedtest.common.ClassPathResource;
import cn.com.prirarix.ywl.speedtest.common.CommonUtil;
import cn.com.prirarix.ywl.speedtest.common.ProjectUtil;
import cn.com.prirarix.ywl.speedtest.common.WifiCheckResult;
import cn.com.prirarix.ywl.speedtest.common.WifiCheckScanResult;
import cn.com.prirarix.ywl.speedtest.common.WifiCheckSummary;
import cn.com.prirarix.ywl.speedtest.common.WifiUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterfereUtil {

    /**
     * Used to reach the Wi-Fi service, to scan, to query location service availability and to pass
     * to the same-AP and OUI helpers.
     */
    private Context mContext;

    /**
     * Checked once, right after the scan; when false, testInterfere returns 0 without building the
     * summary or rating anything.
     */
    private boolean mThreadAlive = true;

    // 保存连接信号低于-70时，与当前连接WiFi同名且强10DB以上的最强信号强度
    private int mSameName10DBStrongerLevel = -255;

    /**
     * BSSID paired with mSameName10DBStrongerLevel; it stays null unless the connected RSSI is
     * below -70 and a differently addressed AP with the same SSID is at least 10 dB stronger. The
     * -255 starting level lets the first such candidate always win.
     */
    private String mSameName10DBStronger = null;

    /**
     * Set by statsCoChannelInfo when location is off or the scan failed and no co-channel count
     * exists; checkInterfereResult then keeps code 40 even though the co-channel rating came back
     * false.
     */
    private boolean noScanResult = false; // 无扫描结果

    /**
     * Values are autoboxed int levels, which is why they are later read back through toString and
     * parseInt or an Integer cast.
     */
    private Map mSameFreqBssidMap = new HashMap(); // 同频干扰设备的BSSID与信号强度

    private Map mSameFreqBssidMap2 = new HashMap(); // 同频干扰设备的BSSID与SSID

    private Map mNeibFreqBssidMap = new HashMap(); // 邻频干扰设备的BSSID与信号强度

    private Map mNeibFreqBssidMap2 = new HashMap(); // 邻频干扰设备的BSSID与SSID

    /**
     * Appended once per adjacent-channel scan entry; removed again for entries that are neither
     * co-channel nor adjacent.
     */
    private ArrayList neighbourList = new ArrayList(); // 邻频干扰集合

    private ArrayList coChannelList = new ArrayList(); // 同频干扰集合

    /**
     * Compares the per-AP maps by their SIGNAL entry; it is created in interfereTest, so the stats
     * methods, which sort with it, rely on interfereTest having run first.
     */
    private ProjectUtil.SortIntBySpecifyInvert mSortFun;

    /**
     * BSSID to the strongest ScanResult seen; this is the only source of the two JSON scan lists.
     */
    private Map mInterfereCollection = new HashMap();

    /**
     * Key names for the per-AP maps built in statsCoChannelInfo and statsAdjacentChannelInfo;
     * SIGNAL is also the key mSortFun compares on.
     */
    private String BSSID = "bssid";

    private String SIGNAL = "signal";

    private String SSID = "ssid";

    public InterfereUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Prints the trace into an in-memory buffer through an auto-flushing PrintWriter and returns
     * it decoded with the platform default charset; it is used to fill the "error" entry sent to
     * the Handler.
     */
    public static String getStackTrace(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos, true);
        e.printStackTrace(pw);
        String content = baos.toString();
        try {
            baos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return content;
    }

    /**
     * 干扰质量相关检测
     *
     * @param handler
     */
    public void interfereTest(Handler handler) {
        // Any missing piece sends a Bundle with only SUCCESS=false and no "error" key, so
        // receivers must check SUCCESS before reading other keys.
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !wm.isWifiEnabled() || wm.getConnectionInfo() == null || wm.getConnectionInfo().getSSID() == null || wm.getConnectionInfo().getBSSID() == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("SUCCESS", false);
            Message msg = new Message();
            msg.setTarget(handler);
            msg.setData(bundle);
            msg.sendToTarget();
            return;
        }
        // Reads SSID, BSSID and DHCP data from the connection that the guard above has just
        // confirmed exists.
        final WifiCheckResult wifiCheckResult = WifiCheckUtil.initWifiCheckResult(mContext, wm);
        // 初始化干扰
        wifiCheckResult.setFrequency(wm.getConnectionInfo().getFrequency());
        // The connected channel comes from the live connection frequency; testInterfere compares
        // every scan result against this channel.
        wifiCheckResult.setChannel(WifiUtil.frequency2channel(wifiCheckResult.getFrequency()));
        // Must be set before testInterfere, because statsCoChannelInfo and
        // statsAdjacentChannelInfo sort with it.
        mSortFun = new ProjectUtil.SortIntBySpecifyInvert(SIGNAL);
        try {
            // The numeric check code is ignored here; pass or fail is read back through
            // isInterfereOk, which checkInterfereResult sets.
            testInterfere(wm, wifiCheckResult);
            Bundle bundle = new Bundle();
            // "bestChannel" is put only when interference failed, so receivers must treat it as
            // optional.
            if (!wifiCheckResult.isInterfereOk()) {
                getBestChannel(wifiCheckResult);
                bundle.putInt("bestChannel", wifiCheckResult.getBestChannel());
            }

            bundle.putInt("channel", wifiCheckResult.getChannel());
            bundle.putInt("frequency", wifiCheckResult.getFrequency());
            bundle.putString("apOui", wifiCheckResult.getApOui());
            bundle.putString("mobileMode", wifiCheckResult.getMobileModel());
            bundle.putString("ip", wifiCheckResult.getIp());
            // 增加dns ip信息输出
            bundle.putString("dnsIp", wifiCheckResult.getDnsIp());
            bundle.putString("dnsIp2", wifiCheckResult.getDnsIp2());

            // 增加gateway信息输出
            bundle.putString("gateway", wifiCheckResult.getGateway());
            bundle.putBoolean("SUCCESS", true);
            bundle.putBoolean("isInterfereOk", wifiCheckResult.isInterfereOk());
            // Carries the JSON for every band; the same-band list stays inside wifiCheckResult for
            // getBestChannel.
            bundle.putString("scanResult", wifiCheckResult.getScanResultListAllType());
            Message msg = new Message();
            msg.setTarget(handler);
            msg.setData(bundle);
            msg.sendToTarget();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("SUCCESS", false);
            bundle.putString("error", getStackTrace(e));
            Message msg = new Message();
            msg.setTarget(handler);
            msg.setData(bundle);
            msg.sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * checkCode = 40 成功
     * checkCode = 10 信号干扰强
     *
     * @return
     */
    private int testInterfere(WifiManager wm, WifiCheckResult wifiCheckResult) {
        // Each metric list in the summary gets exactly one entry per call, either real counts or
        // -1 when the scan list is empty.
        WifiCheckSummary wifiCheckSummary = new WifiCheckSummary();

        // BSSID to strongest ScanResult; for example, two readings of one BSSID at -60 and -50 dBm
        // leave only the -50 one. A null scan list leaves the map empty and leads to the -1
        // branch.
        Map map = new HashMap();
        YwlWifiScan ywlWifiScan = new YwlWifiScan(mContext);
        List<ScanResult> list = ywlWifiScan.getWifiScanResult();
        if (list != null) {
            for (ScanResult scanResult : list) {
                if (map.containsKey(scanResult.BSSID)) {
                    ScanResult keptResult = (ScanResult) map.get(scanResult.BSSID);
                    if (keptResult.level < scanResult.level) {
                        map.put(scanResult.BSSID, scanResult);
                    }
                } else {
                    map.put(scanResult.BSSID, scanResult);
                }

            }
        }
        if (!mThreadAlive) {
            return 0;
        }

        // Groups results by channel so that APs which isSameAp considers one device on that
        // channel are collapsed to a single entry.
        SparseArray<List<ScanResult>> scanChannelMap = new SparseArray<List<ScanResult>>();
        Set set = map.keySet();
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            String bssid = (String) iterator.next();
            ScanResult scanResult = (ScanResult) map.get(bssid);
            // Becomes false only when a matching entry exists and the new BSSID is not the
            // connected one, so the connected AP is always added. HashMap iteration order decides
            // which entry of a matching pair is seen first.
            boolean isDiffAp = true;
            int scanChannel = WifiUtil.frequency2channel(scanResult.frequency);
            if (scanChannelMap.get(scanChannel) != null) {
                List<ScanResult> scanResults = scanChannelMap.get(scanChannel);

                for (ScanResult checkScanResult : scanResults) {
                    if (WifiCheckUtil.isSameAp(mContext, checkScanResult.BSSID, scanResult.BSSID, checkScanResult.level, scanResult.level)) {
                        if (!scanResult.BSSID.equals(wifiCheckResult.getBssid())) {
                            isDiffAp = false;
                        }
                        break;
                    }
                }

                if (isDiffAp) {
                    // 同信道下与已记录AP不属于同一AP时才加入
                    scanResults.add(scanResult);
                }
            } else {
                List<ScanResult> scanResults = new ArrayList<ScanResult>();
                scanResults.add(scanResult);
                scanChannelMap.put(scanChannel, scanResults);
            }
        }
        // Flattens the channel groups back into one list for counting; the grouping itself is no
        // longer needed, hence the clear below.
        List<ScanResult> scanList = new ArrayList<ScanResult>();
        for (int i = 0; i < scanChannelMap.size(); i++) {
            List<ScanResult> resultList = scanChannelMap.valueAt(i);
            if (resultList != null)
                scanList.addAll(resultList);

        }
        scanChannelMap.clear();

        // An empty list means no usable scan, which falls to the -1 sentinels that
        // checkInterfereResult reads as a failed scan.
        if (!scanList.isEmpty()) {
            // Live RSSI of the connection, the reference for the same-AP test and the dB-offset
            // rules below.
            int level = wm.getConnectionInfo().getRssi();
            int channel = wifiCheckResult.getChannel();
            String bssid = wifiCheckResult.getBssid();
            // The RSSI maxima start at -255 so the first qualifying level always replaces them; a
            // count with no hits keeps its maximum at -255.
            int sameFreq = 0, sameFreqRssiMax = -255, neibFreq = 0, neibFreqRssiMax = -255, sameFreqDiffssid = 0, sameFreqSamessid = 0;
            int sameSsid15DB = 0;
            for (ScanResult scanResult : scanList) {
                int scanChannel = WifiUtil.frequency2channel(scanResult.frequency);
                // True when the result is the connected BSSID itself, or its MAC matches without
                // the first and last octet and its level is within 5 dB of the connection.
                boolean isSameAp = WifiCheckUtil.isSameAp(mContext, bssid, scanResult.BSSID, level, scanResult.level);

                //跟当前连接同名且强10DB以上的更强信号强度 (连接信号低于-70时)
                if (level < -70 && wifiCheckResult.getSsid().equals(WifiUtil.removeDoubleQuotes(scanResult.SSID))) {
                    // Example: with the connection at -75, a same-SSID AP must reach -65 or
                    // stronger and have a different BSSID to be recorded.
                    if (scanResult.level >= (level + 10) && !scanResult.BSSID.equals(bssid)) {
                        if (scanResult.level > mSameName10DBStrongerLevel) {
                            mSameName10DBStrongerLevel = scanResult.level;
                            mSameName10DBStronger = scanResult.BSSID;
                        }
                    }
                }
                // Co-channel needs the same channel, a level above -82 (so -81 counts and -82 does
                // not) and not being the connected AP. Being an else-if below, an entry that
                // qualifies here is never also counted as adjacent.
                boolean isSameFreq = (scanChannel == channel) && (scanResult.level > -82) && !isSameAp;
                boolean isNeibFreq = CommonUtil.isNeibFreq(channel, scanChannel);
                if (isSameFreq) {
                    sameFreq++;
                    coChannelList.add(scanResult.BSSID);
                    // Keeps the strongest level per BSSID along with the SSID seen at that level;
                    // because these maps outlive the call, an earlier stronger reading is kept.
                    if (mSameFreqBssidMap.containsKey(scanResult.BSSID)) {
                        int oldFreq = Integer.parseInt(mSameFreqBssidMap.get(scanResult.BSSID).toString());
                        if (oldFreq < scanResult.level) {
                            mSameFreqBssidMap.put(scanResult.BSSID, scanResult.level);
                            mSameFreqBssidMap2.put(scanResult.BSSID, WifiUtil.removeDoubleQuotes(scanResult.SSID));
                        }
                    } else {
                        mSameFreqBssidMap.put(scanResult.BSSID, scanResult.level);
                        mSameFreqBssidMap2.put(scanResult.BSSID, WifiUtil.removeDoubleQuotes(scanResult.SSID));

                    }

                    // Same-SSID co-channel APs count toward sameSsid15DB when within 15 dB of the
                    // connection: at -60, an AP at -70 counts (above -75) and one at -76 does not.
                    if (wifiCheckResult.getSsid().equals(WifiUtil.removeDoubleQuotes(scanResult.SSID))) {
                        sameFreqSamessid++;
                        if (scanResult.level > (level - 15))
                            sameSsid15DB++;
                    } else {
                        sameFreqDiffssid++;
                    }
                    sameFreqRssiMax = (scanResult.level > sameFreqRssiMax) ? scanResult.level : sameFreqRssiMax;
                } else if (isNeibFreq) {
                    neibFreq++;
                    neighbourList.add(scanResult.BSSID);
                    if (mNeibFreqBssidMap.containsKey(scanResult.BSSID)) {
                        int oldFreq = Integer.parseInt(mNeibFreqBssidMap.get(scanResult.BSSID).toString());
                        if (oldFreq < scanResult.level) {
                            mNeibFreqBssidMap.put(scanResult.BSSID, scanResult.level);
                            mNeibFreqBssidMap2.put(scanResult.BSSID, WifiUtil.removeDoubleQuotes(scanResult.SSID));
                        }
                    } else {
                        mNeibFreqBssidMap.put(scanResult.BSSID, scanResult.level);
                        mNeibFreqBssidMap2.put(scanResult.BSSID, WifiUtil.removeDoubleQuotes(scanResult.SSID));
                    }
                    neibFreqRssiMax = (scanResult.level > neibFreqRssiMax) ? scanResult.level : neibFreqRssiMax;
                } else {
                    // Entries that are neither counted co-channel nor adjacent drop their BSSID
                    // from both lists, including copies left there by earlier calls.
                    coChannelList.remove(scanResult.BSSID);
                    neighbourList.remove(scanResult.BSSID);
                }

                //记录同频、邻频、其他信道及当前连接的AP，同一BSSID保留最强信号
                boolean isDiffFreq = scanChannel != channel && !CommonUtil.isNeibFreq(channel, scanChannel);
                // Keeps adjacent and other-channel APs, co-channel APs that passed isSameFreq, and
                // the connected BSSID. Same-channel entries that failed isSameFreq are left out
                // unless they are the connected BSSID or CommonUtil.isNeibFreq accepts them.
                if (isSameFreq || isNeibFreq || isDiffFreq || scanResult.BSSID.equals(bssid)) {
                    if (mInterfereCollection.containsKey(scanResult.BSSID)) {
                        ScanResult keptResult = (ScanResult) mInterfereCollection.get(scanResult.BSSID);
                        if (keptResult.level < scanResult.level) {
                            mInterfereCollection.put(scanResult.BSSID, scanResult);
                        }
                    } else {
                        mInterfereCollection.put(scanResult.BSSID, scanResult);
                    }
                }

            }

            // Band type of the connection; only scan entries of the same type go into
            // sameFreqList, which getBestChannel later scores.
            int freqType = WifiCheckUtil.getWifiFrequencyType(wifiCheckResult.getFrequency());
            JSONArray sameFreqList = new JSONArray();
            JSONArray ScanResultList = new JSONArray();
            for (String bssid2 : (Set<String>) mInterfereCollection.keySet()) {
                ScanResult result = (ScanResult) mInterfereCollection.get(bssid2);
                JSONObject json = new JSONObject();
                json.put("bssid", result.BSSID);
                json.put("ssid", result.SSID);
                json.put("frequency", result.frequency);
                // Type 1 is labelled 2.4G; types 2, 3 and 4 are all labelled 5G.
                json.put("type", WifiCheckUtil.getWifiFrequencyType(result.frequency) == 1 ? "2.4G" : "5G");
                json.put("channel", WifiUtil.frequency2channel(result.frequency));
                json.put("cw", result.channelWidth);
                json.put("rssi", result.level);
                ScanResultList.add(json);

                if (freqType == WifiCheckUtil.getWifiFrequencyType(result.frequency)) {
                    JSONObject json2 = new JSONObject();
                    json2.put("bssid", result.BSSID);
                    json2.put("ssid", result.SSID);
                    json2.put("frequency", result.frequency);
                    json2.put("type", WifiCheckUtil.getWifiFrequencyType(result.frequency) == 1 ? "2.4G" : "5G");
                    json2.put("channel", WifiUtil.frequency2channel(result.frequency));
                    json2.put("cw", result.channelWidth);
                    json2.put("rssi", result.level);
                    sameFreqList.add(json2);
                }
            }
            // The all-band list is sent in the Bundle; the same-band list is what
            // getScanResultFromJsonString parses in getBestChannel.
            wifiCheckResult.setScanResultListAllType(ScanResultList.toJSONString());
            wifiCheckResult.setScanResultList(sameFreqList.toJSONString());
            wifiCheckSummary.addSameFreq(sameFreq);
            wifiCheckSummary.addSameFreqRssi(sameFreqRssiMax);
            wifiCheckSummary.addSameFreqDiffSsid(sameFreqDiffssid);
            wifiCheckSummary.addSameFreqSameSsid(sameFreqSamessid);
            wifiCheckSummary.addSameSsid15DB(sameSsid15DB);
            wifiCheckSummary.addNeibFreq(neibFreq);
            wifiCheckSummary.addNeibFreqRssi(neibFreqRssiMax);
        } else {
            // The -1 in the same-frequency list is what checkInterfereResult reads as a failed
            // scan.
            wifiCheckSummary.addSameFreq(-1);
            wifiCheckSummary.addSameFreqRssi(-1);
            wifiCheckSummary.addSameFreqDiffSsid(-1);
            wifiCheckSummary.addSameFreqSameSsid(-1);
            wifiCheckSummary.addSameSsid15DB(-1);
            wifiCheckSummary.addNeibFreq(-1);
            wifiCheckSummary.addNeibFreqRssi(-1);
        }
        return checkInterfereResult(wifiCheckResult, wifiCheckSummary, wm);
    }

    /**
     * Reduces the summary to a check code of 40 (pass) or 10 (interference too high) and sets
     * interfereOk to match. It takes the maximum of each metric over the summary entries, skipping
     * -1 entries and flagging them as a failed scan.
     */
    private int checkInterfereResult(WifiCheckResult wifiCheckResult, WifiCheckSummary wifiCheckSummary, WifiManager wm) {
        int coChannel, neibChannel, coChannelRssi, neibChannelRssi;
        // Location service availability decides, together with the scan-failure flag, whether a
        // zero co-channel count means a clean channel or no data.
        boolean isLocationEnable = CommonUtil.isLocationServiceAvailable(mContext);
        boolean coChannelResult = true;
        boolean neibChannelResult = true;

        // true代表合格
        wifiCheckResult.setInterfereOk(true);

        // checkCode默认值为40，表示干扰检测合格
        final int NORMAL = 40;
        int checkCode = NORMAL;
        // sameFreqSamessid is taken from the entry with the largest co-channel count, not as its
        // own maximum.
        if (wifiCheckSummary.getSameFreq().size() != 0) {
            boolean hasScanFailed = false;
            coChannel = 0;
            neibChannel = 0;
            coChannelRssi = -255;
            neibChannelRssi = -255;
            int sameFreqSamessid15DB = 0;
            int sameFreqSamessid = 0;
            for (int i = 0; i < wifiCheckSummary.getSameFreq().size(); i++) {
                int sameFreq = wifiCheckSummary.getSameFreq().get(i);
                if (sameFreq == -1) {
                    hasScanFailed = true;
                    continue;
                }
                if (coChannel < wifiCheckSummary.getSameFreq().get(i)) {
                    coChannel = wifiCheckSummary.getSameFreq().get(i);
                    sameFreqSamessid = wifiCheckSummary.getSameFreqSameSsid().get(i);
                }

                if (sameFreqSamessid15DB < wifiCheckSummary.getSameSsid15DB().get(i)) {
                    sameFreqSamessid15DB = wifiCheckSummary.getSameSsid15DB().get(i);
                }

                if (neibChannel < wifiCheckSummary.getNeibFreq().get(i)) {
                    neibChannel = wifiCheckSummary.getNeibFreq().get(i);
                }

                if (coChannelRssi < wifiCheckSummary.getSameFreqRssiMax().get(i)) {
                    coChannelRssi = wifiCheckSummary.getSameFreqRssiMax().get(i);
                }

                if (neibChannelRssi < wifiCheckSummary.getNeibFreqRssiMax().get(i)) {
                    neibChannelRssi = wifiCheckSummary.getNeibFreqRssiMax().get(i);
                }

            }
            StringBuilder sb = new StringBuilder();
            // Order matters: statsCoChannelInfo sets noScanResult, which the branch below reads.
            coChannelResult = statsCoChannelInfo(isLocationEnable, hasScanFailed, coChannel, coChannelRssi, sameFreqSamessid15DB, sameFreqSamessid, sb, wifiCheckResult);
            neibChannelResult = statsAdjacentChannelInfo(isLocationEnable, hasScanFailed, neibChannel, neibChannelRssi, sb);
            if (!TextUtils.isEmpty(sb.toString())) {
                String result = sb.toString();
                result = result.substring(result.length() - 1);
            }
        }

        // A failed rating becomes code 10 with interfereOk false, unless noScanResult was set.
        // Example: location off and no co-channel data makes the co-channel rating false, but the
        // code stays 40 and interfereOk stays true.
        if (!coChannelResult || !neibChannelResult) {
            if (!noScanResult) {
                wifiCheckResult.setInterfereOk(false);
                checkCode = 10;
            } else {
                checkCode = NORMAL;
            }
        }
        return checkCode;
    }

    /**
     * Rates co-channel interference from the aggregated counts, then fails it as well if enough
     * co-channel APs are very strong.
     */
    private boolean statsCoChannelInfo(boolean isLocationEnable, boolean hasScanFailed, int coChannel, int coChannelRssi,
                                       int sameFreqSamessid15DB, int sameFreqSamessid, StringBuilder sb, WifiCheckResult wifiCheckResult) {
        boolean coChannelResult;
        // With location off or a failed scan and no co-channel count, the result is false and is
        // marked as having no scan result, not as real interference.
        if (!(isLocationEnable && !hasScanFailed) && coChannel == 0) {
            coChannelResult = false;
            noScanResult = true;
        } else {
            // 同频干扰不超过5条且同名强信号不超过2条时为合格,否则干扰高
            coChannelResult = coChannel <= 5 && sameFreqSamessid15DB <= 2 ? true : false;
        }
        // Builds one map per recorded co-channel BSSID, with the address passed through
        // ClassPathResource.phone2web, plus its strongest level and its SSID.
        List list = new ArrayList();
        Set set = mSameFreqBssidMap.keySet();
        for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
            String bssid = iterator.next();
            Map map = new HashMap();
            map.put(BSSID, ClassPathResource.phone2web(bssid));
            map.put(SIGNAL, mSameFreqBssidMap.get(bssid));
            map.put(SSID, mSameFreqBssidMap2.get(bssid));
            list.add(map);
        }
        Collections.sort(list, mSortFun);
        // The count starts at 1, so the check fails once five or more co-channel APs are above -50
        // dBm; five such APs give count 6. Sorting does not change the count.
        int count = 1;

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Map map = (Map) iterator.next();
            if ((Integer) map.get(SIGNAL) > -50) {
                count++;
            }

        }
        if (count > 5) {
            coChannelResult = false;
        }
        return coChannelResult;
    }

    /**
     * Rates adjacent-channel interference the same way as statsCoChannelInfo, but a missing scan
     * with no adjacent count passes instead of failing.
     */
    private boolean statsAdjacentChannelInfo(boolean isLocationEnable, boolean hasScanFailed, int neibChannel, int neibChannelRssi, StringBuilder sb) {
        boolean neibChannelResult;
        if (!(isLocationEnable && !hasScanFailed) && neibChannel == 0) {
            neibChannelResult = true;
        } else {
            // 邻频干扰大于10条为干扰高,否则默认信号好
            neibChannelResult = neibChannel <= 10 ? true : false;
        }

        List list = new ArrayList();
        Set set = mNeibFreqBssidMap.keySet();
        for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
            String bssid = iterator.next();
            Map map = new HashMap();
            map.put(BSSID, ClassPathResource.phone2web(bssid));
            map.put(SIGNAL, mNeibFreqBssidMap.get(bssid));
            map.put(SSID, mNeibFreqBssidMap2.get(bssid));
            list.add(map);
        }
        Collections.sort(list, mSortFun);
        // The count starts at 1, so a single adjacent AP above -55 dBm still passes (count 2),
        // while two such APs give count 3 and fail.
        int count = 1;

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Map map = (Map) iterator.next();
            if ((Integer) map.get(SIGNAL) > -55) {
                count++;
            }

        }

        if (count > 2) {
            neibChannelResult = false;
        }
        return neibChannelResult;
    }

    /**
     * Scores the channels of the connected band from the same-band scan JSON and stores the
     * channel with the lowest score as the best one.
     */
    private void getBestChannel(WifiCheckResult wifiCheckResult) {
        List<WifiCheckScanResult> scanResultList = WifiCheckUtil.getScanResultFromJsonString(wifiCheckResult.getScanResultList());
        int freqType = WifiCheckUtil.getWifiFrequencyType(wifiCheckResult.getFrequency());
        float[] chScore = ChannelJudgeForWifiCheck.getGrade(scanResultList, freqType, wifiCheckResult.getBssid());
        //记录极大值下标
        int maxDex = 1;
        //记录极小值下标
        int minDex = 1;
        //遍历数组，从下标1开始求最大最小值下标，数组chScore的下标0不参与
        for (int i = 1; i < chScore.length; i++) {
            if (chScore[maxDex] < chScore[i]) {
                maxDex = i;
            }
            if (chScore[minDex] > chScore[i]) {
                minDex = i;
            }
        }

        //得到最优信道 得分数组从下标1开始，而信道列表从下标0开始 故-1
        wifiCheckResult.setBestChannel(WifiUtil.getChannelIndexList(freqType).get(minDex - 1));
    }

}

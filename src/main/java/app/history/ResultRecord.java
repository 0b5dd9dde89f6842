/*
 * Builds a history record from a test result. After Record stores the common fields, it stores
 * name and kpis; when normalUpload is false it copies the result's own kpis detail and stops.
 * Otherwise it formats a JSON string for kpis_detail from the type-specific metrics, the local IP,
 * written under outer_ip, and the Wi-Fi SSID, choosing the branch by the result's runtime class.
 * The getters read stored values back with fixed defaults.
 */
package app.history;

import connection.wifi.WifiConnection;
import app.net.info.NetInfo;
import nettest.core.TestResult;
import nettest.core.TestTypes;
import nettest.task.dns.query.DnsTestResult;
import app.net.download.DownloadResult;
import app.net.game.GameResult;
import nettest.task.ping.PingStats;
import app.speed.test.SpeedResult;
import video.playtest.VideoTestResult;
import nettest.task.web.WebTestResult;

public class ResultRecord extends Record {

    public ResultRecord() {

    }

    public ResultRecord(TestResult result, NetInfo netInfo, WifiConnection wifiConnection, boolean normalUpload) {
        super(result);
        putValue("name", result.getName());
        putValue("kpis", result.getKpis());
        if (!normalUpload) {
            putValue("kpis_detail", result.getKpisDetail());
            return;
        }

        String kpi = "";
        // netInfo is dereferenced only on this path, so it may be null only when normalUpload is
        // false.
        String localIp = netInfo.getLocalIp();
        String testType = TestTypes.getTypeCode(result.getTestType());
        String apName = "";
        if (wifiConnection != null) {
            // Quote and backslash characters are removed so the SSID cannot end the JSON string
            // early. A null wifiConnection gives an empty wifi_ssid.
            apName = wifiConnection.ssid.replace("\"", "").replace("\\", "");
        }
        // Branches are tried in order and only the first match formats; a result of any other
        // class leaves kpi empty, so kpis_detail is stored as an empty string.
        if (result instanceof SpeedResult) {

            Object[] args = new Object[10];
            args[0] = testType;
            args[1] = ((SpeedResult) result).getServer().getName();
            args[2] = result.getResultCode();
            args[3] = ((SpeedResult) result).getPingTest().getAvgRtt();
            // The loss rate is divided by 100 into a fraction: a value of 25 is written as
            // pkg_loss 0.25.
            args[4] = ((float) (((SpeedResult) result).getPingTest().getLossRate())) / 100.0f;
            args[5] = ((SpeedResult) result).getPingTest().getJitter();
            args[6] = ((SpeedResult) result).getDownloadSpeed().getAvgSpeed();
            args[7] = ((SpeedResult) result).getUploadSpeed().getAvgSpeed();
            args[8] = localIp;
            args[9] = apName;

            // Each %d needs an Integer or Long and each %.2f a Float or Double, so the getters'
            // return types must match the specifiers or String.format throws
            // IllegalFormatConversionException; autotest is written as 0 whatever isAutoTest
            // returns.
            kpi = String.format("{\"testtype\":\"%s\"," + "\"autotest\":0," + "\"server\":\"%s\"," + "\"result\":%d," + "\"rtt_avg\":%.2f," + "\"pkg_loss\":%.2f," + "\"rtt_jitter\":%.2f," +
                    "\"down_speed\":%.2f," +
                    "\"up_speed\":%.2f, " +
                    "\"outer_ip\":\"%s\", " +
                    "\"wifi_ssid\":\"%s\"}", args);
        } else if (result instanceof WebTestResult) {

            Object[] args = new Object[8];
            args[0] = testType;
            args[1] = ((WebTestResult) result).getSiteName();
            args[2] = result.getResultCode();
            args[3] = ((WebTestResult) result).getFirstScreenDelay();
            args[4] = ((WebTestResult) result).getPageTotalDelay();
            args[5] = localIp;

            args[6] = ((WebTestResult) result).getRating();
            args[7] = apName;

            // rating is formatted with %d but wrapped in quotes, so a rating of 3 appears as the
            // JSON string "3".
            kpi = String.format("{\"testtype\":\"%s\"," + "\"autotest\":0," + "\"site_name\":\"%s\"," + "\"result\":%d," + "\"firstscreen_delay\":%d, " +
                    "\"pagetotal_delay\":%d, " + "\"outer_ip\":\"%s\", " +
                    "\"rating\":\"%d\", " +
                    "\"wifi_ssid\":\"%s\"}", args);

        } else if (result instanceof VideoTestResult) {
            Object[] args = new Object[9];
            args[0] = testType;
            args[1] = ((VideoTestResult) result).getVideoName();
            args[2] = result.getResultCode();
            args[3] = ((VideoTestResult) result).getInitBufferDelay();
            args[4] = ((VideoTestResult) result).getStallingRatio();
            args[5] = ((VideoTestResult) result).getAvgSpeed();
            args[6] = localIp;
            args[7] = ((VideoTestResult) result).getRating();
            args[8] = apName;
            kpi = String.format("{\"testtype\":\"%s\"," + "\"autotest\":0," + "\"video_name\":\"%s\"," + "\"result\":%d," + "\"initbuff_delay\":%d, " +
                    "\"stalling_ratio\":%.2f, " + "\"avg_speed\":%.2f, \"outer_ip\":\"%s\", " +
                    "\"rating\":\"%d\", " +
                    "\"wifi_ssid\":\"%s\"}", args);
        } else if (result instanceof DownloadResult) {
            Object[] args = new Object[7];
            args[0] = testType;
            args[1] = ((DownloadResult) result).getFileName();
            args[2] = result.getResultCode();
            args[3] = ((DownloadResult) result).getAvgSpeed();
            args[4] = localIp;
            args[5] = ((DownloadResult) result).getSpeedLevel();
            args[6] = apName;
            kpi = String.format("{\"testtype\":\"%s\"," + "\"autotest\":0," + "\"file_name\":\"%s\"," + "\"result\":%d," + "\"avg_speed\":%.2f, " + "\"outer_ip\":\"%s\", " + "\"rating\":\"%d\", " + "\"wifi_ssid\":\"%s\"}", args);
        } else if (result instanceof GameResult) {
            Object[] args = new Object[9];
            args[0] = testType;
            args[1] = ((GameResult) result).getGameName();
            args[2] = result.getResultCode();
            args[3] = ((GameResult) result).getPingStats().getAvgRtt();
            args[4] = ((float) (((GameResult) result).getPingStats().getLossRate())) / 100.0f;
            args[5] = ((GameResult) result).getPingStats().getJitter();
            args[6] = localIp;
            // Cast to int so the quality level matches the %d used for rating.
            args[7] = (int) (((GameResult) result).getQualityLevel());
            args[8] = apName;

            kpi = String.format("{\"testtype\":\"%s\"," + "\"autotest\":0," + "\"game_name\":\"%s\", " + "\"result\":%d," + "\"rtt_avg\":%.2f," + "\"pkg_loss\":%.2f," + "\"rtt_jitter\":%.2f, " + "\"outer_ip\":\"%s\", " + "\"rating\":\"%d\", " + "\"wifi_ssid\":\"%s\"}", args);
        } else if (result instanceof PingStats) {

            Object[] args = new Object[10];
            args[0] = testType;
            args[1] = ((PingStats) result).getTarget();
            args[2] = result.getResultCode();
            args[3] = ((PingStats) result).getAvgRtt();
            // Divided as a double; %.2f accepts this as readily as the float used in the speed and
            // game branches, and 5 becomes 0.05.
            args[4] = ((double) ((PingStats) result).getLossRate()) / 100.0;
            args[5] = ((PingStats) result).getJitter();
            args[6] = ((PingStats) result).getSentCount();
            args[7] = ((PingStats) result).getReceivedCount();
            args[8] = localIp;
            args[9] = apName;
            kpi = String.format("{\"testtype\":\"%s\",\"autotest\":0,\"target\":\"%s\",\"result\":%d, \"rtt_avg\":%.2f,\"pkg_loss\":%.2f,\"rtt_jitter\":%.2f,\"sendpkg_count\":%d," + "\"recvpkg_count\":%d,\"outer_ip\":\"%s\", \"wifi_ssid\":\"%s\"}", args);
        } else if (result instanceof DnsTestResult) {
            DnsTestResult dnsResult = (DnsTestResult) result;
            StringBuilder finishText = new StringBuilder("Host: " + dnsResult.getHost() + "\n");
            if (result.getResultCode() == 0) {
                finishText.append(dnsResult.getAnswer()).append("Query time: ").append(dnsResult.getQueryTime()).append("ms\n" + "DNS测试成功");
            } else {
                finishText.append("DNS测试失败,请检查测试地址及网络是否可用");
            }

            finishText = new StringBuilder(finishText.toString().replace("\n", "\\n").replace("\t", "\\t"));
            Object[] args = new Object[7];
            args[0] = testType;
            args[1] = dnsResult.getTarget();
            args[2] = result.getResultCode();
            args[3] = dnsResult.getIp();
            args[4] = dnsResult.getQueryTime();
            args[5] = localIp;
            args[6] = apName;
            // delay uses %d, so getQueryTime must return an integral type, and ip is quoted as a
            // string.
            kpi = String.format("{\"testtype\":\"%s\", \"autotest\":0, \"target\":\"%s\", \"result\":%d, \"ip\":\"%s\", \"delay\":%d, \"outer_ip\":\"%s\", \"wifi_ssid\":\"%s\"}", args);
        }
        putValue("kpis_detail", kpi);
    }

    public String getId() {
        // The constructors here never store id, so this returns an empty string unless id is put
        // later with putValue.
        return getValue("id", "");
    }

    public String getKpisDetail() {
        return getValue("kpis_detail", "");
    }

    /**
     * Unlike the other getters, which default to an empty string, netClass defaults to the Chinese
     * word for unknown.
     */
    public String getNetClass() {
        return getValue("netClass", "未知");
    }

    public String getTestTime() {
        return getValue("testTime", "");
    }

    public String getTestType() {
        return getValue("testType", "");
    }
}

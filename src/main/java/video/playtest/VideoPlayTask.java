/*
 * Runs a video playback test: it starts a SurfacePlayer on the given surface, then blocks in
 * runTest polling a state field until the player quits or a timeout expires. The player reports
 * back through the playerListener callbacks, which fill the shared VideoTestResult with KPI
 * values, error codes and QoS samples and move playState forward. After playback, runTest compares
 * the server's IP location with the device's operator and province and marks a lost network
 * connection. stop can end the test early by stopping the player.
 */
package video.playtest;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.view.SurfaceView;

import app.media.player.PlayerBase;
import app.media.player.PlayerEvents;
import app.media.player.PlayerEvents.Listener;
import app.media.player.PlayerEvents.StartTestInfo;
import app.media.player.SurfacePlayer;
import app.media.trace.TraceSettings;
import app.netutil.Logger;
import app.netutil.TimeUtil;
import app.speed.core.BaseTask;
import app.speed.core.TaskInput;
import app.speed.core.TestResult;
import app.util.ContextHolder;
import app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoPlayTask extends BaseTask {

    private PlayerBase player = null;
    private SurfaceView surfaceView = null;
    /**
     * Time of the first data callback, used as the start point for the receive delay; 0 until
     * onFirstDataArrived runs.
     */
    private long firstDataMs = 0;
    /**
     * Raw list of Float speeds in MB/s, one per onQos call; its size also drives the progress
     * figure.
     */
    private List speedSamples = new ArrayList();
    /**
     * Latest level from onPlayQos, copied into each QoS sample.
     */
    int qosLevel = 0;
    /**
     * Smallest speed seen so far, set by onQos and returned by averageSpeed when no sample is
     * above 0.2.
     */
    float minSpeed = 0;
    /**
     * 0 before init, 1 after onInited, 2 after onQuit; the polling loop in runTest ends at 2 or 3.
     * It is volatile so the loop sees values written by the listener callbacks.
     */
    volatile int playState;
    boolean reproductionStarted;
    private ContextWrapper context;
    private long connectStartMs;

    public VideoPlayTask(VideoTestConfig config, ContextWrapper context, SurfaceView surfaceView) {
        super(config);
        this.context = context;
        this.surfaceView = surfaceView;
        qosLevel = 0;
    }

    /**
     * Returns 1 if the IP location names the device's operator, 0 if it names another, and -1 when
     * it names none of the listed ones or is empty. Ids outside 1..8 give 0 at once.
     */
    private int matchOperator(int operid, String ipLoc) {
        Logger.info("VideoSDKTest", "operid:" + operid + "  ipLoc:" + ipLoc);
        if (!(0 < operid && operid <= 8))
            return 0;

        if (ipLoc.equals(""))
            return -1;

        // Index 0 is a placeholder so that operator ids 1 to 8 index the names directly.
        ArrayList oList = new ArrayList();
        oList.add("other-oper");
        oList.add("移动");
        oList.add("联通");
        oList.add("电信");
        oList.add("鹏博士");
        oList.add("铁通");
        oList.add("广电网");
        oList.add("教育网");
        oList.add("长城宽带");
        // Any listed name found in ipLoc only triggers the check; the answer then depends on
        // operid, not on which name matched. For example operid 3 with a location holding entry 3
        // gives 1, and one holding only entry 2 gives 0.
        for (String x : (ArrayList<String>) oList) {
            if (ipLoc.contains(x)) {
                // Ids 1 and 5 are treated as one group: a location with either entry 1 or entry 5
                // counts as a match for both.
                if (operid == 1 || operid == 5) {
                    if (ipLoc.contains((CharSequence) oList.get(1)) || ipLoc.contains((CharSequence) oList.get(5)))
                        return 1;
                    else
                        return 0;
                } else {
                    if (ipLoc.contains((CharSequence) oList.get(operid)))
                        return 1;
                    else
                        return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Compares only the first two characters of the province with the IP location; returns -1 if
     * either is empty, else 1 on a match and 0 otherwise.
     */
    private int matchProvince(String province, String ipLoc) {
        Logger.info("VideoSDKTest", "province:" + province + "  ipLoc:" + ipLoc);
        if (ipLoc.equals("") || province.equals(""))
            return -1;

        if (ipLoc.contains(province.substring(0, 2)))
            return 1;
        else
            return 0;
    }

    @Override
    public TestResult run(TaskInput config) {
        return runTest((VideoTestConfig) config);
    }

    /**
     * Replaces the inherited result with a new VideoTestResult seeded from the config; the
     * listener casts that same field, so it must be set before the player starts.
     */
    public VideoTestResult runTest(VideoTestConfig config) {
        result = new VideoTestResult();
        ((VideoTestResult) result).setIp(config.getIp());
        ((VideoTestResult) result).setName(config.getName());
        ((VideoTestResult) result).setNetworkType(config.getNetworkType());
        ((VideoTestResult) result).setLocation(config.getLocation());
        ((VideoTestResult) result).setOperatorId(config.getOperatorId());

        // Playback starts automatically, once, from offset 0, for the configured duration, with
        // software decoding.
        StartTestInfo startTestInfo = new StartTestInfo();
        startTestInfo.autoPlay = true;
        startTestInfo.ip = config.getIp();
        // IPv6 is inferred from the test name ending in "IPV6", matched case-sensitively.
        startTestInfo.ipv6 = config.getName().endsWith("IPV6");
        startTestInfo.networkType = config.getNetworkType();
        startTestInfo.startOffset = 0;
        startTestInfo.duration = config.getDuration();
        startTestInfo.retryCount = 0;
        startTestInfo.loop = false;
        startTestInfo.minBufferMs = 0;
        startTestInfo.maxBufferMs = 0;
        startTestInfo.hardwareDecode = false;
        startTestInfo.logLevel = 0;

        // TraceSettings fields are static, so these values are shared process-wide.
        TraceSettings.tracerouteDir = context.getFilesDir().getAbsolutePath() + "/traceroute";
        TraceSettings.debug = false;

        player = new SurfacePlayer(surfaceView, false, false, playerListener, context.getApplicationInfo().uid, context);
        player.startTest(startTestInfo);
        // The start time for both timeouts is taken after startTest returns.
        long startTimeMs = TimeUtil.now();

        // Polls every 100 ms. With state still 0 after 10 s the init counts as failed; with state
        // 1 the limit is the configured duration plus 30 s, e.g. 90 s for a 60000 ms test. Both
        // give result code 999.
        while (playState != 3 && playState != 2) {
            TimeUtil.sleep(100);
            if (playState == 0 && (TimeUtil.now() - startTimeMs) >= 10 * 1000) {
                Logger.error("VideoSDKTest", "videoTask init failed!");
                ((VideoTestResult) result).setResultCode(999);
                return (VideoTestResult) result;
            }
            if (playState == 1 && (TimeUtil.now() - startTimeMs) >= config.getDuration() + 30 * 1000) {
                Logger.error("VideoSDKTest", "VideoTask Run Timeout!");
                ((VideoTestResult) result).setResultCode(999);
                return (VideoTestResult) result;
            }

        }


        // A delay of exactly 600000 ms resets the operator id to the configured one, replacing any
        // id taken from a KPI report.
        if (((VideoTestResult) result).getDelayMs() == 600000) {
            ((VideoTestResult) result).setOperatorId(config.getOperatorId());
        }

        // Operator and province matching runs only when the result carries an IP location; the
        // device's own operator and province come from ContextHolder.
        if (!((VideoTestResult) result).getIpLocation().equals("")) {
            int op_match = matchOperator(ContextHolder.getOperatorId(context), ((VideoTestResult) result).getIpLocation());
            ((VideoTestResult) result).setOperatorMatch(op_match);
            int province_match = matchProvince(ContextHolder.getLocation(context).getProvince(), ((VideoTestResult) result).getIpLocation());
            ((VideoTestResult) result).setProvinceMatch(province_match);
        }


        // A lost connection at the end sets code 108, overriding any code set earlier.
        if (!NetworkUtil.isConnected(context)) {
            ((VideoTestResult) result).setResultCode(108);
        }

        return (VideoTestResult) result;
    }

    /**
     * Callbacks from the player; each writes into the shared result or task fields, and several
     * set error codes that later callbacks can overwrite.
     */
    private Listener playerListener = new Listener() {

        // Averages only samples above 0.2 MB/s, e.g. 0.1, 1.0 and 2.0 give 1.5; with none above
        // it, minSpeed is returned.
        private float averageSpeed() {
            float speed_sum = 0.0F;
            float speed_avg = 0.0F;
            int count = 0;
            for (int i = 0; i < speedSamples.size(); i++)
                if (((Float) speedSamples.get(i)).floatValue() > 0.2D) {
                    speed_sum += ((Float) speedSamples.get(i)).floatValue();
                    count++;
                }
            if (count > 0)
                speed_avg = speed_sum / count;
            else
                speed_avg = minSpeed;
            Logger.info("VideoSDKTest", "speed_sum:" + speed_sum + " count:" + count + " speed_avg:" + speed_avg);
            return speed_avg;
        }

        @Override
        public void onInited() {
            Logger.info("VideoSDKTest", "onInited");
            // Moving to state 1 switches runTest from the 10 s init timeout to the duration-based
            // one.
            playState = 1;
        }

        @Override
        public void onConnectFailed(PlayerEvents.ErrorInfo errorinfo) {
            Logger.info("VideoSDKTest", "onConnectFailed, can't be here");
            ((VideoTestResult) result).setErrorCode(-9003);
        }

        // Copies the report field by field. avgSpeed is totalBytes divided by dataSize in double
        // arithmetic, so a zero dataSize yields Infinity or NaN rather than an exception.
        @Override
        public void onKpiReport(PlayerEvents.KpiReport kpiReport) {
            ((VideoTestResult) result).setServerIp(kpiReport.serverIp);
            ((VideoTestResult) result).setDnsTime(kpiReport.dnsDelay);
            ((VideoTestResult) result).setBufferCount(kpiReport.bufferCount);
            ((VideoTestResult) result).setFirstDataDelay(kpiReport.firstDataDelay);
            ((VideoTestResult) result).setBufferingTime(kpiReport.bufferingTime);
            ((VideoTestResult) result).setDataSize(kpiReport.dataSize);
            ((VideoTestResult) result).setAvgSpeed((float) (kpiReport.totalBytes * 1.0 / kpiReport.dataSize));
            ((VideoTestResult) result).setStallTime(kpiReport.stallTime);
            ((VideoTestResult) result).setStallCount(kpiReport.stallCount);
            ((VideoTestResult) result).setReBufferCount(kpiReport.reBufferCount);
            ((VideoTestResult) result).setMaxSpeed(kpiReport.maxSpeed);
            ((VideoTestResult) result).setReportTime(kpiReport.reportTime);
            ((VideoTestResult) result).setQosLevel(kpiReport.qosLevel);
            ((VideoTestResult) result).setPlayState(kpiReport.playState);
            ((VideoTestResult) result).setDuration(kpiReport.duration);
            ((VideoTestResult) result).setPacketLoss(kpiReport.packetLoss);

            ((VideoTestResult) result).setTotalBytes(kpiReport.totalBytes);

            ((VideoTestResult) result).setStartTime(kpiReport.startTime);
            ((VideoTestResult) result).setEndTime(kpiReport.endTime);
            ((VideoTestResult) result).setReason(kpiReport.reason);
            ((VideoTestResult) result).setPlayDuration(kpiReport.playDuration);
            ((VideoTestResult) result).setBufferCount(kpiReport.bufferCount);

            // a zero in the report means the player did not know the value; fall back to the config
            if (kpiReport.networkType == 0) {
                ((VideoTestResult) result).setNetworkType(((VideoTestConfig) input).getNetworkType());
            } else {
                ((VideoTestResult) result).setNetworkType(kpiReport.networkType);
            }
            if (kpiReport.operatorId == 0) {
                ((VideoTestResult) result).setOperatorId(((VideoTestConfig) input).getOperatorId());
            } else {
                ((VideoTestResult) result).setOperatorId(kpiReport.operatorId);
            }
            if (kpiReport.location == 0) {
                ((VideoTestResult) result).setLocation(((VideoTestConfig) input).getLocation());
            } else {
                ((VideoTestResult) result).setLocation(kpiReport.location);
            }
        }

        @Override
        public void onMsg(PlayerEvents.MsgInfo msgInfo) {
            String msg = "onMsg level:" + msgInfo.level + "\r\n";
            msg = msg + " code:" + msgInfo.code + "\r\n";
            msg = msg + " msg:" + msgInfo.msg + "\r\n";
            Logger.info("VideoSDKTest", msg);
        }

        @Override
        public void onPlayQos(PlayerEvents.PlayQosInfo playQosInfo) {
            Logger.info("VideoSDKTest", "onPlayQosArrived " + playQosInfo.qosLevel);
            // Stored so that following onQos samples are tagged with the latest level.
            qosLevel = playQosInfo.qosLevel;
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onQos(PlayerEvents.QosInfo qosinfo) {
            Logger.info("VideoSDKTest", "onQosArrived");
            QosSample qos_sample = new QosSample();
            // byteRate is turned into MB/s by dividing by 1024 twice and rounded to four decimals;
            // Locale.US keeps a dot as decimal separator so the Float constructor can parse the
            // text.
            Float speed = new Float(String.format(Locale.US, "%.4f", (qosinfo.byteRate / 1024.0F / 1024.0F)));
            qos_sample.setSpeed(speed);
            qos_sample.setQosLevel(qosLevel);
            qos_sample.setDelay(qosinfo.delay);
            qos_sample.setTimestamp(qosinfo.timestamp);
            qos_sample.setBufferLevel(qosinfo.bufferLevel);
            speedSamples.add(speed);
            // The first sample always sets minSpeed; later ones only lower it.
            minSpeed = (speedSamples.size() == 1 || speed < minSpeed) ? speed : minSpeed;
            ((VideoTestResult) result).setMinSpeed(minSpeed);
            // Progress is samples times 100 over the duration in whole seconds, e.g. 30 samples of
            // a 60000 ms test give 50. A duration under 1000 ms makes the divisor 0 and the double
            // result infinite.
            double progress = speedSamples.size() * 1.0 / (((VideoTestConfig) input).getDuration() / 1000) * 100.0;
            qos_sample.setProgress((long) progress);

            addSample(qos_sample);
        }

        // Receive delay is measured from the first data arrival to this callback.
        @Override
        public void onRecvDrop(PlayerEvents.RecvDropInfo recvdropinfo) {
            ((VideoTestResult) result).setRecvDelay((int) (TimeUtil.now() - firstDataMs));
            Logger.info("VideoSDKTest", "onRecvDrop reason:" + recvdropinfo.reason);
            ((VideoTestResult) result).setDropReason(recvdropinfo.reason);
        }

        @Override
        public void onRecvFinish(PlayerEvents.RecvFinishInfo recvfinishinfo) {
            ((VideoTestResult) result).setRecvDelay((int) (TimeUtil.now() - firstDataMs));
            Logger.info("VideoSDKTest", "onRecvFinish");
            ((VideoTestResult) result).setRecvFinished(true);
            // Total rebuffer time above 60 s undoes the finished flag and records error -9008.
            if (((VideoTestResult) result).getReBufferTime() > 60000) {
                Logger.info("VideoSDKTest", "RC_SINGLEREBUFF_LAGER can't be here");
                ((VideoTestResult) result).setRecvFinished(false);
                ((VideoTestResult) result).setErrorCode(-9008);
            }
        }

        @Override
        public void onReproductionStartFailed(PlayerEvents.ReproductionFailInfo reproductionfailinfo) {
            Logger.info("VideoSDKTest", "onReproductionStartFailed");
            ((VideoTestResult) result).setErrorCode(-9007);
        }

        @Override
        public void onReproductionStart(PlayerEvents.ReproductionStartInfo reproductionstartinfo) {
            reproductionStarted = true;
        }

        @Override
        public void onSegReport(PlayerEvents.SegReportInfo segreportinfo) {
        }

        @Override
        public void onDnsFailed(PlayerEvents.DnsFailInfo dnsfailinfo) {
            Logger.info("VideoSDKTest", "onDNSFailed " + dnsfailinfo.host);
            ((VideoTestResult) result).setErrorCode(-9002);
        }

        @Override
        public void onDnsStart(PlayerEvents.DnsStartInfo dnsstartinfo) {
            Logger.info("VideoSDKTest", "onDNSStart " + dnsstartinfo.host);
        }

        @Override
        public void onDnsSuccess(PlayerEvents.DnsSuccessInfo dnssuccessinfo) {
            Logger.info("VideoSDKTest", "onDNSSuccess host:" + dnssuccessinfo.host + " delay:" + dnssuccessinfo.delay + " ip:" + dnssuccessinfo.ip);
            ((VideoTestResult) result).setDnsDelay(dnssuccessinfo.delay);
        }

        @Override
        public void onSendGet(PlayerEvents.SendGetCmdInfo sendgetcmdinfo) {
            Logger.info("VideoSDKTest", "onSendGet");
        }

        @Override
        public void onUrlParseSuccess() {
            Logger.info("VideoSDKTest", "onUrlParseSuccess");
        }

        @Override
        public void onSendGetFailed(PlayerEvents.ErrorInfo errorinfo) {
            Logger.info("VideoSDKTest", "onSendGetFailed, can't be here");
            // HTTP 403 and every other failure map to -9004; only reason 1003 maps to -9005.
            if (errorinfo.httpCode == 403) {
                ((VideoTestResult) result).setErrorCode(-9004);
            } else if (errorinfo.reason == 1003) {
                ((VideoTestResult) result).setErrorCode(-9005);
            } else {
                ((VideoTestResult) result).setErrorCode(-9004);
            }
        }

        @Override
        public void onConnectSuccess() {
            Logger.info("VideoSDKTest", "onConnectSuccess");
        }

        @Override
        public void onInitFailed(PlayerEvents.ErrorInfo errorinfo) {
            String msg = "onInitFailed reason:" + errorinfo.reason;
            msg = msg + " desc:" + errorinfo.desc;
            Logger.info("VideoSDKTest", msg);
            ((VideoTestResult) result).setResultCode(999);
        }

        // The final speed is the average of the collected samples.
        @Override
        public void onPlayFinish() {
            ((VideoTestResult) result).setSpeed(averageSpeed());
            Logger.info("VideoSDKTest", "onPlayFinish");
        }

        @Override
        public void onUrlParseFailed(PlayerEvents.ErrorInfo errorinfo) {
            Logger.info("VideoSDKTest", "onUrlParseFailed " + errorinfo.desc);
            ((VideoTestResult) result).setErrorCode(-9001);
        }

        @Override
        public void onConnectStart() {
            connectStartMs = TimeUtil.now();
            Logger.info("VideoSDKTest", "onConnectStart");
        }

        @Override
        public void onFirstDataArrived() {
            firstDataMs = TimeUtil.now();
            Logger.info("VideoSDKTest", "onFirstDataArrived");
            ((VideoTestResult) result).setFirstDataArrived(true);
        }

        @Override
        public void onReBufferingEnd() {
            Logger.info("VideoSDKTest", "onReBufferingEnd");
        }

        @Override
        public void onReBufferingStart() {
            Logger.info("VideoSDKTest", "onReBufferingStart");
        }

        @Override
        public void onQuit() {
            Logger.info("VideoSDKTest", "onQuit");
            // State 2 ends the polling loop in runTest.
            playState = 2;
        }

        @Override
        public void onUrlParseStart() {
            Logger.info("VideoSDKTest", "onUrlParseStart");
        }
    };

    /**
     * Records the given code and stops the player if one was created; player is read once into a
     * local so the null check and the call see the same object.
     */
    @Override
    protected void stop(int errCode) {
        ((VideoTestResult) result).setResultCode(errCode);
        PlayerBase currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.stopTest();
        }

    }
}

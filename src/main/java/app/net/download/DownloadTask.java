/*
 * Runs one download speed test against a configured URL. A Prober opens the connection and reports
 * DNS, connect and HTTP details, while a Sampler reports speed samples back through the listener
 * callbacks. measure polls until the sampler finishes or stops, the run is cancelled, or about ten
 * seconds pass. It then stops both helpers, classifies the HTTP status, and derives an average
 * speed from the byte count and elapsed time. If the connection fails, the first failed stage
 * decides the error code instead.
 */
package app.net.download;

import app.netutil.Logger;
import app.netutil.TimeUtil;
import app.speed.test.PingListener;
import app.speed.test.ProbeResult;
import app.speed.test.Prober;
import app.speed.test.Sampler;
import app.speed.test.SpeedSample;
import app.net.speed.test.task.BaseTask;
import app.net.speed.test.task.TaskInput;
import app.net.speed.test.task.TestResult;

import android.os.SystemClock;

public class DownloadTask extends BaseTask implements Sampler.SamplerListener, PingListener {
    private Sampler sampler; //采样
    private Prober prober; //探测
    private float maxSpeed = 0f;
    /**
     * The finished and stopped flags are volatile because the listener callbacks set them while
     * measure reads them in its polling loop.
     */
    private volatile boolean stopped = false; //停止
    private int sampleCount = 0; //采样计数
    private float speedSum = 0f; //速率总值
    private volatile boolean finished = false; //试验结束
    private boolean ipv6;

    public DownloadTask(DownloadConfig taskInput) {
        super(taskInput);
        // A configured name ending in "_IPV6" makes the prober use IPv6.
        ipv6 = taskInput.getName().endsWith("_IPV6");
        sampler = new Sampler(16, 500, 0, this);
        prober = new Prober(1, true, ipv6, "", 7, this);
    }

    @Override
    public TestResult execute(TaskInput input) {
        return measure(((DownloadConfig) input));
    }

    public DownloadResult measure(DownloadConfig taskinput) {
        long startTime;
        // Each call creates a new result starting at status 0. The name and URL come from the
        // inherited input.
        result = new DownloadResult();
        ((DownloadResult) result).setFileName(((DownloadConfig) input).getName());
        ((DownloadResult) result).setUrl(((DownloadConfig) input).getUrl());
        ((DownloadResult) result).setStatus(0);
        // If the probe cannot open the URL, the result is marked 999 before any delay is recorded.
        if (!prober.open(((DownloadConfig) input).getUrl())) {
            ((DownloadResult) result).setStatus(999);
            return ((DownloadResult) result);
        }

        ProbeResult probeResult = prober.getResult();
        // On a live connection, a DNS time of 2500 ms or more counts as a DNS timeout (-9001).
        // That case stops the prober and returns with status still 0.
        if (prober.isConnected()) {
            ((DownloadResult) result).setDnsDelay((int) probeResult.getDnsDelay());
            ((DownloadResult) result).setIp(probeResult.getIp());
            //dns超时
            if (((DownloadResult) result).getDnsDelay() >= 2500) {
                ((DownloadResult) result).errorCode = -9001;
                prober.stop(); // 停止探测
                return (DownloadResult) result;
            }
            ((DownloadResult) result).setConnDelay((int) probeResult.getConnDelay());
            // The start time is taken just before sampling begins, so downDelay excludes DNS and
            // connect time.
            startTime = TimeUtil.now();
            sampler.start(); // 开始采速度
            prober.start(); // 开始探测
        } else {
            // The failed-connection path checks stages in order: DNS, TCP connect, then the TLS
            // handshake for https URLs only. The first negative delay picks the code: -9001, -9002
            // or -9005.
            prober.stop(); // 停止探测
            ((DownloadResult) result).setDnsDelay((int) probeResult.getDnsDelay());
            ((DownloadResult) result).setIp(probeResult.getIp());
            if (((DownloadResult) result).getDnsDelay() < 0) {
                ((DownloadResult) result).errorCode = -9001;
                return ((DownloadResult) result);
            }
            ((DownloadResult) result).setConnDelay((int) probeResult.getConnDelay());
            if (((DownloadResult) result).getConnDelay() < 0) {
                ((DownloadResult) result).errorCode = -9002;
                return ((DownloadResult) result);
            }
            if (((DownloadConfig) input).getUrl().startsWith("https://") && probeResult.getHandshakeDelay() < 0) {
                ((DownloadResult) result).errorCode = -9005;
                return ((DownloadResult) result);
            }
            // If every stage reported a non-negative delay, the result is marked 999 with no error
            // code.
            Logger.error("FileDownTask", "connect failed. unknown reason, not upload");
            ((DownloadResult) result).setStatus(999);
            return ((DownloadResult) result);
        }

        Logger.info("FileDownTask", "waiting sampler...");
        // The loop polls every 10 ms. It ends on onFinish or onStop, on cancellation, or once more
        // than 10000 ms have elapsed since the start time.
        while (!finished && !stopped) {
            if (!cancelled) {
                if (SystemClock.elapsedRealtime() - startTime > 10 * 1000) {
                    Logger.info("FileDownTask", "speed timeout");
                    break;
                }
                TimeUtil.sleep(10);
            } else
                break;
        }
        // A cancelled run stops both helpers and returns the partly filled result with no speed.
        if (cancelled) {
            prober.stop(); // 停止探测
            sampler.stop(); // 停止采速
            return (DownloadResult) result;
        }
        // The elapsed time and the byte count are taken before the prober is stopped.
        long downDelay = TimeUtil.now() - startTime;
        ((DownloadResult) result).setTotalBytes((int) prober.getTotalBytes());

        prober.stop(); // 停止探测
        sampler.stop(); // 停止采速

        // record http info
        ((DownloadResult) result).setFirstConnDelay((int) probeResult.getFirstConnDelay());
        ((DownloadResult) result).setDownDelay((int) downDelay);
        ((DownloadResult) result).setRedirectUrl(probeResult.getRedirectUrl());
        ((DownloadResult) result).setRemoteAddress(probeResult.getRemoteAddress());
        ((DownloadResult) result).setStatusCode(probeResult.getStatusCode());

        //未知原因 无法连接
        if (probeResult.getStatusCode() <= 0) {
            ((DownloadResult) result).errorCode = -9003;
            // A status of 0 or less means no HTTP response (-9003). Any other non-200 status gives
            // -9004, or -9009 when the probe recorded a redirect URL.
            return ((DownloadResult) result);
        }
        //返回错误状态码
        if (probeResult.getStatusCode() != 200) {
            ((DownloadResult) result).errorCode = "".equals(((DownloadResult) result).redirectUrl) ? -9004 : -9009;
            return ((DownloadResult) result);
        }

        // record results
        long t = ((DownloadResult) result).getDownDelay();
        ((DownloadResult) result).setIp(probeResult.getConnectedIp());
        // Bytes become megabits and are divided by seconds. For example, 5242880 bytes over 4000
        // ms gives 40 megabits / 4 s = 10 Mbps.
        float avgSpeed = (float) (((DownloadResult) result).getTotalBytes() * 8.0 / 1024.0 / 1024.0 / (t / 1000.0));
        // maxSpeed already holds the peak sample from onSample. It is raised to the average only
        // if the average is higher.
        maxSpeed = maxSpeed < avgSpeed ? avgSpeed : maxSpeed;
        ((DownloadResult) result).setAvgSpeed(avgSpeed);
        ((DownloadResult) result).setMaxSpeed(maxSpeed);
        Logger.info("FileDownTask",
                " dns_delay:" + ((DownloadResult) result).getDnsDelay() +
                        " conn_delay:" + ((DownloadResult) result).getConnDelay() +
                        " conn0_down_delay:" + probeResult.getFirstDownDelay() +
                        " down_delay:" + ((DownloadResult) result).getDownDelay() +
                        " total_bytes:" + ((DownloadResult) result).getTotalBytes() +
                        " avg_speed:" + avgSpeed +
                        " max_speed:" + maxSpeed);
        if (cancelled) {
            return ((DownloadResult) result);
        }

        return (DownloadResult) result;
    }

    @Override
    public void onPreheatSample(SpeedSample sample) {
    }

    @Override
    public void onFinish() {
        // This releases the polling loop in measure.
        finished = true;
    }

    @Override
    public void onSample(SpeedSample sample) {
        // Each sample adds to the running count, sum and peak, and is published as progress.
        sampleCount++;
        float speed = sample.getSpeed();
        speedSum += speed;
        maxSpeed = maxSpeed < speed ? speed : maxSpeed;
        Logger.info("FileDownTask", "publishSampling" + speed);
        publishProgress(sample);
    }

    @Override
    public void onStop() {
        stopped = true;
    }

    @Override
    public long getProgressValue() {
        // Progress comes directly from the prober's own value.
        return prober.getProgressValue();
    }

    @Override
    protected void onAbort(int status) {
        // On abort, the inherited errorCode and the given status are copied onto the current
        // result, if one has been created.
        if (result != null) {
            ((DownloadResult) result).setErrorCode(errorCode);
            ((DownloadResult) result).setStatus(status);
        }
    }

}

/*
 * Runs one transfer direction, download or upload, and measures it. A Prober moves the data while
 * a Sampler polls it on a timer, feeding samples into a SpeedRate that becomes the result.
 * createMonitor must be called before runTest, because runTest uses the monitor without creating
 * it. The task thread waits on the finished flag, which the Sampler's timer thread sets through
 * onFinish.
 */
package app.speed.test;

import android.os.Build;
import android.os.SystemClock;
import app.netutil.Logger;
import app.netutil.TimeUtil;
import app.task.BaseTask;
import app.task.ProgressEvent;
import app.task.TaskInput;
import app.task.TestResult;

public class SpeedUpDownTask extends BaseTask implements Sampler.SamplerListener, PingListener {

    private Sampler sampler = null; //速率采样
    private Prober monitor = null; //传输监控
    private SpeedRate speedInfo = null;
    private boolean download = false;
    /**
     * Volatile because it is written on the timer thread and polled by runTest's thread.
     */
    private volatile boolean finished = false;

    public SpeedUpDownTask(SpeedTestConfig input, boolean download) {
        super(input);
        this.download = download;
        this.speedInfo = new SpeedRate(download);
        sampler = new Sampler(input.getSampleCount(), input.getSampleInterval(), input.getPreheatCount(), this);

    }

    @Override
    protected void setResultCode(int code) {
        // Codes go into speedInfo, so the SpeedRate returned by runTest carries them.
        speedInfo.setResultCode(code);
    }

    @Override
    public void reset() {
    }

    public void createMonitor() {
        SpeedTestConfig input = (SpeedTestConfig) this.input;
        monitor = new Prober(download ? input.getDownloadThreads() : input.getUploadThreads(), download, input.getServer().ipv6, input.getKey(), 5, this);
    }

    @Override
    public TestResult execute(TaskInput input) {
        return runTest((SpeedTestConfig) input);
    }

    public SpeedRate runTest(SpeedTestConfig input) {
        SpeedTestConfig config = (SpeedTestConfig) this.input;
        // 生成测速地址
        String host = config.getServer().host;
        if (config.getServer().ipv6) {
            //是IPV6组网
            host = "[" + host + "]";
        }
        String sub_path = download ? "File(1G).dl" : "/speed/doAnalsLoad.do";
        String url;
        if (download) {
            // Download fetches /speed/File(1G).dl with the current Unix seconds and the key as
            // parameters. Upload targets the fixed /speed/doAnalsLoad.do path.
            url = "http://" + host + ":" + config.getServer().port + "/speed/" +

                    sub_path + "?r=" + (System.currentTimeMillis() / 1000) + "&key=" + config.getKey();
        } else {
            url = "http://" + host + ":" + config.getServer().port + sub_path;
        }

        monitor.setKey(config.getKey());
        // If opening fails or the monitor is not ready, the run ends with 990 when cancelled and
        // 130 otherwise, and sampling never starts.
        if (!monitor.open(url)) {
            monitor.stop();
            speedInfo.setResultCode(cancelled ? 990 : 130);
            return speedInfo;
        }

        if (!monitor.isReady()) {
            monitor.stop();
            speedInfo.setResultCode(cancelled ? 990 : 130);
            return speedInfo;
        }
        //开始采样
        sampler.start();

        monitor.start();
        //等待测试结束
        Logger.info("SpeedUpDownTask", "waiting sampler...");
        long t0 = SystemClock.elapsedRealtime();
        // Polls every 100 ms until onFinish, a cancel, or 20 seconds since the transfers started.
        // A timeout still falls through to the average check below.
        while (!finished) {
            if (cancelled) break;
            if (SystemClock.elapsedRealtime() - t0 > 20000) {
                Logger.info("SpeedUpDownTask", "speed timeout");
                break;
            }
            TimeUtil.sleep(100);
        }
        Logger.info("SpeedUpDownTask", "waiting sampler finish.");
        monitor.stop();
        sampler.stop();
        if (cancelled) {
            return speedInfo;
        }
        double avgSpeed = speedInfo.getAvgSpeed();
        // An average under 0.001 Mbps fails with 137 for download or 138 for upload.
        if (avgSpeed < 0.001) {
            Logger.error("SpeedUpDownTask", "getAvgSpeedAI zero");
            speedInfo.setResultCode(download ? 137 : 138);
            return speedInfo;
        }
        if (!cancelled) speedInfo.setResultCode(0);
        return speedInfo;

    }

    @Override
    public void onPreheatSample(SpeedSample s) {
        // Preheat samples are reported as progress only when runMode is 1, and they are never
        // added to speedInfo.
        if (((SpeedTestConfig) input).getRunMode() == 1) {
            reportProgress((ProgressEvent) s);
        }
    }

    @Override
    public void onSample(SpeedSample s) {
        speedInfo.addSample(s.getSpeed());
        reportProgress((ProgressEvent) s);
    }

    @Override
    public long getBytes() {
        // Called on the Sampler's timer thread. On API 35 and later, payload bytes are scaled up,
        // so 1,000,000 becomes 1,040,000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            return (long) (monitor.getPayloadBytes() * 1.04); // 放大4%
        else
            return monitor.getTrafficBytes();
    }

    @Override
    public void onFinish() {
        finished = true;
    }


}

/*
 * Drives a fixed schedule of throughput samples on a java.util.Timer thread. Each tick pulls a
 * byte count from the listener, turns it into Mbps and hands it back as either a preheat sample or
 * a counted sample. The first preheatCount ticks are preheat, the next sampleTotal ticks are
 * counted, and the last counted tick signals the end through onFinish. Call start once and then
 * stop, because the timer cannot be scheduled again after it is cancelled.
 */
package app.speed.test;

import app.base.util.SpeedFormat;
import app.netutil.Logger;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 采样器
 */
public class Sampler {
    public interface SamplerListener {
        void onPreheatSample(SpeedSample s);

        void onSample(SpeedSample s);

        long getBytes();

        void onFinish();
    }

    private int preheatCount = 4; // 预热次数
    private int sampleCount = 0; // 采样次数
    private int sampleTotal = 0; // 有效采样次数
    private int intervalMs = 500; // 采样间隔时间，ms
    SamplerListener listener = null;
    private long lastBytes = 0; // 上一次采样的字节数
    private long totalBytes = 0; // 总字节传输，包括预热

    private Timer timer = new Timer();

    /***
     * @param sampleCount 采样的有效次数,不包括预热次数
     * @param interval    采样间隔
     * @param listener    采样响应
     */
    public Sampler(int sampleCount, int interval, int preheatCount, SamplerListener listener) {
        this.sampleTotal = sampleCount;
        this.intervalMs = interval;
        this.listener = listener;
        this.preheatCount = preheatCount;
    }

    public void start() {
        timer.schedule(new SampleTask(), intervalMs, intervalMs);
    }

    public void stop() {
        timer.cancel();
    }


    class SampleTask extends TimerTask {
        @Override
        public void run() {
            sampleCount++;
            // With preheat 4 and total 10, ticks 1–4 are preheat and ticks 5–14 are counted. Tick
            // 14 also calls onFinish, and every later tick only calls onFinish again until stop.
            if (sampleCount <= sampleTotal + preheatCount) {
                long bytes = listener.getBytes();
                float speed;
                // After the first nonzero reading, the speed spans two intervals. For example,
                // with 500 ms, a previous 1,000,000 bytes and a current 1,500,000 bytes give
                // calcMbps(2,500,000, 1000).
                if (lastBytes > 0) {
                    speed = SpeedFormat.calcMbps(lastBytes + bytes, intervalMs * 2);
                } else {
                    speed = SpeedFormat.calcMbps(bytes, intervalMs);
                }
                lastBytes = bytes;
                totalBytes += bytes;
                //上报采样信息
                if (sampleCount <= preheatCount) {
                    //预热
                    Logger.info("Sampler", "preheat " + sampleCount + " " + speed);
                    SpeedSample sp = new SpeedSample(speed, bytes, true);
                    listener.onPreheatSample(sp);
                } else {
                    Logger.info("Sampler", (sampleCount - preheatCount) + " " + speed);
                    SpeedSample sp = new SpeedSample(speed, bytes, false);
                    listener.onSample(sp);
                    if (sampleCount >= sampleTotal + preheatCount) {
                        listener.onFinish();
                    }
                }
            } else {
                listener.onFinish();
            }

        }

    }
}

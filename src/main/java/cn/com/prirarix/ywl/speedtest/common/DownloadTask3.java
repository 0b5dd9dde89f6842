/*
 * Measures download throughput on its own thread by starting four DownloadThread readers on one
 * URL and reporting to a Handler. run first polls every 100 ms until any bytes arrive. It fails
 * with CONNECT_TIMEOUT after about ten seconds, or earlier if all readers end. It then samples the
 * summed byte counts every 50 ms, posts a rolling rate every 500 ms as SPEED_TEMP, and after
 * samples readings posts a trimmed average as SPEED_AVG. finishThread ends the loops and signals
 * the readers. setCancelled only relabels messages as CANNEL, and sampling stops at the next 500
 * ms report.
 */
package cn.com.prirarix.ywl.speedtest.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Arrays;

public class DownloadTask3 extends Thread {
    private volatile boolean isCannel = false;
    private String downURL;
    private Handler myHandler;
    private long[] sizeRecord;
    private int[] speedRecord;
    private boolean finished = false;
    private final int samples;
    private final int slides;
    private DownloadThread downloadThread;
    private DownloadThread downloadThread2;
    private DownloadThread downloadThread3;
    private DownloadThread downloadThread4;
    private boolean FourThreadMode = false;
    /**
     * 发送给Handler的消息类型（含取消）
     */
    private static final int SPEED_AVG = 3585;
    private static final int SPEED_TEMP = 3586;
    private static final int ERROR = 3587;
    private static final int CANNEL = 3588;

    /**
     * threadcount scales the run length but not the number of readers, which is always four. With
     * threadcount 4, samples is 80 readings of 50 ms (about 4 s) and slides is 8 rate records of
     * 500 ms each.
     */
    public DownloadTask3(String url, Handler myHandler, int threadcount) {
        this.downURL = url;
        this.myHandler = myHandler;
        this.samples = 20 * threadcount;
        this.slides = 2 * threadcount;
        speedRecord = new int[slides];
        sizeRecord = new long[samples];
        finished = false;
    }

    private String getStackTrace(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos, true);
        e.printStackTrace(pw);
        String eString = baos.toString();
        try {
            baos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return eString;
    }

    @Override
    public void run() {
        try {
            long time;
            long size;
            int index = 0;
            finished = false;
            URL theurl = new URL(downURL);
            //启动四个下载线程分别下载
            downloadThread = new DownloadThread(theurl);
            downloadThread2 = new DownloadThread(theurl);
            downloadThread3 = new DownloadThread(theurl);
            downloadThread4 = new DownloadThread(theurl);
            //开始下载
            downloadThread.start();
            sleep(100);
            downloadThread2.start();
            sleep(100);
            downloadThread3.start();
            sleep(100);
            downloadThread4.start();

            int conncheck = 0;
            long oldsize = 0;
            while (!finished) {
                sleep(100);//100ms检测一次 thread.getDownloadSize()
                conncheck++;
                // Reader sizes are treated as running totals. This sum also becomes the baseline,
                // so bytes read before sampling starts are left out of the first increment.
                oldsize = downloadThread.getDownloadSize() + downloadThread2.getDownloadSize() +
                        downloadThread3.getDownloadSize() + downloadThread4.getDownloadSize();
                boolean connFinish = downloadThread.isFinish() && downloadThread2.isFinish()
                        && downloadThread3.isFinish() && downloadThread4.isFinish();
                // Arriving data is checked before the timeout, so bytes seen on the final check
                // still start sampling.
                if (oldsize != 0) break;
                // More than 100 checks of 100 ms is about 10 s. The loop exits early if every
                // reader has finished without delivering any bytes.
                if (conncheck > 100 || connFinish) {
                    //约10s没有读到数据，或下载线程已全部结束，返回超时错误
                    Bundle b = new Bundle();
                    b.putDouble("SPEED_AVG", 0);
                    b.putString("ERROR_CODE", "CONNECT_TIMEOUT");
                    b.putString("ERROR_MSG", "connect timeout");
                    Message msg = new Message();
                    msg.setTarget(this.myHandler);//指定接收消息的Handler
                    msg.setData(b);
                    // When cancellation is set, every outgoing message uses CANNEL in place of its
                    // normal type and keeps the same bundle.
                    if (isCannel)
                        msg.what = CANNEL;
                    else
                        msg.what = ERROR;
                    msg.sendToTarget();
                    //通知下载线程结束
                    finishThread();
                    return;
                }
            }
            //开始按约50ms的周期采样
            time = System.nanoTime() / (1000 * 1000);
            while (!finished) {
                //扣除上次采样后已经过的时间
                long sleeptime = 50 - (System.nanoTime() / (1000 * 1000) - time);
                //sleep大约50ms
                if (sleeptime > 0)
                    sleep(sleeptime);
                //新的采样时间点
                time = System.nanoTime() / (1000 * 1000);
                //当前已下载的总量
                size = downloadThread.getDownloadSize() + downloadThread2.getDownloadSize() +
                        downloadThread3.getDownloadSize() + downloadThread4.getDownloadSize();
                //增量
                sizeRecord[index] = size - oldsize;
                // Sampling stops after samples readings and signals the readers.
                index++;
                if (index >= samples) {
                    //通知下载线程结束
                    finishThread();
                }
                if (index % 10 == 0) {
                    //每500ms记录一次平均速率
                    int speedtemp = 0;
                    for (int i = 0; i < 10; i++) {
                        speedtemp += sizeRecord[index - 1 - i];
                    }
                    // Ten 50 ms increments cover 500 ms, so doubling the sum gives bytes per
                    // second. Increments totalling 1,310,720 bytes store 2,621,440, which is
                    // reported as 20 Mb after the ×8/1024/1024 conversion.
                    speedRecord[index / 10 - 1] = speedtemp * 2;//speedRecord 保存的是换算到每秒的速率，单位Bytes/s
                    // Averages the newest record with up to four earlier ones. At index 30,
                    // records 2, 1 and 0 are summed, num climbs from 1 to 4, and the decrement
                    // below brings it back to 3, the number of records used.
                    double speedtempall = 0;
                    int num = 1;
                    //取平均值。最近最多5次(2.5s)记录的平均值
                    for (int i = 1; i <= 5; i++) {
                        if ((index / 10 - i) >= 0) {
                            speedtempall += speedRecord[index / 10 - i];
                            ++num;
                        } else break;
                    }
                    if (num == 1) {
                        num = 1;
                    } else {
                        --num;
                    }
                    speedtempall = speedtempall / num;
                    Bundle b = new Bundle();
                    b.putDouble("SPEED_TEMP", speedtempall * 8 / 1024 / 1024);//转化成Mb
                    Message msg = new Message();
                    msg.setTarget(this.myHandler);//指定接收消息的Handler
                    msg.setData(b);
                    if (isCannel)
                        msg.what = CANNEL;
                    else
                        msg.what = SPEED_TEMP;
                    msg.sendToTarget();

                    // Cancellation takes effect only here, at a 500 ms boundary, after the CANNEL
                    // message is sent. The final message below is then also CANNEL.
                    if (isCannel) {
                        finishThread();
                    }
                }
                oldsize = size;
            }

            Bundle b = new Bundle();
            // Reached after samples readings or after cancellation. The average is converted from
            // bytes per second to megabits in the same way as the interim rate.
            double speed_avg = getSpeedAvg();//Bytes/s
            speed_avg = speed_avg * 8 / 1024 / 1024;
            b.putDouble("SPEED_AVG", speed_avg);
            Message msg = new Message();
            msg.setTarget(this.myHandler);
            msg.setData(b);
            if (isCannel)
                msg.what = CANNEL;
            else
                msg.what = SPEED_AVG;
            msg.sendToTarget();

        } catch (Exception e) {
            // Covers a malformed URL and interrupted sleeps. The full stack trace goes to the
            // Handler under ERROR_MSG.
            e.printStackTrace();
            //发生异常，返回下载错误
            Bundle b = new Bundle();
            b.putDouble("SPEED_AVG", 0);
            b.putString("ERROR_CODE", "ERROR");
            String error = getStackTrace(e);
            b.putString("ERROR_MSG", error);
            Message msg = new Message();
            msg.setTarget(this.myHandler);
            msg.setData(b);
            if (isCannel)
                msg.what = CANNEL;
            else
                msg.what = ERROR;
            msg.sendToTarget();
        }
    }

    //计算平均速度
    private double getSpeedAvg() {
        // Sorts speedRecord in place, so the time order of records is lost after this call.
        Arrays.sort(speedRecord);//Arrays.sort(a)升序排列，从小到大
        int speedAllTemp = 0;
        int num = 0;
        //取排序后位于70%~95%区间的样本的平均值
        for (int i = 0; i < slides; i++) {
            // Keeps sorted indices from 0.7·slides up to, but not including, 0.95·slides. With
            // slides 8 that is indices 6 and 7, the two highest rates. The integer division below
            // truncates the mean.
            if (i < slides * 0.7 || i >= slides * 0.95) {
                continue;
            }
            ++num;
            speedAllTemp += speedRecord[i];
        }
        int avg = speedAllTemp / num;
        return avg;
    }

    /**
     * Clears the loop flag and tells each created reader to stop. The null checks skip readers not
     * yet constructed.
     */
    private void finishThread() {
        finished = true;//设置全局变量，终止循环
        //通知下载线程结束
        if (downloadThread != null) {
            downloadThread.setIsFinish();
        }
        if (downloadThread2 != null) {
            downloadThread2.setIsFinish();
        }
        if (downloadThread3 != null) {
            downloadThread3.setIsFinish();
        }
        if (downloadThread4 != null) {
            downloadThread4.setIsFinish();
        }
    }

    /**
     * Only marks messages as CANNEL; the sampling loop acts on it at its next 500 ms report.
     */
    public void setCancelled() {
        isCannel = true;
    }
}

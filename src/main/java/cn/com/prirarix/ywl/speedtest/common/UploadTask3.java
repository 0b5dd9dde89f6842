/*
 * Runs an upload speed test on its own thread, reporting to a Handler through Message objects
 * whose Bundle carries speeds, the URL in use and error details. It starts four UploadThread
 * workers on one URL, then polls every 100 ms until any upload has been measured, switching once
 * to the backup URL after about 80 idle polls. It then samples every 500 ms into speedRecord and
 * sends a rolling average of the last five samples. When slides samples are taken or cancellation
 * is seen, it stops the workers and sends a trimmed average; each poll drains the workers'
 * records, so each speed covers only the time since the previous poll.
 */
package cn.com.prirarix.ywl.speedtest.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//4线程上传
public class UploadTask3 extends Thread {
    //上传线程
    private UploadThread uploadThread;
    /**
     * Together with uploadThread these are replaced as a set by startUploadthreads; getTempSpeed2
     * reads all four, so it may only run after they are started.
     */
    private UploadThread uploadThread2;
    private UploadThread uploadThread3;
    private UploadThread uploadThread4;
    //线程数
    private int threadNum = 4;
    //轮询标志
    private boolean finished = false;
    //上传标准源文件url
    private String upURL;
    /**
     * Tried once, when the primary URL yields no measured upload in the first phase; when null,
     * the timeout is reported at once.
     */
    private String backupUpURL;
    //主线程的handler
    private Handler myHandler;
    //采样点个数
    private final int slides;
    //速度记录
    private double[] speedRecord;
    //速度暂存(Mbps)
    private double preValue;

    List<UploadThread> uploadThreadList = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param upURL
     * @param myHandler  主线程的Handler
     * @param slides     采样点个数
     * @param threadNum
     */

    public UploadTask3(String upURL, String backupUpURL, Handler myHandler, int slides, int threadNum) {
        this.upURL = upURL;
        this.backupUpURL = backupUpURL;
        this.myHandler = myHandler;
        this.threadNum = threadNum;
        // Doubled because the sampling loop takes one sample every 500 ms; speedRecord holds
        // exactly this many entries, e.g. slides 10 gives 20 samples.
        this.slides = slides * 2;
        this.speedRecord = new double[this.slides];
        this.finished = false;

    }

    /**
     * Set once the backup URL has been started; it blocks a second switch and makes later messages
     * report backupUpURL.
     */
    private boolean isRestry = false;
    /**
     * Volatile because setCancelled is called from another thread while run reads it between
     * polls; when set, the next message sent uses what 3588.
     */
    private volatile boolean isCannel = false;

    /**
     * The PrintWriter autoflushes on each printed line, so the whole trace is in the buffer before
     * toString decodes it with the platform charset.
     */
    private String getStackTrace(Exception exception) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(byteArrayOutputStream, true);
        exception.printStackTrace(pw);
        String stackTrace = byteArrayOutputStream.toString();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return stackTrace;
    }

    public void run() {
        uploadthread();
    }

    /**
     * 根据url，创建并开启4个不同缓冲大小的uploadThread
     *
     * @param url
     * @throws MalformedURLException
     */
    private void startUploadthreads(String url) throws MalformedURLException {
        URL upURL = new URL(url);
        //开启上传线程
        uploadThread = new UploadThread(upURL, 32 * 1024);
        uploadThread.start();

        uploadThread2 = new UploadThread(upURL, 64 * 1024);
        uploadThread3 = new UploadThread(upURL, 128 * 1024);
        uploadThread4 = new UploadThread(upURL, 256 * 1024);

        uploadThread2.start();
        uploadThread3.start();
        uploadThread4.start();
    }

    /**
     * 上传主循环，在规定采样间隔内循环，实时计算上传速度
     */
    private void uploadthread() {
        try {
            finished = false;
            preValue = 0;
            startUploadthreads(upURL);
            int counter = 0;
            int sum = 0;
            while (!finished) {
                Thread.sleep(100);
                //如果在8s内无数据流入，停止线程，再访问备用源
                counter++;
                // Nonzero once any worker has completed a request, since preValue starts at 0 and
                // only decays while nothing is measured.
                double speedinit = getTempSpeed2();
                if (speedinit != 0) {
                    break;
                }

                // About 8 s of idle 100 ms polls; the first time, with a backup URL, the current
                // workers are told to stop and four new ones post to the backup.
                if (counter > 80) {
                    if (!isRestry && backupUpURL != null) {
                        finishThreads();
                        startUploadthreads(backupUpURL);
                        isRestry = true;
                        //备用源重新计时
                        counter = 0;
                        continue;
                    } else {
                        // Timeout result: average 0 and code CONNECT_TIMEOUT; the URL entry is
                        // backupUpURL, null when no backup was given.
                        Bundle b = new Bundle();
                        b.putDouble("SPEED_AVG", 0);
                        b.putString("ERROR_CODE", "CONNECT_TIMEOUT");
                        b.putString("ERROR_MSG", "connect timeout");
                        b.putString("URL", backupUpURL);
                        Message msg = new Message();
                        msg.setTarget(myHandler);
                        msg.setData(b);
                        if (isCannel) {//取消
                            msg.what = 3588;
                        } else {
                            msg.what = 3587;
                        }
                        msg.sendToTarget();
                        finishThread();
                        return;
                    }
                }
            }

            while (!finished) {
                Thread.sleep(500);
                //获取上传速度
                double speed = getTempSpeed2();
                // sum indexes this sample and runs from 0 to slides - 1, since the loop ends once
                // sum_index reaches slides.
                speedRecord[sum] = speed;
                double tempAverage = 0.0;
                double count = 0;
                // Averages this sample and up to four before it: at sum 2 it takes indices 2, 1, 0
                // (count 3); from sum 4 on it always takes five, e.g. sum 7 takes 7 down to 3.
                int sum_index = sum + 1;
                for (int i = 1; i <= 5; i++) {
                    if (sum_index - i >= 0) {
                        tempAverage = tempAverage + speedRecord[sum_index - i];
                        count = count + 1;
                    } else {
                        break;
                    }
                }
                count = count == 0 ? 1 : count;
                tempAverage = tempAverage / count;

                //利用bundle封装数据，通过message传递给主线程的Handler
                Bundle b = new Bundle();
                b.putDouble("SPEED_TEMP", tempAverage);
                if (isRestry) {
                    b.putString("URL", backupUpURL);
                } else {
                    b.putString("URL", upURL);
                }
                Message msg = new Message();
                msg.setTarget(myHandler);
                msg.setData(b);
                // On cancellation the workers are stopped and the loop ends, so the average
                // message after it is also sent as 3588.
                if (isCannel) {//取消
                    msg.what = 3588;
                    finishThread();
                } else {
                    msg.what = 3586;
                }
                msg.sendToTarget();


                // The workers are only told to finish; a request in progress on each still runs to
                // its end.
                if (slides == sum_index) {
                    finishThread();
                }
                sum = sum_index;

            }
            Bundle b = new Bundle();
            // getSpeedAvg sorts speedRecord in place, so it must run only after sampling is over.
            b.putDouble("SPEED_AVG", getSpeedAvg());
            if (isRestry) {
                b.putString("URL", backupUpURL);
            } else {
                b.putString("URL", upURL);
            }
            Message msg = new Message();
            msg.setTarget(myHandler);
            msg.setData(b);
            if (isCannel) {//取消
                msg.what = 3588;
            } else {
                msg.what = 3585;
            }
            msg.sendToTarget();

        } catch (Exception e) {
            e.printStackTrace();
            Bundle b = new Bundle();
            b.putDouble("SPEED_AVG", 0);
            b.putString("ERROR_CODE", "ERROR");
            b.putString("ERROR_MSG", getStackTrace(e));
            if (isRestry) {
                b.putString("URL", backupUpURL);
            } else {
                b.putString("URL", upURL);
            }
            Message msg = new Message();
            msg.setTarget(myHandler);
            msg.setData(b);
            if (isCannel) {//取消
                msg.what = 3588;
            } else {
                msg.what = 3587;
            }
            msg.sendToTarget();
        }
    }


    /**
     * 获取所有上传线程的实时上传速度总和
     *
     * @return 返回实时上传速度总和 单位：Mbps
     */
    private double getTempSpeed2() {
        // Each getUploadList call hands over and clears that worker's records, so the sums below
        // cover only requests finished since the previous call.
        List<TempUpload> upload1 = uploadThread.getUploadList();
        List<TempUpload> upload2 = uploadThread2.getUploadList();
        List<TempUpload> upload3 = uploadThread3.getUploadList();
        List<TempUpload> upload4 = uploadThread4.getUploadList();

        int bufferSum = calcSize(upload1, upload2, upload3, upload4);
        long timeSum = 0;
        // With no new records the last speed decays by 10 %, e.g. 20 becomes 18, then 16.2, so the
        // reported speed falls gradually rather than to 0.
        if (0 == bufferSum) {
            preValue = preValue * 0.9;
            return preValue;
        }

        //计算有效上传时间
        timeSum = calcTime(upload1, upload2, upload3, upload4);

        // timeSum is the length in nanoseconds of the union of all records' intervals, so requests
        // overlapping across workers are timed once.
        if (timeSum == 0) {
            preValue = preValue * 0.9;
            return preValue;
        }


        // Bytes times 8 give bits; scaling by 1e9 over nanoseconds gives bits per second, then two
        // divisions by 1024: 1,048,576 bytes over 500,000,000 ns gives 16,777,216 bits/s and a
        // result of 16.
        double value = bufferSum;
        value = value * 8;
        value = 1000000000 * value / timeSum;
        value = value / 1024;
        value = value / 1024;

        preValue = value;
        return value;
    }

    private int calcSize(List<TempUpload> upload1, List<TempUpload> upload2,
                         List<TempUpload> upload3, List<TempUpload> upload4) {
        int sumSize = 0;
        //计算 数据总长度
        for (int i = 0; i < upload1.size(); i++) {
            sumSize += upload1.get(i).size;
        }
        for (int i = 0; i < upload2.size(); i++) {
            sumSize += upload2.get(i).size;
        }
        for (int i = 0; i < upload3.size(); i++) {
            sumSize += upload3.get(i).size;
        }
        for (int i = 0; i < upload4.size(); i++) {
            sumSize += upload4.get(i).size;
        }

        return sumSize;
    }


    /**
     * Merges every start and end point into one array; whenever the count of open intervals
     * returns to 0 it adds that point's distance from the start that opened the group.
     */
    private long calcTime(List<TempUpload> upload1, List<TempUpload> upload2, List<TempUpload> upload3, List<TempUpload> upload4) {
        int pointCount = 0;
        //计算 时间点总数
        pointCount = upload1.size() + upload2.size() + upload3.size() + upload4.size();
        //开始单位，true代表计算开始，false代表计算结束
        pointCount = pointCount * 2;//* 两倍，因为每个区间都要有开始和结束两个点。

        if (pointCount == 0) {
            return 0;
        }

        // Parallel arrays: sumArr holds times and startArr flags starts; addTimeSE fills them in
        // pairs, so index ends at pointCount.
        long[] sumArr = new long[pointCount];
        boolean[] startArr = new boolean[pointCount];

        int index = 0;
        index = addTimeSE(upload1, sumArr, startArr, index);
        index = addTimeSE(upload2, sumArr, startArr, index);
        index = addTimeSE(upload3, sumArr, startArr, index);
        index = addTimeSE(upload4, sumArr, startArr, index);

        //对数组进行排序
        sortTime(sumArr, startArr);

        long sum = 0;
        // Taken after sorting, so it is the earliest start time; each later group resets it.
        long temp = sumArr[0];
        int startCount = 0;//起始单位：1开始 ，-1 结束 ，0 时累加

        // Example: intervals 0-10, 5-20 and 30-40 sort to 0s 5s 10e 20e 30s 40e; the count returns
        // to 0 at 20, adding 20 - 0, and at 40, adding 40 - 30, giving 30.
        for (int i = 0; i < pointCount; i++) {
            if (startArr[i]) {
                if (startCount == 0) {
                    temp = sumArr[i];
                }
                startCount++;
            }
            if (!startArr[i]) {
                startCount--;
            }
            if (startCount == 0) {
                sum = sum + (sumArr[i] - temp);
            }
        }
        return sum;
    }


    /**
     * Bubble sort by time that swaps startArr alongside, keeping each flag with its time; swapping
     * only on strictly smaller times keeps equal times in the order addTimeSE gave them.
     */
    private void sortTime(long array[], boolean startArr[]) {
        boolean flag;
        for (int i = array.length - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (array[j + 1] < array[j]) {
                    long tmp;
                    tmp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = tmp;

                    flag = startArr[j];
                    startArr[j] = startArr[j + 1];
                    startArr[j + 1] = flag;
                }
            }
        }
    }


    /**
     * Writes each record's start then end into the next two slots and returns the index after
     * them; the arrays must hold twice the total record count.
     */
    private int addTimeSE(List<TempUpload> upload, long[] sumArr, boolean[] startArr, int index) {

        for (int i = 0; i < upload.size(); i++) {
            sumArr[index] = upload.get(i).startTime;
            startArr[index] = true;
            index = index + 1;

            sumArr[index] = upload.get(i).endTime;
            startArr[index] = false;
            index = index + 1;
        }

        return index;
    }

    /**
     * 排除采样点中30%偏低的数据，计算平均速度
     *
     * @return double平均速度 单位：Mbps
     */
    private double getSpeedAvg() {
        // Sorts ascending and skips indices below 30 % of slides: with 20 slides, indices 0 to 5
        // are dropped and the mean of the other 14 is returned. Entries never written stay 0.0, so
        // they sort first and are dropped only as far as that cut reaches.
        int k = 0;
        double sum = 0.0;
        Arrays.sort(speedRecord);
        for (int i = 0; i < slides; i++) {
            if (i < slides * 0.3) {
                continue;
            } else {
                k++;
                sum += speedRecord[i];
            }
        }
        return sum / k;
    }

    /**
     * 停止线程，将finished置为true
     */
    private void finishThread() {
        finished = true;
        finishThreads();
    }

    /**
     * Only signals each worker without waiting for it; the null checks let it run before any
     * worker exists.
     */
    private void finishThreads() {
        if (uploadThread != null)
            this.uploadThread.setIsFinish();
        if (uploadThread2 != null)
            this.uploadThread2.setIsFinish();
        if (uploadThread3 != null)
            this.uploadThread3.setIsFinish();
        if (uploadThread4 != null)
            this.uploadThread4.setIsFinish();

    }


    /**
     * Only sets the flag; uploadthread acts on it the next time it checks it.
     */
    public void setCancelled() {
        isCannel = true;
    }


}

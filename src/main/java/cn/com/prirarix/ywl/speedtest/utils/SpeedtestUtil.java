/*
 * Runs network speed measurements for Android callers through one shared instance. The latency
 * test runs on its own thread, times repeated HTTP connects and posts the lowest time to a
 * Handler. The download and upload tests only build and start task objects. Those objects are kept
 * in fields so that destroyTask can cancel whichever tests were started last.
 */
package cn.com.prirarix.ywl.speedtest.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.prirarix.ywl.speedtest.common.DownloadTask3;
import cn.com.prirarix.ywl.speedtest.common.DownloadTask5;
import cn.com.prirarix.ywl.speedtest.common.UploadTask3;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class SpeedtestUtil {

    /**
     * Volatile, so that the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private volatile static SpeedtestUtil instance;

    public static SpeedtestUtil getInstance() {
        if (instance == null) {
            synchronized (SpeedtestUtil.class) {
                if (instance == null) {
                    instance = new SpeedtestUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Each field holds only the latest task of its kind: a new test replaces the reference, and
     * destroyTask cancels only what these fields hold.
     */
    private DownloadTask3 downloadTask3 = null;
    private DownloadTask5 downloadTask5 = null;
    private UploadTask3 uploadTask3 = null;


    /**
     * Reports its result through latencyHandler: SUCCESS true with MIN_PING as a string, or
     * SUCCESS false if an exception escapes the loop.
     */
    public void latencyTest(final String url, final boolean isLocal, final Handler latencyHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Long> pingArray = new ArrayList<Long>();
                String latencyUrl = url;
                try {
                    // The loop runs for i from 1 to 11, so there are eleven attempts.
                    for (int i = 1; i < 12; i++) {  //做11次ping
                        // The random value lies between 111111111 and 211111110, so each request
                        // URL is new and is not served from a cache.
                        int rand = (new Random()).nextInt(99999999) + 111111111;
                        // The URL is cut just after its last slash. For a URL ending in /dir/file,
                        // the request goes to /dir/latency.txt?x=rand, or to /dir/?x=rand when
                        // isLocal is set. The second cut changes nothing because urlPath already
                        // ends in a slash, so reusing latencyUrl keeps the same directory on every
                        // pass.
                        String urlPath = latencyUrl.substring(0, latencyUrl.lastIndexOf("/") + 1);
                        if (!isLocal) {
                            latencyUrl = urlPath.substring(0, urlPath.lastIndexOf("/") + 1) + "latency.txt?x=" + rand;
                        } else {
                            latencyUrl = urlPath.substring(0, urlPath.lastIndexOf("/") + 1) + "?x=" + rand;
                        }
                        long ping = ping(latencyUrl);
                        // Times under 10 ms are dropped, and that includes the -1 that ping
                        // returns on failure.
                        if (ping >= 10) {
                            pingArray.add(ping);
                        }
                    }

                    // Keeps the smallest kept time. For example, times of 8, 35 and 22 give 22,
                    // because 8 was dropped.
                    Long respTime = Long.MAX_VALUE;
                    for (Long resp : pingArray) {
                        if (respTime>resp){
                            respTime = resp;
                        }
                    }

                    // When every attempt was dropped, the reported value falls back to 20 instead
                    // of Long.MAX_VALUE.
                    if (pingArray.size()==0){
                        respTime = 20L;
                    }


                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SUCCESS", true);
                    bundle.putString("MIN_PING", String.valueOf(respTime));
                    Message msg = new Message();
                    msg.setTarget(latencyHandler);
                    msg.setData(bundle);
                    msg.sendToTarget();
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SUCCESS", false);
                    Message msg = new Message();
                    msg.setTarget(latencyHandler);
                    msg.setData(bundle);
                    msg.sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //做ping测试用
    private long ping(String ping_url) throws IOException {
        // Stays -1 if opening or connecting throws, because the exception is caught here and not
        // passed on.
        long resp = -1l;
        // 设置ping的URL
        try {
            HttpURLConnection hpCon = (HttpURLConnection) new URL(ping_url.trim()).openConnection();
            hpCon.setUseCaches(false);
            hpCon.setConnectTimeout(10000);
            // Only connect() is timed, and no response body is read. The result is the time to set
            // up the connection, in milliseconds.
            hpCon.setDoInput(false);
            // 检测URL的连接开始时间
            long preTime = System.currentTimeMillis();
            // 创建连接
            hpCon.connect();
            // 检测URL的连接结束时间
            long nextTime = System.currentTimeMillis();
            resp = nextTime - preTime;
            hpCon.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }


    /**
     * 多线程下载速度测试
     *
     * @param primaryUrl 主url
     * @param backupUrl  备用url
     * @param handler    消息处理handler
     */
    public void downloadTestMultithread(String primaryUrl, String backupUrl, Handler handler, int downThreadCount, int destPiece) {
        // Replaces any earlier download task reference without cancelling it first.
        downloadTask5 = new DownloadTask5(primaryUrl, backupUrl, handler, downThreadCount, destPiece);
        downloadTask5.start();
    }

    /**
     * 多线程下载速度测试
     *
     * @param url     测速url，会附加随机数
     * @param handler 消息处理handler
     */
    public void downloadTestLocal(String url, Handler handler, int downThreadCount) {
        // Adds a random query value, as in latencyTest, so that the download is not cached.
        int rand = (new Random()).nextInt(99999999) + 111111111;
        String randUrl = null;
        randUrl = url + "?x=" + rand;
        downloadTask3 = new DownloadTask3(randUrl, handler, downThreadCount);
        downloadTask3.start();
    }


    /**
     * 多线程上传速度测试
     *
     * @param primaryUrl 主url，会附加时间戳
     * @param backupUrl  备用url，非空时会附加时间戳
     * @param handler    消息处理handler
     */
    public void uploadTestMultithread(String primaryUrl, String backupUrl, Handler handler, int upThreadCount, int destPiece) {
        // Adds the current time in milliseconds as the query value. A null or empty backupUrl is
        // passed on as null.
        String randUrl = primaryUrl + "?x=" + System.currentTimeMillis();
        String backRandUrl = null;
        if (backupUrl != null && backupUrl.length() > 0) {
            backRandUrl = backupUrl + "?x=" + System.currentTimeMillis();
        }
        uploadTask3 = new UploadTask3(randUrl, backRandUrl, handler, upThreadCount, destPiece);
        uploadTask3.start();
    }


    /**
     * Only sets the cancel flag on each task that was created. A task type that never started is
     * skipped because its field is still null.
     */
    public void destroyTask() {
        if (downloadTask3 != null) {
            downloadTask3.setCancelled();
        }
        if (downloadTask5 != null) {
            downloadTask5.setCancelled();
        }
        if (uploadTask3 != null) {
            uploadTask3.setCancelled();
        }
    }


}

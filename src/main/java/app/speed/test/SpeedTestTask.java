/*
 * Runs a complete speed test against one server in a fixed order. The steps are an optional ping,
 * a validation request that stores a key in the shared config, an optional download, an optional
 * upload, a final code taken from the sub-results, and a closing request that carries the key. The
 * constructor tunes the shared config's sample rate and thread counts before the transfers read
 * the thread counts in createMonitor. The cancelled flag is checked between steps, so a cancel
 * returns a partial SpeedResult early.
 */
package app.speed.test;

import app.base.util.AppInfo;
import app.netutil.HttpUtil;
import app.netutil.Logger;
import app.speed.ping.PingStats;
import app.speed.ping.PingTask;
import app.task.BaseTask;
import app.task.TaskInput;
import app.task.TestResult;
import com.caict.speed.api.Jni;

/*////////////////////////////////////////////////////////////////////////
// 网络测速引擎
/////////////////////////////////////////////////////////////////////////**/
public class SpeedTestTask extends BaseTask {
    private PingTask pingTest; //PingTest ping任务
    private SpeedUpDownTask downloadTask; //下载测试
    private SpeedUpDownTask uploadTask; //上传测试

    public SpeedTestTask(SpeedTestConfig input, PingTask pingTask, SpeedUpDownTask downloadTask, SpeedUpDownTask uploadTask) {
        super(input);
        this.pingTest = pingTask;
        this.downloadTask = downloadTask;
        this.uploadTask = uploadTask;
        adjustSampleRate();
        adjustThreads();
    }

    /*//////////////////////////////////////////////////////////////
    // 调用防刷接口，为安全验证
    /////////////////////////////////////////////////////////////*/
    private int requestValidation(boolean start) {
        SpeedTestConfig input = (SpeedTestConfig) this.input;
        // Only serverType 0 is validated. Every other server counts as passing and keeps whatever
        // key the config already has.
        if (input.getServer().serverType != 0) return 0;
        String start_flag = String.valueOf(start);
        String host = input.getServer().host;//域名
        if (input.getServer().ipv6) {
            host = "[" + host + "]";//IPV6组网的IP地址，需要用[ip]表示
        }
        // Unix time in seconds, sent both as a query parameter and inside the token input.
        String time = "" + System.currentTimeMillis() / 1000;
        String url = String.format("http://%s:%s/speed/dovalid?key=%s&flag=%s&bandwidth=%d&model=%s&imei=%s&time=%s&app=%s&token=%s&pkg=%s",
                host, input.getServer().port, "", start_flag, (int) input.getBandwidth(), "Android", input.getImei(), time,
                input.getAppName(),
                Jni.b(String.format("%s,%s,%s,%s,%d,%s", "", input.getImei(), "Android", time, (int) input.getBandwidth(),
                        input.getAppName())), AppInfo.appContext.getPackageName());
        HttpUtil.HttpResult ret = null;
        int tryCount = 0;
        // Makes up to three GETs with a 3000 ms timeout each. The loop stops at the first reply
        // without a transport error, so ret is non-null afterwards.
        while (tryCount < 3) {
            Logger.info("SpeedTestTask", "enqueue try " + tryCount);
            ret = HttpUtil.getWithHeaders(url, null, 3000);
            if (!ret.hasError) break;
            tryCount++;
        }
        if (ret.hasError) return 130;
        if (ret.reply.equals("")) return 131;
        // The prefix checks map rejected replies to distinct codes 132–134. Any other non-empty
        // reply is accepted, and its first two characters are dropped to form the key used by the
        // later URLs.
        if (ret.reply.startsWith("0")) return 132;
        if (ret.reply.startsWith("2")) return 133;
        if (ret.reply.startsWith("-1")) return 134;
        input.setKey(ret.reply.substring(2));
        return 0;
    }

    /*///////////////////////////////////////////////////////////////
    //  检测域名是否可达
    //////////////////////////////////////////////////////////////*/
    private int checkReachable() {
        SpeedTestConfig input = (SpeedTestConfig) this.input;
        if (input.getServer().serverType != 0) return 0;
        String host = input.getServer().host;//域名
        if (input.getServer().ipv6) {
            host = "[" + host + "]";//IPV6组网的IP地址，需要用[ip]表示
        }
        String url = String.format("http://%s:%s/speed/dovalid?key=%s", host, input.getServer().port, input.getKey());
        // Sends the key obtained by requestValidation. runTest only logs the return value, so it
        // never changes the result code.
        HttpUtil.HttpResult ret = HttpUtil.postData(url, "");
        if (ret.hasError) return 130;
        if (ret.replyCode != 200) return 131;
        return 0;
    }

    /*//////////////////////////////////////////////////////////////
    // 检查线程数:
    // 未指定上下行线程数时，根据网络类型进行调整
    /////////////////////////////////////////////////////////////*/
    private void adjustThreads() {
        SpeedTestConfig input = (SpeedTestConfig) this.input;
        // Both counts are overwritten when either one is zero: netClass 5 gives 16 down and 6 up,
        // netClass 4 gives 10 and 4, and anything else gives 8 and 4.
        if(input.getDownloadThreads()!=0&&
                input.getUploadThreads()!= 0) return;
        int upThreads = 4;
        switch (input.getNetClass()) {
            case 4:
                input.setDownloadThreads(10);
                break;
            case 5:
                input.setDownloadThreads(16);
                upThreads = 6;
                break;
            default:
                input.setDownloadThreads(8);
                break;
        }
        input.setUploadThreads(upThreads);
        Logger.info("SpeedTestTask", " netClass: " + input.getNetClass() + " down_thread:" + input.getDownloadThreads() + " up_thread:" + input.getUploadThreads());
    }

    @Override
    public TestResult execute(TaskInput input) {
        return runTest((SpeedTestConfig) input);
    }

    public SpeedResult runTest(SpeedTestConfig input) {
        //Step 0: 初始化 TestResult
        SpeedResult result = new SpeedResult();
        result.setServer(input.getServer());
        //Step1: ping
        if (pingTest != null) {
            Logger.info("SpeedTestTask", "ping");
            // Runs the ping synchronously, and its stats replace the default PingStats in the
            // result.
            pingTest.call();
            result.setPingTest((PingStats) pingTest.getResult());
        }
        if (cancelled) {
            result.setResultCode(resultCode);
            return result;
        }
        //Step2: 调用防刷接口
        int val = requestValidation(true);
        // A validation failure ends the run with a code from 130–134 before any transfer starts,
        // and the closing request is skipped.
        if (val != 0) {
            result.setResultCode(val);
            return result;
        }
        if (cancelled) {
            result.setResultCode(resultCode);
            return result;
        }
        //Step3 网络速率测试
        try {
            //下载测试
            if (downloadTask != null) {
                Logger.info("SpeedTestTask", "download");
                // A fresh monitor is built here, after validation, so it picks up the stored key
                // and the thread counts set in the constructor.
                downloadTask.createMonitor();
                downloadTask.call();
                result.setDownloadSpeed((SpeedRate) downloadTask.getResult());
            }
            if (cancelled) {
                result.setResultCode(resultCode);
                return result;
            }
            //上传测试
            if (uploadTask != null) {
                Logger.info("SpeedTestTask", "upload");
                uploadTask.createMonitor();
                uploadTask.call();
                result.setUploadSpeed((SpeedRate) uploadTask.getResult());
            }
        } catch (Exception e) {
            // An exception in the download skips the upload, and in either case the run is marked
            // 999.
            Logger.error("SpeedTestTask", e);
            result.setResultCode(999);
        }
        //Step4 判定测试结果是否符合预期
        // A transfer that threw keeps 999; otherwise the sub-results decide the code.
        if (cancelled) {
            // Cancellation overrides any earlier code, including 999.
            result.setResultCode(990);
            return result;
        } else if (result.getResultCode() != 999) {
            int errorCode = 0;
            // Download errors take precedence: if both transfers failed, the download's code is
            // reported.
            if (result.getDownloadSpeed().getResultCode() == 0 && result.getUploadSpeed().getResultCode() == 0) {
                errorCode = 0;
            } else if (result.getDownloadSpeed().getResultCode() != 0) {
                errorCode = result.getDownloadSpeed().getResultCode();
            } else if (result.getUploadSpeed().getResultCode() != 0) {
                errorCode = result.getUploadSpeed().getResultCode();
            }
            result.setResultCode(errorCode);
        }
        //Step 5 安全验证
        val = checkReachable();
        Logger.info("SpeedTestTask", "dequeue=" + val);
        return result;
    }

    @Override
    protected void setResultCode(int code) {
        // Both transfer tasks must be non-null here, since the code is forwarded to each before
        // being stored.
        downloadTask.cancel(code);
        uploadTask.cancel(code);
        resultCode = code;
    }

    /***
     * 根据网络制式调整采样频率
     */
    public void adjustSampleRate() {
        SpeedTestConfig input = (SpeedTestConfig) this.input;
        // netClass 9 fixes the rate at 200 regardless of network type. Otherwise, types 139, 13,
        // 18 and 19 get 150, type 20 gets 300, and all others get 50.
        if (input.getNetClass() == 9)
            input.setSampleRate(200);
        else
            switch (input.getNetworkType()) {
                case 139:
                case 13:
                case 18:
                case 19:
                    input.setSampleRate(150);
                    break;
                case 20:
                    input.setSampleRate(300);
                    break;
                default:
                    input.setSampleRate(50);
            }

    }


}

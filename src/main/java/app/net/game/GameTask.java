/*
 * Finds the lowest-latency server for a game and reports its ping statistics. First it resolves
 * every configured host, timing each DNS lookup and keeping only the hosts that returned an
 * address. It then sends 3 pings to each kept host, picks the one with the lowest positive
 * average, and runs 10 pings on it for the final statistics. Progress is reported at up to 30
 * during resolution, up to 80 during selection, and 100 at the end.
 */
package app.net.game;

import app.netutil.Logger;
import app.netutil.TimeUtil;
import app.net.speed.common.util.DnsUtil;
import app.net.speed.test.item.ping.PingStats;
import app.net.speed.test.item.ping.PingUtil;
import app.net.speed.test.task.BaseTask;
import app.net.speed.test.task.ProgressEvent;
import app.net.speed.test.task.TaskInput;
import app.net.speed.test.task.TestResult;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GameTask extends BaseTask {
    private Context context;

    private void reportProgress(int progress) {
        ProgressEvent event = new ProgressEvent();
        event.setProgress(progress);
        publishProgress(event);
    }

    public GameTask(Context context, GameConfig taskInput) {
        super(taskInput);
        this.context = context;
    }

    @Override
    public TestResult execute(TaskInput input) {
        return measure((GameConfig) input);
    }

    public GameResult measure(GameConfig taskinfo) {
        result = new GameResult();
        String[] servernames = taskinfo.getServers();
        GameResult tempresult;
        List<GameResult> candidates = new ArrayList<>();
        // Each configured host gets its own GameResult carrying the game name, host and source IP.
        for (int i = 0; i < servernames.length; i++) {
            tempresult = new GameResult();
            tempresult.setGameName(taskinfo.getName());
            tempresult.setDelay(taskinfo.getDelay());
            tempresult.setServerHost(servernames[i]);
            tempresult.setSourceIp(taskinfo.getSourceIp());
            //解析服务器地址dns时长
            long t0 = TimeUtil.now();
            String ip = DnsUtil.resolve(tempresult.getServerHost(),
                    taskinfo.getName().endsWith("IPV6"));
            Logger.info("GameTask", "servername: " + tempresult.getServerHost() + " ip: " + ip);
            long t1 = TimeUtil.now();
            // If the clock did not advance, the DNS time is clamped to 0.
            long delay = (t1 > t0) ? t1 - t0 : 0;
            tempresult.setResolvedIp(ip);
            // The measured DNS time replaces the configured delay that was set above.
            tempresult.setDelay((int) delay);
            // Only servers that resolved to an address go on to be pinged.
            if (ip != null && !ip.isEmpty())
                candidates.add(tempresult);
            // The first host's result is the default, so failures are reported on it even when it
            // did not resolve.
            if (i == 0) {
                result = tempresult;
            }
            // With 4 hosts, finishing the second one reports (2/4)*30 = 15.
            reportProgress((int) ((i + 1.0) / servernames.length * 30));
        }
        // If no host resolved, the result is error -9001 with status 999.
        if (candidates.isEmpty()) {
            ((GameResult) result).setErrorCode(-9001);
            ((GameResult) result).setStatus(999);
            return (GameResult) result;
        } else {
            if (cancelled)
                return (GameResult) result;
        }
        // 多次试验找出最优ip
        float minAvgDelay = 9999;
        // Averages of 9999 ms or more can never be selected. bestUpdates stays at -1 until some
        // host has a positive average.
        double counter = 0;
        // stays -1 while no server has a valid ping
        int bestUpdates = -1;
        for (GameResult info : candidates) {
            info.setPingStats(PingUtil.ping(context, info.getResolvedIp(), 3, 140,
                    taskinfo.getName().endsWith("IPV6"), false, false, 0));
            counter += 1.0;
            // Progress runs from just above 0 to 80 across the candidates, for example 40 after 1
            // of 2.
            reportProgress((int) (counter / candidates.size() * 80));
            if (info.getPingStats() != null) {
                // Only a strictly lower positive average replaces the current best, so ties keep
                // the earlier host.
                if (info.getPingStats().getAvgDelay() > 0
                        && info.getPingStats().getAvgDelay() < minAvgDelay) {
                    minAvgDelay = info.getPingStats().getAvgDelay();
                    bestUpdates++;
                    result = info;
                }
            }
        }
        // If no candidate produced a usable average, the result is error -9009 with status 999.
        if (bestUpdates == -1) {
            ((GameResult) result).setErrorCode(-9009);
            ((GameResult) result).setStatus(999);
            return (GameResult) result;
        } else {
            if (cancelled)
                return (GameResult) result;
        }
        //连续十次试验输出结果
        PingStats pingStats = PingUtil.ping(context, ((GameResult) result).getResolvedIp(), 10, 140,
                taskinfo.getName().endsWith("IPV6"), false, false, 0);
        // Progress jumps straight to 100 once the final 10 pings return.
        reportProgress(100);
        // Null final statistics give error -9009 and status 999. A cancelled run keeps the 3-ping
        // statistics.
        if (pingStats != null) {
            if (cancelled)
                return (GameResult) result;
            ((GameResult) result).setPingStats(pingStats);
        } else {
            ((GameResult) result).setErrorCode(-9009);
            ((GameResult) result).setStatus(999);
        }

        return (GameResult) result;
    }

    @Override
    protected void onAbort(int status) {
        // On abort, the inherited errorCode and the given status are copied onto the current
        // result.
        if (result != null) {
            ((GameResult) result).setErrorCode(errorCode);
            ((GameResult) result).setStatus(status);
        }
    }
}

/*
 * Holds one speed test's outcome (server, ping statistics and the download and upload rates) and
 * builds display text from them. The summary and the detail defer to the base class whenever it
 * returns non-empty text. Otherwise they format the stored rates to two decimals. The server must
 * be set before getDetail or getTitle is called, since both read its name.
 */
package app.speed.test;

import app.base.model.ServerInfo;
import app.speed.ping.PingStats;
import app.task.TestResult;

public class SpeedResult extends TestResult {
    private ServerInfo server; //服务器
    /**
     * These defaults keep the getters non-null when a step is skipped or the run ends early.
     */
    private PingStats pingTest = new PingStats(); //pingtest
    private SpeedRate downloadSpeed = new SpeedRate(true);  //下载测试
    private SpeedRate uploadSpeed = new SpeedRate(false); //上传测试
    private String taskName = "";
    private float avgSpeed = 0.0f;

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public SpeedResult() {
        super();
    }

    public void setServer(ServerInfo server) {
        this.server = server;
    }

    public void setPingTest(PingStats pingTest) {
        this.pingTest = pingTest;
    }

    public void setDownloadSpeed(SpeedRate downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setUploadSpeed(SpeedRate uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    @Override
    public String getSummary() {
        String baseSummary = super.getSummary();
        // An empty base summary falls through to the download average, so 12.3 becomes
        // "12.30Mbps".
        if (!baseSummary.isEmpty()) return baseSummary;
        return String.format("%.2f", downloadSpeed.getAvgSpeed()) + "Mbps";
    }

    @Override
    public String getDetail() {
        String baseDetail = super.getDetail();
        if (!baseDetail.isEmpty()) return " 服务器:" + server.name + "\n" + baseDetail;
        String s = "";
        // A non-empty taskName selects the single-rate layout. It copies the download average into
        // avgSpeed and clears taskName, so the next call prints the full server, ping and rate
        // layout.
        if (!taskName.equals("")) {            //任务测试
            setAvgSpeed(downloadSpeed.getAvgSpeed());
            s += " 下载名称:" + taskName + "\n";
            s += "平均速率:" + this.getAvgSpeed() + "Mbps\n";
            taskName = "";
        } else {//普通测试
            s += "服务器:" + server.name + "\n";
            s += "PING时延:" + String.format("%.2f", this.pingTest.getAvgPing()) + "ms" + "\n";
            s += "抖动时延:" + this.pingTest.getJitter() + "ms" + "\n";
            s += "下行速率:" + String.format("%.2f", this.downloadSpeed.getAvgSpeed()) + "Mbps\n";
            s += "上行速率:" + String.format("%.2f", this.uploadSpeed.getAvgSpeed()) + "Mbps";

        }
        return s;
    }

    @Override
    public String getTitle() {
        // Any nonzero result code marks the title as invalid.
        if (getResultCode() != 0) {
            return "" + server.name + "(无效)";
        } else {
            return server.name;
        }
    }

    @Override
    public int getTestType() {
        return 5;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public SpeedRate getDownloadSpeed() {
        return downloadSpeed;
    }

    public PingStats getPingTest() {
        return pingTest;
    }

    public ServerInfo getServer() {
        return server;
    }

    public SpeedRate getUploadSpeed() {
        return uploadSpeed;
    }
}

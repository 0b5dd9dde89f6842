/*
 * Holds the outcome of one game-server latency test and formats it for display. GameTask fills in
 * the server host, resolved address, DNS time and ping statistics. The title, value and detail
 * methods turn these into text, deferring to the TestResult superclass text when it is non-empty.
 * getQualityLevel grades the average ping delay.
 */
package app.net.game;

import app.net.speed.test.item.ping.PingStats;
import app.net.speed.test.task.TestResult;

public class GameResult extends TestResult {
    private String gameName;
    private String serverHost;
    private String resolvedIp;
    private String sourceIp;
    private int delay;
    private int errorCode = 0;
    /**
     * pingStats starts as an empty PingStats, so the text and quality methods have statistics to
     * read before any ping result is stored.
     */
    private PingStats pingStats = new PingStats();


    GameResult() {

    }

    public void setPingStats(PingStats pingStats) {
        this.pingStats = pingStats;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setResolvedIp(String resolvedIp) {
        this.resolvedIp = resolvedIp;
    }

    @Override
    public String getValueText() {
        String result = super.getValueText();
        if (!result.isEmpty())
            return result;
        // The fallback value is the average ping delay with two decimals, for example "23.46ms".
        return String.format("%.2f", getPingStats().getAvgDelay()) + "ms";
    }

    @Override
    public String getDetailText() {
        String result = super.getDetailText();
        // Superclass detail text replaces the statistics but keeps the game name line in front.
        if (!result.isEmpty())
            return " 游戏名称:" + getGameName() + "\n" + result;

        return
                " 游戏名称: " + getGameName() + "\n" +
                        "丢包率: " + getPingStats().getLossRate() + "%\n" +
                        "平均时延: " + String.format("%.2f", getPingStats().getAvgDelay()) + " ms\n" +
                        "最小时延: " + String.format("%.2f", getPingStats().getMinDelay()) + " ms\n" +
                        "最大时延: " + String.format("%.2f", getPingStats().getMaxDelay()) + " ms\n" +
                        "时延抖动: " + String.format("%.2f", getPingStats().getJitter()) + " ms";
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    @Override
    public String getTitle() {
        // Any non-zero status marks the title with the invalid suffix.
        if (getStatus() != 0)
            return getGameName() + "(无效)";
        return getGameName();
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    @Override
    public int getType() {
        return 35;
    }

    public int getDelay() {
        return this.delay;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getGameName() {
        return gameName;
    }

    public PingStats getPingStats() {
        return pingStats;
    }

    public float getQualityLevel() {
        // Grades are 1 for an average of 60 ms or more, 2 for 35 to under 60, and 3 below 35, so
        // 40 ms gives 2. An average of 0 also gives 3.
        if (pingStats.getAvgDelay() >= 60)
            return 1;
        else if (pingStats.getAvgDelay() >= 35)
            return 2;
        else
            return 3;
    }

    public String getResolvedIp() {
        return resolvedIp;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getSourceIp() {
        return sourceIp;
    }
}

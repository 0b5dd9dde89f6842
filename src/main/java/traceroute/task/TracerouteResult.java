/*
 * Result of a traceroute run turned into display text: a title and detail showing either the error
 * description or the hop count, plus a log and a route string.
 */
package traceroute.task;

import app.netutil.NetErrors;
import app.speed.core.TestResult;

public class TracerouteResult extends TestResult {

    private String url = "";
    private String target;
    private int hopCount = 0;
    private StringBuilder log = new StringBuilder();
    private StringBuilder route = new StringBuilder();

    /**
     * With a nonzero error code both title and detail show the NetErrors description instead of
     * the hop count.
     */
    public String getTitle() {
        if (getErrorCode() != 0) {
            return NetErrors.describe(getErrorCode());
        }

        return getHopCount() + "跳";
    }


    public String getDetail() {
        if (getErrorCode() != 0) {
            return "URL:" + getUrl() +"\n" + NetErrors.describe(getErrorCode());
        }

        StringBuilder sb = new StringBuilder();
        sb.append("URL: ").append(getUrl()).append("\n");
        sb.append("跳数: ").append(getHopCount()).append("跳");

        return sb.toString();
    }

    @Override
    public String getSummary() {
        // Falls back to the URL when the inherited summary is empty.
        String summary =  super.getSummary();
        if (summary.isEmpty()) {
            summary = getUrl();
        }
        return summary;
    }

    public int getType() {
        return 6;
    }

    public String getLog() {
        return log.toString();
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public int getHopCount() {
        return hopCount;
    }


    /**
     * A trailing "||" separator is dropped, so a route of "a||b||" comes back as "a||b".
     */
    public String getRoute() {
        String routeStr = route.toString();
        if (routeStr.endsWith("||")) {
            return routeStr.substring(0, routeStr.length() - 2);
        }

        return routeStr;
    }


    public String toString() {
        return getLog();
    }
}

/*
 * Asks the server-list endpoint for candidates near the device, parses the JSON reply into
 * ServerInfo objects, pings them in list order and keeps the first that answers well. The query is
 * built from the ServerMatchConfig passed to run, which is cast from the generic TaskInput. The
 * raw reply and the chosen server are both stored through ContextHolder, and each failure comes
 * back as a MatchResult carrying only an error code.
 */
package speedtest.serverselect;

import app.netutil.ApiConfig;
import app.netutil.DnsUtil;
import app.netutil.HttpUtil;
import app.netutil.Logger;
import app.netutil.PortUtil;
import app.netutil.ServerInfo;
import app.speed.core.BaseTask;
import app.speed.core.TaskInput;
import app.speed.core.TestResult;
import app.speed.ping.PingStats;
import app.speed.ping.PingUtil;
import app.util.ContextHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerMatchTask extends BaseTask {

    public ServerMatchTask(ServerMatchConfig config) {
        super(config);
    }

    @Override
    public TestResult run(TaskInput input) {
        return findFastestServer((ServerMatchConfig) input);
    }


    /**
     * Returns code 121 when the request itself fails, 122 for a non-200 status, unparsable JSON or
     * an empty list, and otherwise 0 with a server.
     */
    public MatchResult findFastestServer(ServerMatchConfig config) {
        MatchResult result = new MatchResult();
        String requestUrl = ApiConfig.serverListUrl + "?ip=" + config.getIp();
        try{
          // Network type 2 is sent as 4 and every other type as 5.
          requestUrl += "&network=" + (config.getNetworkType() == 2 ? 4 : 5);
          // Free-text fields are URL-encoded; UTF-8 is a charset every Java runtime must support,
          // so the catch below is not expected to run.
          requestUrl += "&province=" + URLEncoder.encode(config.getProvince(), "UTF-8");
          requestUrl += "&city=" + URLEncoder.encode(config.getCity(), "UTF-8");
          requestUrl += "&wifioper=" + URLEncoder.encode(config.getWifiOperator(), "UTF-8");
          requestUrl += "&mobileoperid=" + config.getMobileOperId();
          requestUrl += "&ipv6=" + (config.isIpv6() ? 1 : 0);
          requestUrl += "&model=" + "Android";
          requestUrl += "&pkg=" + ContextHolder.context.getPackageName();
        } catch (UnsupportedEncodingException e) {
            Logger.info("ServerMatchTask", "can't be here");
            Logger.exception("ServerMatchTask", e);
        }

        HttpUtil.HttpResult httpResult = HttpUtil.get(requestUrl);
        if (httpResult.hasError) {
            result.setCode(121);
            return result;
        }

        if (httpResult.replyCode != 200) {
            result.setCode(122);
            return result;
        }

        // The raw reply is saved before parsing, so it is stored even when the JSON later proves
        // invalid.
        ContextHolder.saveServerList(ContextHolder.context, httpResult.reply);

        List<ServerInfo> serverList = new ArrayList<ServerInfo>();
        try {
            JSONArray array = new JSONArray(httpResult.reply);
            for (int i = 0; i < array.length(); i++) {
                // Each element needs all six string keys; with org.json a missing key throws
                // JSONException and the whole list fails with 122.
                JSONObject obj = (JSONObject) array.get(i);
                ServerInfo server = new ServerInfo();
                server.hostId = obj.getString("hostid");
                server.provinceName = obj.getString("pname");
                server.city = obj.getString("city");
                server.port = obj.getString("port");
                server.hostName = obj.getString("hostname");
                server.hostIp = obj.getString("hostip");
                server.ipNum = DnsUtil.ipToLong(server.hostIp);

                serverList.add(server);
            }
        } catch (JSONException e) {
            Logger.exception("ServerMatchTask", e);
            result.setCode(122);
            return result;
        }

        if (serverList.isEmpty()) {
            Logger.error("ServerMatchTask", "server_list empty exception");
            result.setCode(122);
            return result;
        }

        // If no server passes the ping check, the first server in the list is kept, so a non-empty
        // list always ends with code 0.
        ServerInfo bestServer = serverList.get(0);
        int serverCount = serverList.size();
        for (int i = 0; i < serverCount; i++) {
            final ServerInfo server = serverList.get(i);
            int count = 2;
            // Each candidate gets two pings on its own port, and the list order sets priority
            // because the loop stops at the first match.
            PingStats pingInfo = PingUtil.ping(null, server.getHostIp(), count, PortUtil.toPort(server.port));
            // A server qualifies only with error code 0 and a loss rate of at most 0.1.
            if (pingInfo.getErrorCode() == 0 && pingInfo.getLossRate() <= 0.1) {
                bestServer = server;
                result.setCode(0);
                break;
            }
        }
        result.setCode(0);
        result.setServer(bestServer);
        ContextHolder.saveSpeedServer(ContextHolder.context, bestServer);
        Logger.info("ServerMatchTask", "saveSpeedServer:" + bestServer.toString());

        return result;
    }

}

/*
 * Gets a JSON reply for a URL through Jni and turns the reply's header list and final URL into the
 * inherited headers, extras and video paths. parseUrl asks for a reply up to twice. It stops early
 * on a null or empty reply, or once addVideoPath accepts a reply. It reports success when at least
 * one path was collected.
 */
package app.media.player;

import android.content.Context;

import com.caict.speed.api.Jni;

import org.json.JSONArray;
import org.json.JSONObject;

import app.netutil.HttpUtil;
import app.netutil.Logger;

public class DwUrlParser extends BaseParser {

  private String lastParseResult = "";

  public DwUrlParser(Context context) {
    super();
  }

  /**
   * Expects an object with code, headlist and url, and rejects a nonzero code. Each headlist entry
   * is split at its first colon only, so "Host: a:8080" gives key "Host" and value "a:8080".
   * Entries without a colon are kept only in the CRLF-joined text stored under extras "headers".
   * Any JSON error returns false.
   */
  private boolean addVideoPath(String result, int caiNetType) {
    Logger.info("UrlParseDW", "AddVideoPath()");
    try {
      JSONObject payload = new JSONObject(result);
      int code = payload.getInt("code");
      if (code != 0) {
        Logger.error("UrlParseDW",
            "Result has error. code:" + payload.getInt("code") + " message:"
                + payload.getString("message"));
        return false;
      }

      JSONArray head_list = payload.getJSONArray("headlist");
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < head_list.length(); ++i) {
        String line = head_list.get(i).toString();
        String[] values = line.split(":", 2);
        if (values.length == 2) {
          headers.put(values[0].trim(), values[1].trim());
        }
        builder.append(line);
        builder.append("\r\n");
      }
      extras.put("headers", builder.toString());

      String realUrl = payload.getString("url");
      // URLs on this host go through one redirect lookup; if the lookup yields an empty string, no
      // path is added.
      if (realUrl.contains("aweme.snssdk.com")) {
        realUrl = HttpUtil.getRedirectLocation(realUrl);
        Logger.info("UrlParseDW", "getRedirectUrl:" + realUrl);
      }
      if (!realUrl.isEmpty()) {
        videoPaths.add(realUrl);
      }
      return true;
    } catch (Exception e) {
      Logger.error("UrlParseDW", "AddVideoPath failed. msg:" + e);
      return false;
    }
  }

  private String getParseResult(String url, int caiNetType) {
    Logger.info("UrlParseDW", "getParseResult.");
    Jni.bb("/tmp/notexistpath/");
    // The udpDns setting is passed as 1 when true and 0 otherwise.
    String result = Jni.a(url, caiNetType, settings.udpDns == true ? 1 : 0);
    Jni.cc();
    return result;
  }

  @Override
  protected boolean parseUrl(String url, int caiNetType) {
    int maxTry = 2;
    int tryTimes = 0;

    Logger.info("UrlParseDW", "doParse.");
    // A second attempt happens only when the first reply is non-empty but rejected;
    // lastParseResult keeps the latest non-empty reply.
    while (tryTimes < maxTry) {
      tryTimes++;
      Logger.info("UrlParseDW", "getParseResult try_time:" + tryTimes);
      String parseResult = getParseResult(url, caiNetType);
      if (parseResult == null || parseResult.isEmpty()) {
        break;
      }
      Logger.info("UrlParseDW", "dolit parse result:" + parseResult);
      lastParseResult = parseResult;
      if (addVideoPath(parseResult, caiNetType)) {
        break;
      }
    }

    // Success depends on the collected paths, not on addVideoPath, so a code-0 reply with an empty
    // url still fails.
    return (!videoPaths.isEmpty());
  }
}

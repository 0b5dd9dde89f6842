/*
 * Holds the playback paths, request headers and extras that a subclass's parseUrl collects for one
 * URL. parse empties all three and records the URL before delegating, so results never carry over
 * from an earlier call.
 */
package app.media.player;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseParser {

  protected Config settings;
  protected ArrayList videoPaths;
  protected HashMap headers;
  protected HashMap extras;
  protected String inputUrl;

  public BaseParser() {
    settings = Config.getInstance();
    videoPaths = new ArrayList();
    headers = new HashMap();
    extras = new HashMap();
    inputUrl = "";
  }

  protected boolean parseUrl(String url, int caiNetType) {
    // Subclasses supply the actual parsing.
    throw null;
  }

  public boolean parse(String url, int caiNetType) {
    videoPaths.clear();
    headers.clear();
    extras.clear();
    inputUrl = url;
    return parseUrl(url, caiNetType);
  }

  /**
   * Appends to the target's collections instead of replacing them, so entries already in info are
   * kept; urlCount counts only this parser's paths.
   */
  public boolean fillResult(MetaInfoFetcher.MetaInfo info) {
    info.urlCount = videoPaths.size();
    info.videoPaths.addAll(videoPaths);
    info.headers.putAll(headers);
    info.extras.putAll(extras);
    return true;
  }
}

/*
 * Runs one playback test with an Android MediaPlayer drawing into a SurfaceView. startTest
 * launches ParseUrlThread, which fetches meta info for the configured URL and resolves the host of
 * the first video path and the HLS host. It records the DNS delay and the operator tag, then calls
 * requestStartTest. The INTERNAL_MSG_STARTTEST case of filterMessage builds and prepares the
 * player, and the INTERNAL_MSG_STOPTEST case releases it. The player's listeners turn buffering,
 * completion and errors into rebuffering, finish or failure reports. parseResult, mediaPlayer and
 * buffering are shared by the parse thread, the message handler and the player callbacks.
 */
package app.media.player;

import app.netutil.DnsUtil;
import app.netutil.HttpUtil;
import app.netutil.IpSearcher;
import app.netutil.Logger;
import app.netutil.TimeUtil;
import app.media.url.HlsUrl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.net.URL;

public class SurfacePlayer extends PlayerBase {

  private SurfaceView surfaceView = null;
  private MediaPlayer mediaPlayer = null;
  private SurfaceHolder surfaceHolder = null;
  private MetaInfoFetcher metaFetcher = null;
  /**
   * Written by the parse thread and null until a fetch yields meta info; the start-test case of
   * filterMessage reads it without a null check, so that message must follow a successful parse.
   */
  private MetaInfoFetcher.MetaInfo parseResult;
  private ParseUrlThread metaThread;
  private boolean showVideo = true;
  private boolean playVoice = true;
  private String hlsUrl;
  /**
   * True from resetState until the first BUFFERING_END, so the initial load is not reported as
   * rebuffering.
   */
  private boolean buffering;

  public SurfacePlayer(SurfaceView surface, boolean showVideo, boolean playVoice,
      Listener listener, int round, Context context) {
    super(context, listener, round);
    this.surfaceView = surface;
    if (showVideo) {
      // Without video the holder stays null until setShowVideo(true) fetches it.
      this.surfaceHolder = surface.getHolder();
    }
    this.showVideo = showVideo;
    this.playVoice = playVoice;
    this.metaFetcher = new MetaInfoFetcher(context);
    this.parseResult = null;
    this.metaThread = null;
    resetState();
  }

  private String resolveHlsUrl(String url) {
    HlsUrl hlsUrl = HlsUrl.parse(url);
    if (hlsUrl.isHls() == false) {
      // A non-HLS URL is reduced to its host; one without a host is returned whole.
      String host = Uri.parse(url).getHost();
      return host != null ? host : url;
    }

    String ret = hlsUrl.getHost();
    if (hlsUrl.getExtension().endsWith("m3u8")) {
      HttpUtil.HttpResult result = HttpUtil.getWithHeaders(url, parseResult.headers, 10000);
      if (!result.hasError) {
        // The split accepts LF, CRLF and lone CR line endings.
        String[] lines = result.reply.split("\n|\r\n|\r");
        URL urlDest = null;
        for (int i = 0; i < lines.length; ++i) {
          if (lines[i].startsWith("http://") || lines[i].startsWith("https://")) {
            try {
              urlDest = new URL(lines[i]);
              break;
            } catch (Exception e) {
            }
          }
        }
        if (urlDest != null) {
          ret = urlDest.getHost();
        }
      } else {
        Logger.error("SurfacePlayer", "Request url failed. url:" + url);
      }
    }
    return ret;
  }

  private MediaPlayer.OnBufferingUpdateListener bufferingListener =
      new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
      };

  private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
      Logger.info("SurfacePlayer", "onInfo what:" + what + " extra:" + extra);
      // While buffering is still true, the first BUFFERING_START is ignored and its END only
      // clears the flag; every later start and end is reported as rebuffering.
      if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
        Logger.info("SurfacePlayer", "Buffering start");
        if (!buffering) {
          processReBufferingBegin();
        }
      } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
        Logger.info("SurfacePlayer", "Buffering end");
        if (buffering) {
          buffering = false;
        } else {
          processReBufferingEnd();
        }
      }
      return false;
    }
  };

  private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

    @Override
    public void onPrepared(MediaPlayer mp) {
      Logger.info("SurfacePlayer", "onPrepared");
      // Stored before the setters run because both of them skip the player while mediaPlayer is
      // null.
      mediaPlayer = mp;
      // Applies the current video and sound choices to the player once it is prepared, then
      // starts playback.
      setShowVideo(showVideo);
      setPlayVoice(playVoice);
      mp.start();
    }
  };

  private MediaPlayer.OnCompletionListener completionListener =
      new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
          Logger.info("SurfacePlayer", "onCompletion");
          // Reaching the end while state.testing is false counts as failure 1000. During a test it
          // is reported as a receive finish followed by a play finish. Either way a stop is
          // requested.
          if (!state.testing) {
            processFailure(1000, "unknown");
          } else {
            RecvFinishInfo info = new RecvFinishInfo();
            processReceiveFinish(info);
            processPlayFinish();
          }
          requestStopTest();
        }
      };


  private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      String errMsg = "";
      // Codes not listed here leave errMsg empty in the report.
      if (what == MediaPlayer.MEDIA_ERROR_IO) {
        errMsg = "MEDIA_ERROR_IO";
      } else if (what == MediaPlayer.MEDIA_ERROR_MALFORMED) {
        errMsg = "MEDIA_ERROR_MALFORMED";
      } else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
        errMsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
      } else if (what == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
        errMsg = "MEDIA_ERROR_TIMED_OUT";
      } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
        errMsg = "MEDIA_ERROR_UNKNOWN";
      } else if (what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
        errMsg = "MEDIA_ERROR_UNSUPPORTED";
      }
      Logger.info("SurfacePlayer",
          "onError what:" + what + " extra:" + extra + " err_msg:" + errMsg);
      // Outside a test the error is reported as failure 1000, and during a test as a receive drop.
      // Returning true marks it handled, so MediaPlayer does not also call the completion
      // listener.
      if (!state.testing) {
        processFailure(1000, errMsg);
      } else {
        processReceiveDrop(0, errMsg);
      }
      requestStopTest();
      return true;
    }
  };

  private class ParseUrlThread extends Thread {

    @Override
    public void run() {
      parseResult = null;
      Logger.info("SurfacePlayer", "ParseUrlStart...");
      processUrlParseStart(true);
      metaFetcher.fetch(config.url, config.headers);
      parseResult = metaFetcher.getMetaInfo();
      // Only the first video path is used for the host, port, and later playback.
      if (parseResult != null && parseResult.urlCount > 0) {
        String url = parseResult.videoPaths.get(0);
        domain = resolveUrl(url);
        int port = getPort(url);
        // When the path's host is already an IP, that IP becomes serverIp and dnsDelay times a
        // lookup of the configured URL's host instead, so both branches set a lookup time.
        if (!DnsUtil.isIp(domain)) {
          long begin = TimeUtil.nowMillis();
          serverIp = DnsUtil.resolve(domain, !config.udpDns);
          long end = TimeUtil.nowMillis();
          dnsDelay = end - begin;
        } else {
          serverIp = domain;
          String tmpHost = resolveUrl(config.url);
          long begin = TimeUtil.nowMillis();
          DnsUtil.resolve(tmpHost, !config.udpDns);
          long end = TimeUtil.nowMillis();
          dnsDelay = end - begin;
          Logger.info("SurfacePlayer", "resolv tempHost:" + tmpHost);           
        }
        Logger.info("SurfacePlayer", "url_dest:" + domain + " url_dest_ip:" + serverIp + " dns_delay:" + dnsDelay);
        hlsUrl = resolveHlsUrl(url);
        extra = DnsUtil.resolve(hlsUrl, !config.udpDns);
        Logger.info("SurfacePlayer", "hls_url_sub_dest:" + hlsUrl + " server_ip:" + extra);

        // An empty address for the HLS host ends the test as URL parse failure 1172 before any tag
        // lookup or start request.
        if (extra.equals("")) {
          processUrlParseFailed(1172, "urlparse failed");
          requestStopTest();
          return;
        }
        tag = IpSearcher.searchIp(extra).operator;
        Logger.info("SurfacePlayer", "ParseUrlSuccess");
        processUrlParseSuccess(true);

        // The data source starts only when ready is set, but requestStartTest is called in both
        // cases.
        if (ready) {
          dataSource.start(extra, port, parseResult.headers);
        }
        requestStartTest();
      } else {
        Logger.info("SurfacePlayer", "ParseUrlFailed");
        processUrlParseFailed(1172, "urlparse failed");
        requestStopTest();
      }
    }
  }

  private void fillStats(KpiReport report) {
    report.width = surfaceView.getMeasuredWidth();
    report.height = surfaceView.getMeasuredHeight();
    if (parseResult != null) {
      // Scales the meta bitrate by 1000 and truncates it, so 1.5 becomes 1500.
      report.bitrate = (int) (parseResult.bitrate * 1000.0f);
      report.videoType = parseResult.videoType;
      report.url = parseResult.videoPaths.get(0);
    }
  }

  private void resetState() {
    mediaPlayer = null;
    // Starting true keeps the first load out of the rebuffering reports.
    buffering = true;
    hlsUrl = "";
  }

  private void startMetaThread() {
    // Any earlier parse thread is joined first, so two threads started here never overlap.
    stopMetaThread();
    metaThread = new ParseUrlThread();
    metaThread.start();
  }

  private void stopMetaThread() {
    if (metaThread != null) {
      try {
        // Waits for the thread to finish without interrupting it, so the caller blocks until the
        // parse completes.
        metaThread.join();
      } catch (Exception e) {
        Logger.error("SurfacePlayer", "mRequestMetaInfoThread stop failed. msg:" + e.getMessage());
      }
      metaThread = null;
    }
  }

  @Override
  public void startTest(StartTestInfo info) {
    super.startTest(info);
    Logger.info("SurfacePlayer", "StartTest");
    try {
      // Before the first test mediaPlayer is null, so isPlaying throws and the empty catch lets
      // startup continue; only a player that is already playing stops it.
      if (mediaPlayer.isPlaying()) {
        return;
      }
    } catch (Exception e) {
    }

    resetState();
    processInited();
    startMetaThread();
  }

  @Override
  protected void processSendGetCmd(SendGetCmdInfo info) {
    if (parseResult != null) {
      // The first parsed path, when there is one, is reported as the request URL; flag is set to 0
      // in every case.
      info.url = parseResult.videoPaths.get(0);
    }
    info.flag = 0;
    super.processSendGetCmd(info);
  }

  @Override
  protected boolean filterMessage(Message msg) {
    switch (msg.what) {
      case INTERNAL_MSG_STARTTEST:
        Logger.info("SurfacePlayer", "START_TEST");
        String url = parseResult.videoPaths.get(0);
        Logger.info("SurfacePlayer", url);
        if (parseResult.bitrate > 0) {
          // bitrate × prebufferTime / 8, so bitrate 2000 with prebufferTime 3000 gives 750000; a
          // non-positive bitrate leaves the previous size.
          prebufferSize = parseResult.bitrate * config.prebufferTime / (8);
        }
        Logger.info("SurfacePlayer",
            "setBufferSize:" + prebufferSize + " TotalBitRate:" + parseResult.bitrate
                + " prebuffer_time_ms:" + config.prebufferTime);
        DnsStartInfo dinfo = new DnsStartInfo();
        dinfo.domain = domain;
        processDnsStart(dinfo, true);
        Logger.info("SurfacePlayer", "mMeasurement.InitRecv");
        dataSource.init(id);

        startOperateThread();
        // Stamped just before the player is created, after the DNS report, data source init and
        // operate thread start.
        state.prepareStartTime = System.currentTimeMillis();
        Logger.info("SurfacePlayer", "prepareAsync..." + state.prepareStartTime);
        try {
          Uri uri = Uri.parse(url);
          mediaPlayer = new MediaPlayer();
          mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
          mediaPlayer.setOnPreparedListener(preparedListener);
          mediaPlayer.setOnInfoListener(infoListener);
          mediaPlayer.setOnErrorListener(errorListener);
          mediaPlayer.setOnCompletionListener(completionListener);
          mediaPlayer.setDataSource(context, uri, parseResult.headers);
          mediaPlayer.setDisplay(surfaceHolder);
          mediaPlayer.setScreenOnWhilePlaying(true);
          // Returns at once, and preparedListener starts playback later. Any exception during
          // setup is reported as failure 1000 and stops the test.
          mediaPlayer.prepareAsync();
          surfaceView.requestFocus();
          Logger.info("SurfacePlayer", "prepareAsync ok");
        } catch (Exception e) {
          Logger.error("SurfacePlayer", "media player err:" + e);
          Logger.exception("SurfacePlayer", e);
          processFailure(1000, e.toString());
          requestStopTest();
        }
        break;
      case INTERNAL_MSG_STOPTEST:
        Logger.info("SurfacePlayer", "STOP_TEST");
        stopOperateThread();
        if (mediaPlayer != null) {
          try {
            // stop throws IllegalStateException on a player that never reached a stoppable state,
            // and ignoring it lets release still run.
            mediaPlayer.stop();
          } catch (IllegalStateException e) {
          }
          mediaPlayer.release();
          mediaPlayer = null;
        }
        surfaceView.requestLayout();
        surfaceView.invalidate();
        mediaPlayer = null;
        // Reported only after the player is released and the view refreshed.
        processQuit();
        break;
    }
    return true;
  }

  @Override
  protected void processKpiReport(KpiReport report) {
    // Data source figures are filled first, then view and meta stats, then the address and tag
    // from the parse thread, before logging and the base report.
    dataSource.fillKpi(report);
    fillStats(report);
    report.extra = extra;
    report.tag = tag;
    logKpiReport(report);
    super.processKpiReport(report);
  }

  public void setShowVideo(boolean value) {
    // The value is always stored. With no player it takes effect when onPrepared reapplies it.
    showVideo = value;
    if (mediaPlayer != null) {
      if (value == false) {
        Logger.info("SurfacePlayer", "Set no video.");
        mediaPlayer.setDisplay(null);
      } else {
        Logger.info("SurfacePlayer", "Set show video.");
        // Fetches the holder again because it stays null when the player was constructed without
        // video.
        surfaceHolder = surfaceView.getHolder();
        mediaPlayer.setDisplay(surfaceHolder);
      }
    }
  }

  public void setPlayVoice(boolean value) {
    playVoice = value;
    if (mediaPlayer != null) {
      if (value == true) {
        Logger.info("SurfacePlayer", "Set show voice.");
        // Sound on uses volume 0.5 on both channels, and off uses 0.
        mediaPlayer.setVolume(0.5f, 0.5f);
      } else {
        Logger.info("SurfacePlayer", "Set no voice.");
        mediaPlayer.setVolume(0, 0);
      }
    }
  }

  @Override
  public void stopTest() {
    Logger.info("SurfacePlayer", "StopTest");
    // A call made while already stopping returns at once. Otherwise the parse thread is joined
    // first, so it has finished before the base stop runs.
    if (state.stopping) {
      return;
    }
    stopMetaThread();
    super.stopTest();
  }

}

/*
 * Runs one playback test as a chain of phases: init, URL parse, DNS, connect, GET command, first
 * data, reproduction start, rebuffering, receive finish or drop, play finish and quit. A shared
 * State object records the flag and timestamp for each phase, and DataSource reads the same
 * object. Most process methods are one-shot because they check their State flag first. Each phase
 * is posted to a main-looper Handler, which forwards it to the matching Listener callback.
 * startTest resets config and state, and requestStartTest starts the timeout clock. A separate
 * OperateThread, started by startOperateThread, polls DataSource byte counts to move through
 * phases, emits QoS and ends the test on timeouts or limits.
 */
package app.media.player;

import app.media.util.HlsUrl;
import app.media.util.LogSettings;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.media.player.PlayerEvents.DnsFailInfo;
import app.media.player.PlayerEvents.DnsStartInfo;
import app.media.player.PlayerEvents.DnsSuccessInfo;
import app.media.player.PlayerEvents.ErrorInfo;
import app.media.player.PlayerEvents.KpiReport;
import app.media.player.PlayerEvents.Listener;
import app.media.player.PlayerEvents.MsgInfo;
import app.media.player.PlayerEvents.PlayQosInfo;
import app.media.player.PlayerEvents.QosInfo;
import app.media.player.PlayerEvents.RecvDropInfo;
import app.media.player.PlayerEvents.RecvFinishInfo;
import app.media.player.PlayerEvents.ReproductionFailInfo;
import app.media.player.PlayerEvents.ReproductionStartInfo;
import app.media.player.PlayerEvents.SegReportInfo;
import app.media.player.PlayerEvents.SendGetCmdInfo;
import app.media.player.PlayerEvents.StartTestInfo;
import app.netutil.Logger;

public class PlayerBase
{
    /**
     * Context given to the DataSource built in the constructor.
     */
    protected Context       context;    
    protected Listener      listener;
    protected Config        config;
    protected DataSource    dataSource;
    protected OperateThread operateThread;
    /**
     * Read and written both by the calling thread and by OperateThread. The same instance is
     * handed to DataSource, so clearing it in startTest also resets what the data source sees.
     */
    protected State         state;    
    protected int           id;
    /**
     * Byte threshold. Once DataSource reports at least this many received bytes, OperateThread
     * declares reproduction started; the constructor sets it to 400000.
     */
    protected long          prebufferSize;
    /**
     * Copied together with serverIp into the DnsSuccessInfo that OperateThread builds when it
     * first sees transferred bytes.
     */
    protected String        domain;
    protected String        serverIp;
    protected String        extra;
    /**
     * Fallback DNS delay. processDnsSuccess uses it, cast to int, when the reported delay is zero
     * or negative.
     */
    protected long          dnsDelay = 0;
    protected String        tag;
    /**
     * Peak bits per second measured between first data and reproduction start. OperateThread
     * stores it just before calling processReproductionStart.
     */
    protected int           maxBitrate;
    protected boolean       ready = true;
    
    public PlayerBase(Context context, Listener listener, int id)
    {
        this.context = context;
        this.state = new State();
        this.config = Config.create();
        // The log file is opened only when LogSettings enables it. The Logger.info calls below run
        // either way.
        if(LogSettings.enabled) Logger.openFile(LogSettings.fileName, true);
        Logger.info(TAG, "----------------- Version 20170308 -----------------");
        // DataSource gets the same State instance, so phase flags set here and counters kept there
        // describe one run.
        this.dataSource = new DataSource(context, state);
        // No polling thread exists until startOperateThread is called.
        operateThread = null;
        this.listener = listener;
        this.id = id;        
        this.prebufferSize = 400000;
        this.domain = "";
        this.serverIp = "";
        this.extra = "";
        this.dnsDelay = 0;
        this.tag = "";
    }

    /**
     * URLs that HlsUrl does not recognize as HLS are reduced to their host, or returned unchanged
     * when they have none.
     */
    protected String resolveUrl(String url)
    {
        HlsUrl hls = HlsUrl.parse(url);
        if(!hls.isHls())
        {
            String host = Uri.parse(url).getHost();
            return host != null ? host : url;
        }
        // HLS URLs are returned as HlsUrl normalises them.
        return hls.getUrl();
    }

    /**
     * Hook run at the end of each OperateThread iteration, on the worker thread rather than the
     * main looper. It is not reached on an iteration that ends the loop with break.
     */
    protected void onTick()
    {

    }

    /**
     * Unlike the phase methods, this has no state guard and does not set state.failed, so every
     * call reaches the listener as HTTPVS_MSG. processFailure uses it for failures that fall
     * between phases.
     */
    protected void processMsg(int cat, int code, int subCode, String text)
    {
        Logger.info(TAG, "ProcessMsg()");        
        MsgInfo msg = new MsgInfo();
        msg.code = code;        
        msg.subCode = subCode;
        msg.text = text;        
        handler.obtainMessage(HTTPVS_MSG, msg).sendToTarget();
    }

    protected void processConnectFailed(int code, String reason)
    {
        Logger.info(TAG, "ProcessConnectFailed()");
        // state.failed is shared by the init, URL parse, DNS, connect, GET command and
        // reproduction failure methods. Only the first failure of any of these kinds is posted;
        // later ones return here.
        if (state.failed) return;
        state.failed=true;
        ErrorInfo err = new ErrorInfo();
        err.code = code;
        err.message = reason;
        handler.obtainMessage(HTTPVS_CONNECT_FAILED, err).sendToTarget();
    }

    /**
     * Writes the KPI fields to two log entries, one for transfer figures and one for scores. No
     * message is posted.
     */
    protected void logKpiReport(KpiReport kpi)
    {
        Logger.info(TAG, "Kpi report->"
            +" \n         UrlParseLatency:"+kpi.urlParseLatency
            +" InitBuffLatency:"+kpi.initBuffLatency
            +" InitBuffRecvBytes:"+kpi.initBuffRecvBytes
            +" \n         PlayDuration:"+kpi.playDuration
            +" PlayPhaseRecvBytes:"+kpi.playPhaseRecvBytes
            +" ReBufferCount:"+kpi.reBufferCount
            +" ReBufferDuration:"+kpi.reBufferDuration
            +" MaxSingleRebuffLatency:"+kpi.maxSingleRebuffLatency
            +" \n         rtt:"+kpi.rtt
            +" tcp_shake_delay:"+kpi.tcpShakeDelay
            +" video_server_ip:"+kpi.videoServerIp
            +" video_server_loc:"+kpi.videoServerLoc
            +" \n         total_bitrate:"+kpi.totalBitrate
            +" media_quality:"+kpi.mediaQuality
            +" url:"+kpi.url
            +" \n         ping_loss_rate:"+kpi.pingLossRate
            +" video_size:"+kpi.videoSize
            );
        Logger.info(TAG, "Kpi vmos->"
            +" \n         Mobile_vMos:"+kpi.mobileVMos
            +" Quality_Score:"+kpi.qualityScore
            +" Stalling_Score:"+kpi.stallingScore
            +" Loading_Score:"+kpi.loadingScore
            );
    }

    /**
     * Fills the QoS fields from DataSource, overwriting whatever the caller set. OperateThread
     * builds the object on the worker thread, and the listener receives it later on the main
     * thread.
     */
    protected void processQos(QosInfo qos)
    {
        qos.totalRecvBytes = dataSource.getRecvBytes();
        qos.rebufferCount = dataSource.getRebufferCount();
        qos.bufferPercent = dataSource.getBufferPercent();
        qos.curRecvSpeed = dataSource.getCurRecvSpeed();
        qos.initBufferLatency = dataSource.getInitBufferLatency();
        
        Logger.info(TAG, "Qos->"
            +" TotalBytes:"+dataSource.getRecvBytes()
            +" CurRecvSpeed:"+qos.curRecvSpeed
            );

        handler.obtainMessage(HTTPVS_QOS_ARRIVED, qos).sendToTarget();
    }    

    protected void processReceiveFinish(RecvFinishInfo info)
    {
        // An open rebuffering interval is closed first. The listener then gets
        // HTTPVS_REBUFFERING_END before HTTPVS_RECV_FINISH, because both go through the same
        // handler queue in posting order.
        if (state.rebuffering) 
        {
            Logger.warn(TAG, "***Warning*** Patch ProcessReBufferingEnd.");
            processReBufferingEnd();
        }
        Logger.info(TAG, "ProcessReceiveFinish()");
        // receiveFinished is shared with processReceiveDrop, so only one of receive finish or
        // receive drop is ever posted for a run.
        if (state.receiveFinished) return;
        state.receiveFinishTimeMs = System.currentTimeMillis();
        state.receiveFinished = true;
        // speed is overwritten with a fixed value whatever the caller passed.
        info.speed = -9999;
        handler.obtainMessage(HTTPVS_RECV_FINISH, info).sendToTarget();
    }

    protected void processReproductionStart(ReproductionStartInfo rep)
    {
        if (state.reproductionStarted)
        {
            Logger.info(TAG, "already processReproductionStart?");
            return;
        }
        
        state.reproductionStartTimeMs = System.currentTimeMillis();
        state.reproductionStarted = true;

        // DataSource is notified before the byte count and initial buffer latency are copied into
        // rep, so the snapshot is taken after it has handled the transition.
        dataSource.onReproductionStart();

        rep.recvBytes = dataSource.getRecvBytes();
        rep.initBufferLatency = dataSource.getInitBufferLatency();

        Logger.info(TAG, "ProcessReproductionStart"
            +" prebuffer_size:"+prebufferSize
            +" recv_bytes:"+rep.recvBytes
            +" timestamp:"+state.reproductionStartTimeMs
            +" initBufferLatency:"+rep.initBufferLatency
            +" rtt:"+dataSource.getRtt()
            );

        handler.obtainMessage(HTTPVS_REPRODUCTION_START, rep).sendToTarget();
    }

    /**
     * Does not start OperateThread. Without a separate startOperateThread call, no QoS, inferred
     * phases or timeouts happen.
     */
    public void startTest(StartTestInfo info)
    {
        Logger.info(TAG, "++++++++++++StartTest++++++++++++");
        // Reset runs before apply, so any setting not carried by info falls back to its default
        // instead of keeping the previous test's value.
        config.reset();
        config.apply(info);
        // Clearing the flags lets every one-shot process method fire again for the new run.
        state.clear();
        dataSource.start();
        state.startTimeMs = System.currentTimeMillis();
        // Set last. While started is true and inited is false, processFailure routes any failure
        // to processInitFailed.
        state.started = true;
    }

    protected void processDnsStart(DnsStartInfo dns, boolean notify)
    {
        Logger.info(TAG, "ProcessDNSStart()");
        // Only logs a warning. The DNS start is still recorded even without a prior
        // requestStartTest.
        if (!state.startTestRequested)
            Logger.warn(TAG, "***Warning*** Missing RequestStartTest()");
        if (state.dnsStarted) return;
        state.dnsStartTimeMs = System.currentTimeMillis();
        state.dnsStarted = true;
        // With notify false, the timestamp and flag are recorded but no listener callback is
        // posted; processConnectStart uses this when it fills in a DNS phase silently.
        if (notify)
            handler.obtainMessage(HTTPVS_DNS_START, dns).sendToTarget();
    }

    protected void processDnsSuccess(DnsSuccessInfo dns, boolean notify)
    {
        // A success with no recorded start gets a start synthesised with the same domain and
        // notify flag. The start timestamp then exists, and a notifying caller's listener sees DNS
        // start before DNS success.
        if (!state.dnsStarted)
        {
            Logger.warn(TAG, "***Warning*** Patch ProcessDNSStart.");
            DnsStartInfo dnsStart = new DnsStartInfo();
            dnsStart.domain = dns.domain;
            processDnsStart(dnsStart, notify);
        }

        Logger.info(TAG, "ProcessDNSSuccess()");
        if (state.dnsSucceeded)
        {
            Logger.info(TAG, "already ProcessDNSSuccess?");
            return;
        }
        
        state.dnsSuccessTimeMs = System.currentTimeMillis();
        state.dnsSucceeded = true;
        
        // Example: if dns.dnsDelay arrives as 0 and the field dnsDelay holds 35, the posted value
        // is 35. A positive reported delay is kept.
        if (dns.dnsDelay <= 0)
            dns.dnsDelay = (int)dnsDelay;
        Logger.info(TAG, "ProcessDNSSuccess dns_delay:"+dns.dnsDelay);
        
        if (notify)
            handler.obtainMessage(HTTPVS_DNS_SUCCESS, dns).sendToTarget();
    }

    protected void processSendGetCmd(SendGetCmdInfo get)
    {
        Logger.info(TAG, "ProcessSendGetCmd()");
        // One-shot. OperateThread calls this right after processConnectSuccess once enough bytes
        // have been transferred.
        if (state.sendGetCmdSent) return;
        state.sendGetCmdTimeMs = System.currentTimeMillis();
        state.sendGetCmdSent = true;
        handler.obtainMessage(HTTPVS_SENDGETCMD, get).sendToTarget();
    }

    protected void processUrlParseStart(boolean notify)
    {
        Logger.info(TAG, "ProcessUrlParseStart()");
        // requestStartTest calls this and the success step with notify false when no URL parse was
        // reported, so the timeline has both timestamps.
        if (state.urlParseStarted) return;
        
        state.urlParseStartTimeMs = System.currentTimeMillis();
        state.urlParseStarted = true;

        if (notify)
            handler.obtainMessage(HTTPVS_URL_PARSE_START).sendToTarget();
    }

    protected boolean filterMessage(Message msg)
    {
        // Overridden by subclasses; the base class has no filter of its own.
        throw null;
    }

    protected int getPort(String url)
    {
        HlsUrl hls = HlsUrl.parse(url);
        // Returns -1 for any URL that HlsUrl does not treat as HLS. Otherwise it returns the port
        // HlsUrl parsed.
        if(!hls.isHls()) return -1;
        return hls.getPort();
    }

    protected void processConnectStart()
    {
        // The silent patch runs only when neither DNS flag is set. Both DNS steps are then
        // recorded with notify false, so the listener gets no DNS callbacks, but processFailure no
        // longer sees an unfinished DNS phase.
        if (!state.dnsStarted && !state.dnsSucceeded)
        {
            Logger.info(TAG, "Patch process DNS.");
            DnsStartInfo dnsStart = new DnsStartInfo();
            processDnsStart(dnsStart, false);

            DnsSuccessInfo dnsSuccess = new DnsSuccessInfo();
            processDnsSuccess(dnsSuccess, false);            
        }
        
        Logger.info(TAG, "ProcessConnectStart()");
        // The connect start timestamp is taken only once, even if OperateThread and a subclass
        // both report the start.
        if (state.connectStarted) return;
        state.connectStartTimeMs = System.currentTimeMillis();
        state.connectStarted = true;

        handler.obtainMessage(HTTPVS_CONNECT_START).sendToTarget();
    }

    protected void processDnsFailed(int code, String reason)
    {
        Logger.info(TAG, "ProcessDNSFailed()");
        // Shares state.failed with the other failure methods, so a DNS failure after any earlier
        // reported failure is dropped.
        if (state.failed) return;
        state.failed=true;
        DnsFailInfo err = new DnsFailInfo();
        err.reason = reason;
        handler.obtainMessage(HTTPVS_DNS_FAILED, err).sendToTarget();
    }

    /**
     * Not guarded by any flag. processReceiveDrop and processPlayFinish each call it with a
     * freshly built KpiReport.
     */
    protected void processKpiReport(KpiReport kpi)
    {
        Logger.info(TAG, "ProcessKpiReport()");
        handler.obtainMessage(HTTPVS_KPIS_REPORT, kpi).sendToTarget();
    }

    /**
     * Runs on the main looper through the handler. Each case casts msg.obj to the type the
     * matching process method posted, so a message posted with a different payload type would
     * throw ClassCastException here. INTERNAL_MSG_STARTTEST and INTERNAL_MSG_STOPTEST have no case
     * and end in default.
     */
    protected void dispatchMessage(Message msg)
    {
        switch (msg.what)
        {
        case HTTPVS_INIT_FAILED:
            Logger.info(TAG, "HTTPVS_INIT_FAILED");
            listener.onInitFailed((ErrorInfo)msg.obj);
            break;

        case HTTPVS_INITED:
            Logger.info(TAG, "HTTPVS_INITED");
            listener.onInited();
            break;

        case HTTPVS_FIRSTDATA_ARRIVED:
            Logger.info(TAG, "HTTPVS_FIRSTDATA_ARRIVED");
            listener.onFirstDataArrived();
            break;

        case HTTPVS_SENDGETCMD_FAILED:
            Logger.info(TAG, "HTTPVS_SENDGETCMD_FAILED");
            listener.onSendGetCmdFailed((ErrorInfo)msg.obj);
            break;

        case HTTPVS_REPRODUCTION_START_FAILED:
            Logger.info(TAG, "HTTPVS_REPRODUCTION_START_FAILED");
            listener.onReproductionStartFailed((ReproductionFailInfo)msg.obj);
            break;

        case HTTPVS_REPRODUCTION_START:
            Logger.info(TAG, "HTTPVS_REPRODUCTION_START");
            listener.onReproductionStart((ReproductionStartInfo)msg.obj);
            break;

        case HTTPVS_REBUFFERING_START:
            Logger.info(TAG, "HTTPVS_REBUFFERING_START");
            listener.onRebufferingBegin();
            break;

        case HTTPVS_REBUFFERING_END:
            Logger.info(TAG, "HTTPVS_REBUFFERING_END");
            listener.onRebufferingEnd();
            break;

        case HTTPVS_QOS_ARRIVED:
            Logger.info(TAG, "HTTPVS_QOS_ARRIVED");
            listener.onQos((QosInfo)msg.obj);
            break;

        case HTTPVS_PLAY_QOS_ARRIVED:
            Logger.info(TAG, "HTTPVS_PLAY_QOS_ARRIVED");
            listener.onPlayQos((PlayQosInfo)msg.obj);
            break;

        case HTTPVS_SEG_REPORT:
            Logger.info(TAG, "HTTPVS_SEG_REPORT");
            listener.onSegReport((SegReportInfo)msg.obj);
            break;

        case HTTPVS_KPIS_REPORT:
            Logger.info(TAG, "HTTPVS_KPIS_REPORT");
            listener.onKpiReport((KpiReport)msg.obj);
            break;

        case HTTPVS_RECV_FINISH:
            Logger.info(TAG, "HTTPVS_RECV_FINISH");
            listener.onReceiveFinish((RecvFinishInfo)msg.obj);
            break;

        case HTTPVS_PLAY_FINISH:
            Logger.info(TAG, "HTTPVS_PLAY_FINISH");
            listener.onPlayFinish();
            break;

        case HTTPVS_RECV_DROP:
            Logger.info(TAG, "HTTPVS_RECV_DROP");
            listener.onReceiveDrop((RecvDropInfo)msg.obj);
            break;

        case HTTPVS_QUIT:
            Logger.info(TAG, "HTTPVS_QUIT");
            listener.onQuit();
            break;

        case HTTPVS_DNS_START:
            Logger.info(TAG, "HTTPVS_DNS_START");
            listener.onDnsStart((DnsStartInfo)msg.obj);
            break;

        case HTTPVS_DNS_SUCCESS:
            Logger.info(TAG, "HTTPVS_DNS_SUCCESS");
            listener.onDnsSuccess((DnsSuccessInfo)msg.obj);
            break;

        case HTTPVS_DNS_FAILED:
            Logger.info(TAG, "HTTPVS_DNS_FAILED");
            listener.onDnsFailed((DnsFailInfo)msg.obj);
            break;

        case HTTPVS_URL_PARSE_START:
            Logger.info(TAG, "HTTPVS_URL_PARSE_START");
            listener.onUrlParseStart();
            break;
            
        case HTTPVS_URL_PARSE_SUCCESS:
            Logger.info(TAG, "HTTPVS_URL_PARSE_SUCCESS");
            listener.onUrlParseSuccess();
            break;

        case HTTPVS_URL_PARSE_FAILED:
            Logger.info(TAG, "HTTPVS_URL_PARSE_FAILED");
            listener.onUrlParseFailed((ErrorInfo)msg.obj);
            break;

        case HTTPVS_CONNECT_START:
            Logger.info(TAG, "HTTPVS_CONNECT_START");
            listener.onConnectStart();
            break;

        case HTTPVS_CONNECT_SUCCESS:
            Logger.info(TAG, "HTTPVS_CONNECT_SUCCESS");
            listener.onConnectSuccess();
            break;

        case HTTPVS_CONNECT_FAILED:
            Logger.info(TAG, "HTTPVS_CONNECT_FAILED");
            listener.onConnectFailed((ErrorInfo)msg.obj);
            break;
            
        case HTTPVS_MSG:
            Logger.info(TAG, "HTTPVS_MSG");
            listener.onMsg((MsgInfo)msg.obj);
            break;
            
        case HTTPVS_SENDGETCMD:
            Logger.info(TAG, "HTTPVS_SENDGETCMD");
            listener.onSendGetCmd((SendGetCmdInfo)msg.obj);
            break;

        default:
            break;
        }
    }

    protected void processUrlParseSuccess(boolean notify)
    {
        Logger.info(TAG, "ProcessUrlParseSuccess()");
        if (state.urlParseSucceeded) return;
        state.urlParseSuccessTimeMs = System.currentTimeMillis();
        state.urlParseSucceeded = true;
        if (notify)
            handler.obtainMessage(HTTPVS_URL_PARSE_SUCCESS).sendToTarget();
    }

    protected void processConnectSuccess()
    {
        Logger.info(TAG, "ProcessConnectSuccess()");
        if (state.connectSucceeded) return;
        state.connectSuccessTimeMs = System.currentTimeMillis();
        state.connectSucceeded = true;
        handler.obtainMessage(HTTPVS_CONNECT_SUCCESS).sendToTarget();
    }

    protected void processInitFailed(int code, String reason)
    {
        Logger.info(TAG, "ProcessInitFailed()");
        if (state.failed) return;
        state.failed=true;
        ErrorInfo err = new ErrorInfo();
        err.code = code;
        err.message = reason;
        handler.obtainMessage(HTTPVS_INIT_FAILED, err).sendToTarget();
    }

    protected void processFirstDataArrived()
    {
        Logger.info(TAG, "ProcessFirstDataArrived()");
        if (state.firstDataArrived) return;
        state.firstDataTimeMs = System.currentTimeMillis();
        state.firstDataArrived = true;
        handler.obtainMessage(HTTPVS_FIRSTDATA_ARRIVED).sendToTarget();
    }

    /**
     * Picks the earliest phase that was started but not completed and reports the failure as that
     * phase's failure. Example: started, inited and URL parse succeeded, then DNS started but not
     * succeeded, so processDnsFailed is called. If reproduction has already started, no branch
     * matches and nothing is posted.
     */
    protected void processFailure(int code, String reason)
    {
        if (state.started && !state.inited)
        {
            processInitFailed(code, reason);
        }
        else if (state.urlParseStarted && !state.urlParseSucceeded)
        {
            processUrlParseFailed(code, reason);
        }
        else if (state.dnsStarted && !state.dnsSucceeded)
        {
            processDnsFailed(code, reason);
        }
        else if (state.connectStarted && !state.connectSucceeded)
        {
            processConnectFailed(code, reason);
        }
        else if (state.connectSucceeded && !state.sendGetCmdSent)
        {
            processSendGetCmdFailed(code, reason);
        }
        else if (state.sendGetCmdSent && !state.firstDataArrived)
        {
            processReproductionStartFailed(code, reason);
        }
        else if (state.firstDataArrived && !state.reproductionStarted)
        {
            processReproductionStartFailed(code, reason);
        }
        else if (!state.started ||
                 state.inited && !state.urlParseStarted ||
                 state.urlParseSucceeded && !state.dnsStarted ||
                 state.dnsSucceeded && !state.connectStarted)
        {
            processMsg(40, 2, code, reason);
        }
    }

    protected void processInited()
    {
        Logger.info(TAG, "ProcessInited()");
        if (state.inited) return;
        state.initedTimeMs = System.currentTimeMillis();
        state.inited = true;
        handler.obtainMessage(HTTPVS_INITED).sendToTarget();
    }

    protected void processReceiveDrop(int code, String reason)
    {
        // Closes any open rebuffering interval first, so HTTPVS_REBUFFERING_END is queued ahead of
        // the KPI report and drop messages.
        if (state.rebuffering)
        {
            Logger.warn(TAG, "***Warning*** Patch ProcessReBufferingEnd.");
            processReBufferingEnd();
        }

        Logger.info(TAG, "ProcessReceiveDrop()");
        // A drop after a receive finish is ignored, because both share receiveFinished.
        if (state.receiveFinished) return;
        state.receiveFinishTimeMs = System.currentTimeMillis();
        state.receiveFinished = true;
        // Marking the run failed suppresses any later phase failure. stopTest and the timeouts can
        // call processFailure after a drop.
        state.failed=true;

        // The listener receives HTTPVS_KPIS_REPORT before HTTPVS_RECV_DROP, since both are queued
        // on the same handler in this order.
        processKpiReport(new KpiReport());

        RecvDropInfo recv = new RecvDropInfo();
        recv.errorCode = code;
        handler.obtainMessage(HTTPVS_RECV_DROP, recv).sendToTarget();
    }

    protected void processPlayFinish()
    {
        // If receiving was never reported finished, a finish is synthesised, which also closes any
        // rebuffering. The queue order is then RECV_FINISH, KPIS_REPORT, PLAY_FINISH.
        if (!state.receiveFinished)
        {
            Logger.warn(TAG, "***Warning*** Patch ProcessReceiveFinish.");
            processReceiveFinish(new RecvFinishInfo());
        }

        Logger.info(TAG, "ProcessPlayFinish()");
        if (state.playFinished) return;
        state.playFinishTimeMs = System.currentTimeMillis();
        state.playFinished = true;

        processKpiReport(new KpiReport());

        handler.obtainMessage(HTTPVS_PLAY_FINISH).sendToTarget();
    }

    protected void processReproductionStartFailed(int code, String reason)
    {
        Logger.info(TAG, "ProcessReproductionStartFailed()");
        // Shares state.failed, so only a first failure of any reported kind gets through. The
        // posted ReproductionFailInfo is freshly constructed.
        if (state.failed) return;
        state.failed=true;
        ReproductionFailInfo err = new ReproductionFailInfo();
        handler.obtainMessage(HTTPVS_REPRODUCTION_START_FAILED, err).sendToTarget();
    }

    protected void processQuit()
    {
        Logger.info(TAG, "ProcessQuit()");
        // One-shot per run. state.clear in startTest is what allows another quit.
        if (state.quitRequested) return;
        state.quitTimeMs = System.currentTimeMillis();
        state.quitRequested = true;
        handler.obtainMessage(HTTPVS_QUIT).sendToTarget();
    }

    protected void processSendGetCmdFailed(int code, String reason)
    {
        Logger.info(TAG, "ProcessSendGetCmdFailed()");
        if (state.failed) return;
        state.failed=true;
        ErrorInfo err = new ErrorInfo();
        err.code = code;
        err.message = reason;
        handler.obtainMessage(HTTPVS_SENDGETCMD_FAILED, err).sendToTarget();
    }

    protected void processReBufferingBegin()
    {
        Logger.info(TAG, "ProcessReBufferingBegin()");
        // Begin and end pair through state.rebuffering, so repeated begins without an end only log
        // a warning and do not reach DataSource or the listener.
        if (state.rebuffering)
        {
            Logger.warn(TAG, "Already in rebuffering.");
            return;
        }
        state.rebufferStartTimeMs = System.currentTimeMillis();
        state.rebuffering = true;

        // DataSource is told of the transition before the listener is notified. getRebufferCount,
        // which OperateThread checks against maxRebufferCount, comes from DataSource.
        dataSource.onRebufferingBegin();
        handler.obtainMessage(HTTPVS_REBUFFERING_START).sendToTarget();
    }

    protected void processUrlParseFailed(int code, String reason)
    {
        Logger.info(TAG, "ProcessUrlParseFailed()");
        // Shares state.failed with the other failure methods, so only the first reported failure
        // is posted.
        if (state.failed) return;
        state.failed=true;
        ErrorInfo err = new ErrorInfo();
        err.code = code;
        err.message = reason;
        handler.obtainMessage(HTTPVS_URL_PARSE_FAILED, err).sendToTarget();
    }

    protected void processReBufferingEnd()
    {
        Logger.info(TAG, "ProcessReBufferingEnd()");
        // Also reached from processReceiveFinish and processReceiveDrop, which call it only while
        // rebuffering. A stray end with no begin is ignored here.
        if (!state.rebuffering)
        {
            Logger.warn(TAG, "Already not in rebuffering.");
            return;
        }
        state.rebufferEndTimeMs = System.currentTimeMillis();
        state.rebuffering = false;

        dataSource.onRebufferingEnd();
        handler.obtainMessage(HTTPVS_REBUFFERING_END).sendToTarget();
    }

    protected void requestStartTest()
    {
        // With no URL parse reported at all, both steps are recorded silently so later phases have
        // their predecessors' timestamps.
        if (!state.urlParseStarted && !state.urlParseSucceeded)
        {
            Logger.info(TAG, "Patch process url parse.");
            processUrlParseStart(false);
            processUrlParseSuccess(false);
        }        
        
        Logger.info(TAG, "RequestStartTest()");
        if (state.startTestRequested) return;
        
        // This timestamp is the base for both the prebuffer and the play timeout in OperateThread.
        // They are measured from here, not from startTest.
        state.startTestRequestTimeMs = System.currentTimeMillis();
        state.startTestRequested = true;

        // The internal message has no case in dispatchMessage, so in this class it reaches the
        // handler but no listener callback.
        Message msg = handler.obtainMessage(INTERNAL_MSG_STARTTEST);
        msg.sendToTarget();
    }

    protected void requestStopTest()
    {
        Logger.info(TAG, "RequestStopTest()");
        // stopTest checks this same flag on entry, so once a stop has been requested any later
        // stopTest call returns at once.
        if (state.stopTestRequested) return;
        state.stopTestTimeMs = System.currentTimeMillis();
        state.stopTestRequested = true;

        Message msg = handler.obtainMessage(INTERNAL_MSG_STOPTEST);
        msg.sendToTarget();
    }

    protected void startOperateThread()
    {
        Logger.info(TAG, "StartOperateThread()");
        // Stopping an existing thread first keeps at most one poller running against the shared
        // state.
        stopOperateThread();
        operateThread = new OperateThread();
        operateThread.start();
    }

    protected void stopOperateThread()
    {
        if (operateThread == null) return;
        Logger.info(TAG, "StopOperateThread()");        
        // stopped is volatile, so the loop sees it at its next condition check, after at most one
        // 10 ms sleep plus the rest of that iteration.
        operateThread.stopped = true;                
        try {
        // join also returns at once for a thread that already ended by break on a timeout or
        // limit.
        operateThread.join();
        } catch(Exception e) {
            Logger.error(TAG, "OperateThread stop failed. msg:"+e.getMessage());
        }
        // Cleared even when join failed, so a later startOperateThread builds a fresh thread.
        operateThread = null;
    }

    /**
     * Chooses how to end the run from its progress. Before reproduction start, the earliest
     * unfinished phase fails through processFailure. After start but before receive finish, it
     * reports a receive drop. Otherwise it reports play finish. It then requests the stop. It does
     * not stop OperateThread.
     */
    public void stopTest()
    {
        Logger.info(TAG, "StopTest()");
        if (state.stopTestRequested) return;
        try {
        if (!state.reproductionStarted)
        {
            processFailure(1002, "user stop");
        }
        else if (!state.receiveFinished)
        {
            processReceiveDrop(-101, "User Stop");
        }
        else
        {
            processPlayFinish();
        }
        requestStopTest();
        } catch (Exception e) {

        }
    }

    /**
     * Internal codes, kept apart from the HTTPVS range, for start and stop requests posted to the
     * same handler.
     */
    static protected final int INTERNAL_MSG_STARTTEST = 1001;
    static protected final int INTERNAL_MSG_STOPTEST  = 1006;

    /**
     * Listener event codes. They must stay distinct because each one is a case label in
     * dispatchMessage.
     */
    static protected final int HTTPVS_INIT_FAILED = -1;        
    static protected final int HTTPVS_INITED = 1;
    static protected final int HTTPVS_SENDGETCMD = 2;
    static protected final int HTTPVS_FIRSTDATA_ARRIVED = 3;
    static protected final int HTTPVS_SENDGETCMD_FAILED = 4;
    static protected final int HTTPVS_REPRODUCTION_START = 5;
    static protected final int HTTPVS_REPRODUCTION_START_FAILED = 6;
    static protected final int HTTPVS_QOS_ARRIVED = 7;
    static protected final int HTTPVS_RECV_FINISH = 9;
    static protected final int HTTPVS_RECV_DROP = 10;
    static protected final int HTTPVS_REBUFFERING_START = 11;
    static protected final int HTTPVS_REBUFFERING_END = 12;
    static protected final int HTTPVS_PLAY_QOS_ARRIVED = 8;
    static protected final int HTTPVS_PLAY_FINISH = 15;
    static protected final int HTTPVS_QUIT = 16;
    static protected final int HTTPVS_DNS_START = 20;
    static protected final int HTTPVS_DNS_SUCCESS = 21;
    static protected final int HTTPVS_DNS_FAILED = 22;
    static protected final int HTTPVS_CONNECT_START = 23;
    static protected final int HTTPVS_CONNECT_SUCCESS = 24;
    static protected final int HTTPVS_CONNECT_FAILED = 25;
    static protected final int HTTPVS_URL_PARSE_START = 30;    
    static protected final int HTTPVS_URL_PARSE_SUCCESS = 31;
    static protected final int HTTPVS_URL_PARSE_FAILED = 32;
    static protected final int HTTPVS_SEG_REPORT = 42;
    
    static protected final int HTTPVS_KPIS_REPORT = 41;
    static protected final int HTTPVS_MSG = 101;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread whichever
     * thread posted the message. Created as a field initialiser, so it exists before the
     * constructor body runs.
     */
    protected Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // filterMessage sees every message first, and returning false drops it. Messages are
            // also dropped while no listener is set.
            if (!filterMessage(msg)) return;
            if(listener == null) return;
            dispatchMessage(msg);
        }
    };
    
    /**
     * Polls every 10 ms. It infers DNS, connect, GET, first data and reproduction start from
     * DataSource byte counts, emits QoS once per second after first data, and ends the test on any
     * configured timeout or limit. Each ending path calls requestStopTest and breaks out of the
     * loop, which finishes the thread.
     */
    protected class OperateThread extends Thread
    {
        public volatile boolean stopped = false;

        /**
         * QoS is scheduled relative to firstDataTimeMs. qosElapsed grows by exactly one interval
         * per report, so reports aim at 1000, 2000, 3000 ms after first data. If an iteration runs
         * late, the missed reports are posted one per iteration until caught up.
         */
        private long qosIntervalMs = 1000;
        private long qosElapsed = 0;
        private boolean initialized = false;
        /**
         * lastRecvBytes, lastSpeedTime and maxSpeed sample throughput every speedIntervalMs
         * between first data and reproduction start. maxSpeed ends up in maxBitrate.
         */
        private int lastRecvBytes = 0;
        private long lastSpeedTime = 0;
        private long speedIntervalMs = 100;        
        private int maxSpeed = 0;

        @Override
        public void run()
        {
            Logger.info(TAG, "OperateThread running...");

            while (!stopped)
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (Exception e)
                {
                    Logger.error(TAG, "MeasQosThread sleep failed. msg:" + e.getMessage());
                    // An interrupt during the sleep ends the loop without posting any outcome or
                    // stop request.
                    break;
                }

                long curMs = System.currentTimeMillis();

                if (state.firstDataArrived)
                {
                    int timeElapsed = (int)(curMs - state.firstDataTimeMs);
                    if (timeElapsed >= qosElapsed + qosIntervalMs)
                    {
                        QosInfo qos = new QosInfo();
                        processQos(qos);
                        qosElapsed += qosIntervalMs;
                    }
                }

                // Any transferred byte before a connect start counts as DNS success with delay 0,
                // which falls back to the dnsDelay field, and as a connect start.
                if (!state.connectStarted)
                {
                    int transBytes = dataSource.getTransBytes();
                    if (transBytes > 0)
                    {
                        DnsSuccessInfo dnsSuccess = new DnsSuccessInfo();
                        dnsSuccess.domain = domain;
                        dnsSuccess.serverIp = serverIp;
                        dnsSuccess.dnsDelay = 0;
                        processDnsSuccess(dnsSuccess, true);

                        Logger.info(TAG, "ProcessConnectStart. trans_bytes:" + transBytes);
                        processConnectStart();
                    }
                }

                if (!state.connectSucceeded && state.connectStarted)
                {
                    int transBytes = dataSource.getTransBytes();
                    // Connect success and the GET command are inferred together once more than 50
                    // bytes have been transferred.
                    if (transBytes > 50)
                    {
                        Logger.info(TAG, "ProcessConnectSuccess. trans_bytes:" + transBytes);
                        processConnectSuccess();
                        processSendGetCmd(new SendGetCmdInfo());
                    }
                }

                if (!state.firstDataArrived && state.connectSucceeded)
                {
                    int recvBytes = dataSource.getRecvBytes();
                    // First data is declared once more than 100 bytes have been received. This
                    // also starts the QoS schedule.
                    if (recvBytes > 100)
                    {
                        Logger.info(TAG, "ProcessFirstDataArrived. recv_bytes:" + recvBytes);
                        processFirstDataArrived();
                    }
                }

                if (!state.reproductionStarted && state.firstDataArrived)
                {
                    // The first sample is taken on the first iteration after first data, so the
                    // initial speed interval starts then rather than at connect.
                    if (!initialized)
                    {
                        initialized = true;
                        lastRecvBytes = dataSource.getRecvBytes();
                        lastSpeedTime = System.currentTimeMillis();
                    }

                    if (curMs >= lastSpeedTime + speedIntervalMs)
                    {
                        int recvBytes = dataSource.getRecvBytes();
                        // Example: 25000 new bytes over 200 ms gives 200000 bits / 0.2 s = 1000000
                        // bits/s. The timeDiff guard keeps bitsPerSec at 0 if the clock has not
                        // advanced.
                        double timeDiff = ((double)(curMs - lastSpeedTime)) / 1000;
                        int bytesDiff = recvBytes - lastRecvBytes;
                        int bitsDiff = bytesDiff * 8;
                        int bitsPerSec = 0;
                        if (timeDiff > 0)
                            bitsPerSec = (int)((bitsDiff) / (timeDiff));

                        if (bitsPerSec > maxSpeed)
                            maxSpeed = bitsPerSec;

                        lastRecvBytes = recvBytes;
                        lastSpeedTime = curMs;
                    }

                    long recvBytes = dataSource.getRecvBytes();
                    // Compared as long against prebufferSize. With the default of 400000,
                    // reproduction starts on the first iteration after 400000 bytes have been
                    // received.
                    if (recvBytes >= prebufferSize)
                    {
                        maxBitrate = maxSpeed;
                        processReproductionStart(new ReproductionStartInfo());
                    }
                }

                // Only before reproduction start. Example: with a 10000 ms timeout and
                // requestStartTest at time T, the first iteration at or after T+10000 fails the
                // current phase through processFailure and stops the test.
                if (config.prebufferTimeoutMs > 0 && state.startTestRequested && !state.reproductionStarted)
                {
                    long timeElapsedMs = curMs - state.startTestRequestTimeMs;
                    if (timeElapsedMs >= config.prebufferTimeoutMs)
                    {
                        Logger.info(TAG, "prebuffer timeout. timeout_ms:"+config.prebufferTimeoutMs);
                        processFailure(4, "Buffer Timeout");
                        requestStopTest();
                        break;
                    }
                }

                // Measured from the start-test request, so the prebuffer time counts toward the
                // play timeout. The outcome depends on progress: phase failure before start,
                // finish or drop while receiving, or play finish after receiving ended.
                if (config.playTimeoutMs > 0 && state.startTestRequested)
                {
                    int timeElapsedMs = (int)(curMs - state.startTestRequestTimeMs);
                    if (timeElapsedMs >= config.playTimeoutMs)
                    {                        
                        Logger.info(TAG, "playtime_ms timeout.");
                        if (!state.reproductionStarted)
                        {
                            Logger.info(TAG, "mStateReproductionStart false");
                            processFailure(1000, "unknown");
                        }
                        else if (!state.receiveFinished)
                        {    
                            Logger.info(TAG, "play time finish. play_time_ms:" + timeElapsedMs);
                            // finishOnPlayEnd makes reaching the play time a normal finish.
                            // Otherwise it is reported as a receive drop.
                            if (config.finishOnPlayEnd)
                            {
                                RecvFinishInfo rev = new RecvFinishInfo();
                                processReceiveFinish(rev);
                                processPlayFinish();
                            }
                            else
                            {
                                processReceiveDrop(4, "Buffer Timeout");
                            }
                        }
                        else
                        {
                            processPlayFinish();
                        }
                        requestStopTest();
                        break;
                    }
                }

                // Compares the data source's current position with mediaPlayTimeMs, and only after
                // reproduction start. It ends the run the same way the play timeout does while
                // still receiving.
                if (config.mediaPlayTimeMs > 0 && state.reproductionStarted)
                {
                    long curPos = dataSource.getCurPosition();
                    if (curPos >= config.mediaPlayTimeMs){

                        Logger.info(TAG, "media play time finish. cur_pos:" + curPos);
                        if (config.finishOnPlayEnd)
                        {
                            RecvFinishInfo rev = new RecvFinishInfo();
                            processReceiveFinish(rev);
                            processPlayFinish();
                        }
                        else
                        {
                            processReceiveDrop(4, "Buffer Timeout");
                        }

                        requestStopTest();
                        break;
                    }
                }

                if (config.bufferPercentLimit > 0 && state.reproductionStarted)
                {
                    int bufferPercent = dataSource.getBufferPercent();
                    // Once the buffer percentage reaches the limit, the run ends as a receive
                    // drop. altPercentError only selects which code and reason are reported.
                    if (bufferPercent >= config.bufferPercentLimit)
                    {
                        if (config.altPercentError)
                        {
                            processReceiveDrop(5, "Exceed the percentage of buffering");
                        }
                        else
                        {
                            processReceiveDrop(4, "Buffer Timeout");
                        }
                        requestStopTest();
                        break;
                    }
                }

                if (config.maxRebufferCount > 0 && state.reproductionStarted)
                {
                    int rbCount = dataSource.getRebufferCount();
                    // Example: with maxRebufferCount 3, the third rebuffer counted by DataSource
                    // ends the run as a receive drop.
                    if (rbCount >= config.maxRebufferCount)
                    {
                        processReceiveDrop(6, "Exceed the number of buffering");
                        requestStopTest();
                        break;
                    }
                }

                onTick();                
            } // while

            Logger.info(TAG, "OperateThread finish");
        }
        // end run()
    } // class OperateThread

    /**
     * Log tag for every Logger call in this class and in OperateThread.
     */
    private static final String TAG = "PlayerBase";
}

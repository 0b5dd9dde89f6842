/*
 * Runs one ping to an address in the background and posts the outcome to a Handler as a Bundle
 * with delay, loss and address. SUCCESS is always true; a missing result is turned into delay -1
 * and loss 100. doInBackground returns null, so results reach callers only through the Handler.
 */
package cn.com.prirarix.ywl.speedtest.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.prirarix.ywl.speedtest.common.PingResult;

public class PingTestLite extends AsyncTask<Void, Void, String> {
    private Handler handler;

    private String addr;

    private Integer pingCount;

    private Integer pingSize;

    private Integer pingTimeOut;

    public PingTestLite(Handler handler, String addr, Integer pingCount, Integer pingSize, Integer pingTimeOut) {
        this.handler = handler;
        this.addr = addr;
        this.pingCount = pingCount;
        this.pingSize = pingSize;
        this.pingTimeOut = pingTimeOut;
    }

    protected String doInBackground(Void... params) {
        Ping ping = new Ping();
        PingResult pingResult = ping.pingTest(addr, pingCount, pingTimeOut, pingSize);
        // A null result is replaced so the Bundle below always has delay and loss keys.
        if (pingResult == null) {
            pingResult = new PingResult();
            pingResult.setDelay(-1f);
            pingResult.setLoss(100f);
            pingResult.setAddress(addr);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", true);
        if (pingResult.getDelay() != null) {
            bundle.putDouble("delay", pingResult.getDelay().floatValue());
            // A negative delay marks an unreachable target, so loss is forced to 100 whatever the
            // result reported.
            if (pingResult.getDelay() < 0)
                bundle.putDouble("loss", 100d);
            else
                bundle.putDouble("loss", pingResult.getLoss());
        } else {
            bundle.putDouble("delay", -1);
            bundle.putDouble("loss", 100d);
        }

        bundle.putString("address", addr);
        Message msg = new Message();
        msg.setTarget(handler);
        msg.setData(bundle);
        msg.sendToTarget();

        return null;
    }

}

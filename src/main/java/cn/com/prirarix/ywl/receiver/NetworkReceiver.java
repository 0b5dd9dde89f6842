/*
 * Reports Wi-Fi connectivity to one registered callback. Each broadcast received is reduced to 1
 * when NetworkUtils reports a Wi-Fi connection and to 0 otherwise, and that value goes to the
 * callback if one is set.
 */
package cn.com.prirarix.ywl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * 监听手机网路变化
 *
 */
public class NetworkReceiver extends BroadcastReceiver {


    /**
     * Only one listener is held; setting another replaces it, and null stops reports.
     */
    private INetCallback netCallback;

    public void setNetCallback(INetCallback netCallback) {
        this.netCallback = netCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int netState = getWifiIsConnect(context);
        if (netCallback != null) {
            netCallback.netWiFiChange(netState);
        }
    }

    /**
     * 0.失败 1.成功
     * */
    public int getWifiIsConnect(Context context) {
        int netState;
        if (NetworkUtils.isWifiConnected()) {
            netState = 1;
        } else {
            netState = 0;
        }
        return netState;
    }

    public interface INetCallback {
        void netWiFiChange(int netState);
    }
}

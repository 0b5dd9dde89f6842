/*
 * Turns Wi-Fi network-state broadcasts into small integer codes and passes each change to one
 * callback. start registers this receiver on the stored context, onReceive maps the NetworkInfo
 * state to a code, and sendCallBack drops a code equal to the last one sent. stop clears that
 * memory before unregistering, so the first code after a restart is always forwarded. Codes are 0
 * connected, 1 disconnected, 2 connecting, 3 obtaining an IP address and 4 failed; in
 * NetworkReceiver, by contrast, 1 means connected.
 */
package cn.com.prirarix.ywl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

public class WifiChangeReceiver extends BroadcastReceiver {
    public  WifiChangeCallback wifiCallback;
    public Context mContext;
    /**
     * -1 matches no code, so the first change after construction or stop is never suppressed.
     */
    public int lastWifiCode=-1;
    public WifiChangeReceiver(Context context) {
        mContext=context;
    }


    public void setWifiChangeCallback(WifiChangeCallback callback) {
        wifiCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("TAG","wifi变化结果:"+action);
        // Only NETWORK_STATE_CHANGED_ACTION is handled; the Wi-Fi on/off action registered in
        // start reaches this switch but has no effect.
        switch (action) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                //WIFI连接的状态改变  连接->断开   断开->连接 状态改变都会走这个方法
                //获取 networkInfo对象
                Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                //获取 WifiInfo 对象
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                if (parcelable != null) {
                        //强转
                        NetworkInfo networkInfo = (NetworkInfo) parcelable;
                        //获取 Wifi 连接状态信息 NetworkInfo.State 是枚举类名
                        NetworkInfo.State state = networkInfo.getState();

                        //获取详细的信息 NetWorkInfo.DetailedState 是枚举类名
                        NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
                        if (wifiInfo != null) {
                            Log.e("TAG", "ssid名称 "+wifiInfo.getSSID());
                        }
                        //已连接
                        if (state == NetworkInfo.State.CONNECTED) {
                            Log.e("TAG", "已连接");
                            sendCallBack(0);
                        }

                        //未连接
                        if (state == NetworkInfo.State.DISCONNECTED) {
                            Log.e("TAG", "连接断开");

                            sendCallBack(1);
                        }
                        //连接中
                        if (detailedState == NetworkInfo.DetailedState.CONNECTING) {
                            Log.e("TAG", "连接中");
                            sendCallBack(2);
                        }

                        //正在获取ip地址
                        if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                            Log.e("TAG", "正在获取IP地址");

                            sendCallBack(3);
                        }
                        //连接失败
                        if (detailedState == NetworkInfo.DetailedState.FAILED) {
                            Log.e("TAG", "连接失败");
                            sendCallBack(4);
                        }
                }
                break;

        }
    }
    /**
     * lastWifiCode is updated even when no callback is set, so a code that arrives before
     * setWifiChangeCallback is not replayed, and the same code arriving afterwards is dropped.
     */
    public void sendCallBack(int code) {
        if(lastWifiCode==code){
            return;
        }
        lastWifiCode=code;
        if(wifiCallback!=null){
            wifiCallback.wifiChange(lastWifiCode);
        }
    }




    /**
     * 注册广播
     */
    public void start() {
        IntentFilter intentFilter = new IntentFilter();
        // 监听wifi连接状态的变化
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //监听 wifi 打开关闭
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registers on mContext rather than on the context passed to onReceive, and must be paired
        // with stop on the same instance.
        mContext.registerReceiver(this, intentFilter);
    }

    public void stop(){
        lastWifiCode=-1;
        mContext.unregisterReceiver(this);
    }
    public interface WifiChangeCallback {
        void wifiChange(int code);
    }
}

/*
 * Reacts to connectivity-change broadcasts by reading the system's active network and posting one
 * a_2 event on the default RxBus, built from a boolean and a network type value from e_2. The
 * boolean is true only when the active network is connected, available, and either WiFi or mobile;
 * missing, disconnected or unavailable networks post false with NETWORK_NONE. Each step also
 * passes a message string to b_2.a.
 */
package com.dalvetix.lib_net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import c.e_2;

import com.dalvetix.lib_event.RxBus;

import e.b_2;

import l.a_2;

public class NetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action fall through, and nothing is posted.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            //如果相等的话就说明网络状态发生了变化
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            b_2.a("NET - CONNECTIVITY_ACTION");
            // getActiveNetworkInfo returns null when there is no default network, which leads to
            // the outer else branch.
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (activeNetInfo.isConnected()) {
                    if (activeNetInfo.isAvailable()) {
                        // A connected, available network whose type is neither WiFi nor mobile
                        // matches neither branch, so no event is posted for it.
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (activeNetInfo.isAvailable()) {
                                b_2.a("当前WiFi连接可用");
                                RxBus.getDefault().post(new a_2(true, e_2.a_2.NETWORK_WIFI));
                            } else {
                                b_2.a("当前WiFi连接不可用");
                                RxBus.getDefault().post(new a_2(true, e_2.a_2.NETWORK_NONE));
                            }
                        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            b_2.a("当前移动网络连接可用 ");
                            // Unlike the other branches, the mobile type value is computed by
                            // e_2.b from the context rather than taken from a fixed constant.
                            RxBus.getDefault().post(new a_2(true, e_2.b(context)));
                        }
                    } else {
                        b_2.a("当前网络已连接，请确保你已经网络是有效网络 ");
                        // Connected but not available still counts as no network, so the flag is
                        // false.
                        RxBus.getDefault().post(new a_2(false, e_2.a_2.NETWORK_NONE));
                    }
                } else {
                    b_2.a("当前没有网络连接，请确保你已经打开网络 ");
                    RxBus.getDefault().post(new a_2(false, e_2.a_2.NETWORK_NONE));
                }
            } else {   // 没有任何网络
                b_2.a("当前没有网络连接，请确保你已经打开网络 ");
                RxBus.getDefault().post(new a_2(false, e_2.a_2.NETWORK_NONE));
            }
        }
    }
}

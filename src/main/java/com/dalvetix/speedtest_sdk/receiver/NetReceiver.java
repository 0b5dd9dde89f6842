/*
 * Turns CONNECTIVITY_ACTION broadcasts into events on the default RxBus, each an l.a_2 carrying a
 * boolean and a network constant; other actions are ignored.
 */
package com.dalvetix.speedtest_sdk.receiver;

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
	public void onReceive( Context context, Intent intent ) {
		String action = intent.getAction();
		if( ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager connectivityManager = ( ConnectivityManager ) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			b_2.a( "NET - CONNECTIVITY_ACTION" );
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A null active network, a disconnected one, and a connected but unavailable one each
			// post false with NETWORK_NONE.
			if( null != networkInfo ) {
				if( networkInfo.isConnected() ) {
					if( networkInfo.isAvailable() ) {
						// Only Wi-Fi and mobile types post while connected and available; any
						// other type, such as Ethernet, ends without an event.
						if( networkInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
							if( networkInfo.isAvailable() ) {
								b_2.a( "当前WiFi连接可用" );
								RxBus
										.getDefault()
										.post( new a_2( true , e_2.a_2.NETWORK_WIFI ) );
							} else {
								b_2.a( "当前WiFi连接不可用" );
								RxBus
										.getDefault()
										.post( new a_2( true , e_2.a_2.NETWORK_NONE ) );
							}

						} else if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
							b_2.a( "当前移动网络连接可用 " );
							// For mobile, the constant comes from e_2.b(context), the same call
							// startSpeedTest uses for its no-network check.
							RxBus.getDefault().post( new a_2( true, e_2.b( context ) ) );
						}
					} else {
						b_2.a( "当前网络已连接，请确保你已经网络是有效网络 " );
						RxBus.getDefault().post( new a_2( false,  e_2.a_2.NETWORK_NONE ) );
					}

				} else {
					b_2.a( "当前没有网络连接，请确保你已经打开网络 " );
					RxBus.getDefault().post( new a_2( false,  e_2.a_2.NETWORK_NONE) );
				}
			} else {
				b_2.a( "当前没有网络连接，请确保你已经打开网络 " );
				RxBus.getDefault().post( new a_2( false,  e_2.a_2.NETWORK_NONE ) );
			}
		}
	}
}

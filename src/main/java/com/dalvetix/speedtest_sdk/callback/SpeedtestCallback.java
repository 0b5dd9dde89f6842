/*
 * Listener for one transfer stage; startSpeedTest takes two, one for download and one for upload.
 */
package com.dalvetix.speedtest_sdk.callback;

import com.dalvetix.lib_auth.SdkThrowable;

public interface SpeedtestCallback {

	// 开始测试回调
	void onStart();

	// 进度条
	void onProcess( double percent );

	// 结束测试
	void onEnd( double progress, double rate );

	// 错误信息
	void onError( SdkThrowable throwable );
}

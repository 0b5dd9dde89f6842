/*
 * Ping-stage listener for startSpeedTest; it also receives that method's early errors, 10010 and
 * 20050, and the SELECT_NODE state when no node is chosen.
 */
package com.dalvetix.speedtest_sdk.callback;

import com.dalvetix.lib_auth.SdkThrowable;
import com.dalvetix.lib_speedtest.bean.PingResultData;
import com.dalvetix.speedtest_sdk.data.SpeedtestState;

public interface PingCallback {

	// 过程中状况
	void onProcessState( SpeedtestState state );

	// 丢包率
	void onPckLoss( double percent );

	// 错误信息
	void onError( SdkThrowable throwable );

	// ping 结果
	void onResult( PingResultData pingResultData );
}

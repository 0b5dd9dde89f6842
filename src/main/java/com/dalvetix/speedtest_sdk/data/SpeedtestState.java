/*
 * Stages reported through PingCallback.onProcessState; startSpeedTest itself reports only
 * SPEEDTEST_STATUS_SELECT_NODE.
 */
package com.dalvetix.speedtest_sdk.data;

public enum SpeedtestState {
	/**
	 * 速度测试状态
	 */

	SPEEDTEST_STATUS_AUTH,

	SPEEDTEST_STATUS_SELECT_NODE,

	SPEEDTEST_STATUS_PING,

	SPEEDTEST_STATUS_DOWNLOAD,

	SPEEDTEST_STATUS_UPLOAD,

	SPEEDTEST_STATUS_SPECIAL_TEST,

	SPEEDTEST_STATUS_END

}

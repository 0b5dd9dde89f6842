package com.dalvetix.speedtest_sdk.callback;

import com.dalvetix.lib_auth.SdkThrowable;

/**
 * Registered through setSpecialTestCallback. A result pairs a custom test tag with its speed.
 */
public interface SpecialTestCallback {

	// 错误信息
	void onError( SdkThrowable throwable );

	// 自定义测速项目名称 + 速度值
	void onResult( String tag, long speed );
}

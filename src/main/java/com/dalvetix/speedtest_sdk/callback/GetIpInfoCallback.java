/*
 * Receives the outcome of getIpLocation through onError with an SdkThrowable or onResult with an
 * IpInfoBean.
 */
package com.dalvetix.speedtest_sdk.callback;

import com.dalvetix.lib_api.http.bean.IpInfoBean;
import com.dalvetix.lib_auth.SdkThrowable;

public interface GetIpInfoCallback {

	// 错误信息
	void onError( SdkThrowable throwable );
	// 返回结果
	void onResult( IpInfoBean ipInfoBean );
}

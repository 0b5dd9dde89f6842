/*
 * Receives delays from the three-argument getNodeList, one NodeListBean per onResult call, or an
 * SdkThrowable.
 */
package com.dalvetix.speedtest_sdk.callback;

import com.dalvetix.lib_api.http.bean.NodeListBean;
import com.dalvetix.lib_auth.SdkThrowable;

public interface GetNodeDelayCallback {

	// 错误信息
	void onError( SdkThrowable throwable );
	// 返回数据
	void onResult( NodeListBean node );
}

/*
 * Receives the nodes from getNodeList as a List of NodeListBean, whose ids feed setSelectNode, or
 * an SdkThrowable.
 */
package com.dalvetix.speedtest_sdk.callback;

import com.dalvetix.lib_api.http.bean.NodeListBean;
import com.dalvetix.lib_auth.SdkThrowable;

import java.util.List;

public interface GetNodeListCallback {

	// 错误信息
	void onError( SdkThrowable throwable );
	// 返回数据
	void onResult( List <NodeListBean> nodeListBeans );
}

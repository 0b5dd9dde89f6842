/*
 * Receives the result of getSpeedExtraData as a SpeedExtraData, or an SdkThrowable through
 * onError.
 */
package com.dalvetix.speedtest_sdk.callback;

import com.dalvetix.lib_auth.SdkThrowable;
import com.dalvetix.lib_speedtest.bean.SpeedExtraData;

public interface GetSpeedExtraCallback {

	void onError( SdkThrowable throwable );
	void onResult( SpeedExtraData speedExtraData );
}

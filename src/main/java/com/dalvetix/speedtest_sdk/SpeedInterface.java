/*
 * Single public entry point of the speed-test SDK: one instance holds a j0.b_2 core, and most
 * instance methods forward straight to it. startSpeedTest first checks network state, whether a
 * test is running and the node selection to pick how to start. Results reach callers through the
 * callback objects passed in, except for getSelectNode and getSdkVersion, which return values.
 */
package com.dalvetix.speedtest_sdk;

import android.content.Context;

import c.e_2;

import com.dalvetix.lib_api.http.bean.NodeListBean;
import com.dalvetix.lib_auth.AuthSpeedtestInterface;
import com.dalvetix.lib_auth.SdkThrowable;
import com.dalvetix.lib_auth.SpeedtestInterface;
import com.dalvetix.lib_speedtest.unit.SpeedUnit;
import com.dalvetix.speedtest_sdk.callback.GetIpInfoCallback;
import com.dalvetix.speedtest_sdk.callback.GetNodeDelayCallback;
import com.dalvetix.speedtest_sdk.callback.GetNodeListCallback;
import com.dalvetix.speedtest_sdk.callback.GetSpeedExtraCallback;
import com.dalvetix.speedtest_sdk.callback.PingCallback;
import com.dalvetix.speedtest_sdk.callback.SpecialTestCallback;
import com.dalvetix.speedtest_sdk.callback.SpeedtestCallback;
import com.dalvetix.speedtest_sdk.data.SpeedtestState;

import y.c_2;

/**
 * @类名描述：对外暴露接口层
 */
@SuppressWarnings( "unused" )
public class SpeedInterface {

	/**
	 * Created once in the private constructor; no shown code reassigns it.
	 */
	private j0.b_2 mSpeedCore;

	private SpeedInterface() {
		// The core gets whatever SpeedtestInterface.getAppContext() returns when SdkHolder is
		// first loaded, which happens on the first getSDK() call or INSTANCE access.
		mSpeedCore = new j0.b_2( SpeedtestInterface.getAppContext() );
	}

	public static class SdkHolder {

		/**
		 * The JVM initializes SdkHolder once, on first use, so this is the only instance the
		 * private constructor ever builds.
		 */
		public static final SpeedInterface INSTANCE = new SpeedInterface();

		public static SpeedInterface getInstance() {
			return INSTANCE;
		}
	}

	public static SpeedInterface getSDK() {
		return SdkHolder.getInstance();
	}

	/**
	 * 初始化授权
	 *
	 * @param context  应用程序上下文
	 * @param appId    appId
	 * @param authCode authCode
	 */
	public static void init( Context context , String appId, String authCode) {
		AuthSpeedtestInterface.init( context.getApplicationContext() , appId, authCode);
	}

	/**
	 * 中止当前任务
	 */
	public void abort() {
		// getSDK() here is the same object as this, since only SdkHolder can construct one. abort
		// reaches core a(), while stopSpeedtest reaches p().
		getSDK()
				.mSpeedCore
				.a();
	}

	/**
	 * 获取SDK版本号
	 *
	 * @return sdk版本号
	 */
	public String getSdkVersion() {
		return "1.5.6";
	}

	/**
	 * 获取部分额外数据
	 *
	 * @param callback 回调
	 */
	public void getSpeedExtraData( GetSpeedExtraCallback callback ) {
		SpeedInterface
				.getSDK()
				.mSpeedCore
				.a( callback );
	}

	/**
	 * 获取节点列表
	 *
	 * @param needDelay 节点列表参数
	 * @param callback  回调
	 */
	public void getNodeList( int needDelay , GetNodeListCallback callback ) {
		getSDK()
				.mSpeedCore
				.a( needDelay , callback );
	}

	/**
	 * 获取ip信息
	 *
	 * @param callback 回调
	 */
	public void getIpLocation( GetIpInfoCallback callback ) {
		SpeedInterface
				.getSDK()
				.mSpeedCore
				.a( callback );
	}

	/**
	 * 获取节点列表附带节点延迟时间
	 *
	 * @param needDelay     节点列表参数
	 * @param callback      节点列表回调
	 * @param delayCallback 节点延迟回调
	 */
	public void getNodeList( int needDelay , GetNodeListCallback callback , GetNodeDelayCallback delayCallback ) {
		getSDK()
				.mSpeedCore
				.a( needDelay , callback , delayCallback );
	}

	/**
	 * 设置用户自己选择的节点
	 *
	 * @param nodeId 获取节点列表的时候返回的节点id
	 */
	public void setSelectNode( String nodeId ) {
		getSDK()
				.mSpeedCore
				.a( nodeId );
	}

	/**
	 * 获取用户选中的节点
	 *
	 * @return 获取用户选中的节点
	 */
	public NodeListBean getSelectNode() {
		return getSDK()
				.mSpeedCore
				.f();
	}

	/**
	 * 设置自定义测速项目测试回调
	 *
	 * @param callback        回调
	 */
	public void setSpecialTestCallback( SpecialTestCallback callback){
		getSDK()
				.mSpeedCore
				.a( callback );
	}

	/**
	 * 终止当前正在进行的任务
	 */
	public void stopSpeedtest() {
		getSDK()
				.mSpeedCore
				.p();
	}

	/**
	 * 开始正式测试
	 *
	 * @param pingCallback      ping测试的回调
	 * @param downloadCallback  下载测试回调
	 * @param uploadCallback    上传测试回调
	 * @param unit              速度单位
	 */
	public void startSpeedTest( PingCallback pingCallback, SpeedtestCallback downloadCallback, SpeedtestCallback uploadCallback, SpeedUnit unit ) {
		// Checks run in order and the first one that matches returns: no network gives error
		// 10010, and a running test gives 20050. Both errors go only to pingCallback, so it must
		// be non-null.
		if (e_2.b(SpeedtestInterface.getAppContext()) == e_2.a_2.NETWORK_NONE) {
			// 没有网络
			pingCallback.onError( new SdkThrowable( 10010 ) );
			return;
		}

		if (getSDK().mSpeedCore.l())
		{
			// 当前正在测速
			pingCallback.onError( new SdkThrowable( 20050 ) );
			return;
		}

		// When g() is null, the same four-argument a as the normal path runs, followed by a
		// SELECT_NODE state sent to pingCallback.
		if (null == getSDK().mSpeedCore.g()) {
			// 没有选定节点
			getSDK().mSpeedCore.a( pingCallback , downloadCallback , uploadCallback, unit );
			pingCallback.onProcessState(SpeedtestState.SPEEDTEST_STATUS_SELECT_NODE);
			return;
		}

		// If c_2.a is false for the h() list and that list holds more than one entry, b and then
		// m() run instead. A list of three entries takes this path; a list of one falls through to
		// a.
		if (!c_2.a( getSDK().mSpeedCore.h() )
				&& getSDK().mSpeedCore.h().size() > 1 ) {
			getSDK().mSpeedCore.b( pingCallback , downloadCallback , uploadCallback, unit );
			getSDK().mSpeedCore.m();
			return;
		}

		// 正常走流程
		getSDK().mSpeedCore.a( pingCallback , downloadCallback , uploadCallback, unit );
	}
}

/*
 * Measures download throughput. It starts several DownloadThread workers against one URL, samples
 * their combined byte count every 50 ms, and posts progress and result messages to the Handler.
 * run first waits for any bytes to arrive. It then stores each tick's delta in sizeRecord, folds
 * every 10 ticks into a bytes-per-second figure in speedRecord, and reports a moving average of
 * the last five of these. Once all samples are taken it stops the workers and sends a trimmed
 * average of the sorted speedRecord; setCancelled, called from another thread, switches every
 * later message to the cancel code.
 */
package cn.com.prirarix.ywl.speedtest.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadTask5 extends Thread {
	private Handler myHandler;
	private String downURL;
	private String backupDownURL;
	/**
	 * samples counts 50 ms ticks and slides counts 500 ms windows, so timeInt=10 gives 200 ticks
	 * (10 s) and 20 windows.
	 */
	private final int samples;
	private final int slides ;
	/**
	 * speedRecord holds bytes per second for each window, sizeRecord the bytes received in each
	 * tick.
	 */
	private int[] speedRecord;
	private long[] sizeRecord;
	private volatile boolean isCannel=false;
	
	
	private int threadNum = 4;
	private boolean isRestry=false;
	private boolean finished=false;
	/**
	 * finishThreads replaces this with a new empty list, so after that getDownloadSize and
	 * isAllFinish see only the threads of the next start.
	 */
	private List<DownloadThread> downloadThreadList=new ArrayList<>();
	private String []fileSize ={"350","500","750",
			"1000","1500","2000","2500",
			"3000","3500","4000"};
	 /**
	  * Renders the exception's full stack trace as text for the ERROR_MSG entry.
	  */
	 private String getStackTrace(Exception ex){
	        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
	        PrintWriter printWriter=new PrintWriter(byteArrayOutputStream,true);
	        ex.printStackTrace(printWriter);
	        String errorMessage=byteArrayOutputStream.toString();
	        try {
	            byteArrayOutputStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return errorMessage;
	    }
	
	/**
	 * 
	 * @param downloadURL
	 * @param backupDownloadURL 备用地址
	 * @param handler
	 * @param timeInt 测试时间系数
	 */
	public DownloadTask5(String downloadURL,String backupDownloadURL,Handler handler, int timeInt, int threadsNum) {
		this.downURL = downloadURL;
		this.backupDownURL= backupDownloadURL;
		this.myHandler= handler;
		this.samples= timeInt*20;
		this.slides= timeInt*2;
		this.speedRecord =new int[slides];
		this.sizeRecord =new long[samples];
		this.finished=false;
		this.threadNum= threadsNum;
		this.setName("SpeedTestDownload");
	}
	
	private void startDownloadThreads(String downURL) throws MalformedURLException {
		for(int i=0;i<threadNum;i++) {
			String sizedDownURL = downURL.substring(0,downURL.lastIndexOf("/speedtest") + 1)+"download?size=25000000";
			URL newUrl = new URL(sizedDownURL);
				DownloadThread downloadThread =new DownloadThread(newUrl);
				downloadThread.setName("SpeedtestDownLoad" + i);
				downloadThread.start();
				downloadThreadList.add(downloadThread);
			
		}
	}
	
	@Override
	public void run() {
		try {
			long lastDownSizeTemp=0;
			finished=false;
			startDownloadThreads(downURL);
			
			int numCount=0;
			boolean isZeroError = false;
			// Waits for the first byte, polling every 100 ms. After 80 polls (about 8 s), or once
			// every thread has ended, it retries once on backupDownURL, then reports CONNECT_TIMEOUT.
			while(!finished) {
				Thread.sleep(100);
				numCount++;
				
				lastDownSizeTemp=getDownloadSize(); 
				isZeroError = isAllFinish();
				
				if(lastDownSizeTemp!=0) {
					break;
				}
					
				if(numCount>80 || isZeroError) {//连接超时，返回错误
					
					if(!isRestry && backupDownURL != null) {
						finishThreads();
						startDownloadThreads(backupDownURL);
						isRestry = true;
						numCount = 0;
						continue;
					}
					
					Bundle bundleError=new Bundle();
					bundleError.putDouble("SPEED_AVG", 0d);
					bundleError.putString("ERROR_CODE", "CONNECT_TIMEOUT");
					bundleError.putString("ERROR_MSG", "connect timeout");
					bundleError.putString("URL", backupDownURL);
					
					Message msg = new Message();
					msg.setTarget(myHandler);
					msg.setData(bundleError);
					
					if(isCannel) {
						msg.what=3588;
					} else {
						msg.what=3587;
					}
					msg.sendToTarget();
					finishThread();
					return;
				}
				
			}
			
			long lastDownSize = lastDownSizeTemp;
			long startTime= System.nanoTime()/1000000;
			int index=0;
			while(!finished) {
			
				// Sleeps only the rest of a 50 ms slot measured from the previous tick's start, so
				// time spent inside a tick is not added to the interval.
				long tempTime=50-(System.nanoTime()/1000000-startTime);
				if(tempTime>0)
					Thread.sleep(tempTime);
				startTime=System.nanoTime()/1000000;
				long downloadSizeVal = getDownloadSize();
				// Bytes received by all workers since the previous tick.
				sizeRecord[index]=downloadSizeVal-lastDownSize;
				
				index++;
				//采样次数达到上限，结束下载
				if(index>=samples) {
					// Only sets finished, so this iteration still completes; because samples is a
					// multiple of 20, the last tick also closes a window.
					finishThread();
				}
				//每10次采样（500ms）计算一次速度
				if(index%10==0) {
					int singleSpeedm100=0;
					for(int i=0;i <10;i++) {
						singleSpeedm100 +=sizeRecord[index-i-1];
					}
					
					// Ten 50 ms deltas cover 500 ms, so doubling their sum gives bytes per second;
					// window n, counted from 1, is stored at n-1.
					speedRecord[ (index/10) -1]= singleSpeedm100*2;
					
					int avgCount=0;
					int indexTmp;
					double speedAvg= 0;
					// Averages up to the five latest windows; early on fewer exist, e.g. at index
					// 30 only windows 0 to 2 are counted.
					for(indexTmp=1;indexTmp<=5;indexTmp++) {
						if((index/10) -indexTmp >=0) {
							avgCount++;
							speedAvg +=speedRecord[(index/10) -indexTmp];
						}else
							break;
					}
					avgCount=avgCount==0? 1: avgCount;
					speedAvg=speedAvg/avgCount;
					
					Bundle bundle=new Bundle();
					// Bytes per second times 8, divided by 1024*1024: 1,310,720 B/s is reported as
					// 10.0.
					bundle.putDouble("SPEED_TEMP", speedAvg*8/1024/1024);
					if(isRestry) {
						bundle.putString("URL", backupDownURL);
					} else {
						bundle.putString("URL", downURL);
					}
					
					Message msg = new Message();
					msg.setTarget(myHandler);
					msg.setData(bundle);
					//出错或者执行完成消息 
					if(isCannel) msg.what=3588;
					else msg.what=3586;
					msg.sendToTarget();
					
					//防止出错或者执行结束之后在有新的消息发送过来
					if(isCannel)finishThread();
				}
				lastDownSize=downloadSizeVal;
			}
			
			Bundle bundle=new Bundle();
			bundle.putDouble("SPEED_AVG", getSpeedAvg()*8/1024/1024);
			if(isRestry) {
				bundle.putString("URL", backupDownURL);
			} else {
				bundle.putString("URL", downURL);
			}
			
			Message msg = new Message();
			msg.setTarget(myHandler);
			msg.setData(bundle);
			//出错或者执行完成消息 
			if(isCannel) msg.what=3588;
			else msg.what=3585;
			msg.sendToTarget();
			
		} catch(Exception ex) {
			ex.printStackTrace();

			Bundle bundle=new Bundle();
			bundle.putDouble("SPEED_AVG", 0d);
			bundle.putString("ERROR_CODE", "ERROR");
			bundle.putString("ERROR_MSG", getStackTrace(ex));
			if(isRestry) {
				bundle.putString("URL", backupDownURL);
			} else {
				bundle.putString("URL", downURL);
			}
			
			Message msg = new Message();
			msg.setTarget(myHandler);
			msg.setData(bundle);
			
			if(isCannel) msg.what=3588;
			else msg.what=3587;
			msg.sendToTarget();
		}
	}
	
	//计算下载速度：取排序后70%~90%区间的整数平均值
	private double getSpeedAvg() {
		// Sorts speedRecord ascending and averages the entries whose index i meets 0.7*slides <= i
		// < 0.9*slides. With slides=20 that is indices 14 to 17, dropping the slowest 70% and the
		// fastest 10%. The division is integer.
		int speedSum=0;
		
		Arrays.sort(this.speedRecord);
		
		int count=0;
		for(int i=0;i<slides;i++) {
			if(i>=this.slides*0.7 && i<this.slides*0.9) {
				count++;
				speedSum +=this.speedRecord[i];
			}
		}
		
		return speedSum/count;
	}
	
	private long getDownloadSize() {
		long result=0;
		for(DownloadThread d:downloadThreadList) {
			result+=d.getDownloadSize();
		}
		return result;
	}
	
	private boolean isAllFinish() {
		boolean result=true;
		for(DownloadThread d:downloadThreadList) {
			if(!d.isFinish()) {
				result=false;
			}
		}
		return result;
	}

	/**
	 * Only raises each worker's flag, so a worker stops after its current read returns; the list
	 * is then replaced.
	 */
	private void finishThreads() {
		for(DownloadThread d:downloadThreadList) {
			d.setIsFinish();
		}
		downloadThreadList=new ArrayList<>();
	}
	
	private void finishThread() {
		finished=true;
		finishThreads();
	}
	
	/**
	 * Called from another thread; the field is volatile, so run sees it at its next check.
	 */
	public void setCancelled() {
		this.isCannel=true;
	}
}

/*
 * Streams the given URL in a loop and adds each chunk's size to a running downloadSize that
 * another thread polls. When a response ends it opens a new connection. It stops once setIsFinish
 * is called or any exception occurs, and an exception also marks it finished.
 */
package cn.com.prirarix.ywl.speedtest.common;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread {
	
	private URL url;
	private volatile boolean isFinish;
	private volatile long downloadSize;
	
	public DownloadThread(URL url) {
		this.url=url;
		this.isFinish=false;
		this.downloadSize=0;
	}

	@Override
	public void run() {
		try {
			isFinish=false;
			
			while(!isFinish) {
				URLConnection testConn= url.openConnection();
				testConn.addRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36");
				byte[] buffer=new byte[1024];
				testConn.setAllowUserInteraction(true);
				
				InputStream testInputStream= testConn.getInputStream();
				long readCount;
				try {
					while((readCount=testInputStream.read(buffer, 0, 1024))!=-1) {
						if(isFinish)
							break;
						// Only this thread writes the counter; volatile lets the polling thread
						// read a current value.
						this.downloadSize+=readCount;
					}
				} finally {
					testInputStream.close();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			setIsFinish();
		}
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setIsFinish() {
		this.isFinish = true;
	}

}

/* Stand-in for iperf-android's NativeLib (its JNI build of iperf3 can't be had here; see README):
 * the iperf3 server is Debian's iperf3 binary, run as a process on iperf3's own port (5201). Like the library's
 * server, which runs inside the app's process, it ends when the app's JVM exits. */
package com.shubhendu.iperfandroid;

import android.util.Log;

import java.io.IOException;

public class NativeLib {
    private Process mServer;

    public synchronized void startIperf3Sever() {
        if (mServer != null && mServer.isAlive()) {
            return;
        }
        try {
            mServer = new ProcessBuilder("/usr/bin/iperf3", "-s")
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(mServer::destroy));
        } catch (IOException e) {
            Log.e("NativeLib", "iperf3 server not started", e);
        }
    }

    public synchronized void stopIperf3Sever() {
        if (mServer == null) {
            return;
        }
        mServer.destroy();
        try {
            mServer.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mServer = null;
    }
}

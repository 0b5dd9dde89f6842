/*
 * Runs a background loop that pings a comma-separated list of hosts in parallel and reports to
 * JavaScript, as a device event, whether any host answered. Each round clears the shared result
 * map, queues one ping task per host on the loop's pool, waits for the map to fill, then emits the
 * verdict and sleeps for the period. The loop thread and the pool threads share the map, so every
 * access to it locks it.
 */
package cn.com.prirarix.ywl;

import cn.com.prirarix.ywl.speedtest.common.PingResult;
import cn.com.prirarix.ywl.speedtest.utils.Ping;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DetectNetworkConnectModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;
    /**
     * Holds the running loop's thread, which is replaced on each call once the old one has been
     * interrupted.
     */
    private Thread detectThread;
    public static final String NAME = "RCTDetectNetworkConnect";

    public DetectNetworkConnectModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }


    @ReactMethod
    public void detectNetwork(final String demainList, final Integer period, final Integer times, final Integer timeOut, final Promise promise) {
        // A new call stops the previous loop, so only one loop and its pool run at a time.
        if (detectThread != null) {
            detectThread.interrupt();
        }
        detectThread = new Thread(new Runnable() {
            // Holds this round's results keyed by host; pool threads fill it and the loop reads
            // it, always under the map's own lock.
            private HashMap pingReulst = new HashMap();
            // Each loop has its own pool, sized for its own host list.
            private ExecutorService fixedThreadPool;

            @Override
            public void run() {
                String[] demains = demainList.split(",");
                // One thread per host lets a round's pings run at once; "a,b,c" gives three hosts
                // and three threads.
                fixedThreadPool = Executors.newFixedThreadPool(demains.length);
                try {
                    // Ends only when an exception escapes, for example the interrupt from the next
                    // detectNetwork call or a null period when it is unboxed.
                    while (true) {
                        detectNetwork(demains, times, timeOut);
                        // Checks up to seven times, 500 ms apart, so a round waits at most about
                        // 3.5 s; if some host still has no result by then, no event is sent for
                        // that round.
                        for (int i = 0; i < 7; i++) {
                            if (pingReulst.size() >= demains.length) {
                                parsePingResult();
                                break;
                            }
                            Thread.sleep(500);
                        }
                        Thread.sleep(period);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stops the pool taking new tasks once the loop has ended.
                    fixedThreadPool.shutdown();
                }

            }

            private void startDetectNetwork(final String demain, final Integer times, final Integer timeOut) {
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Ping ping = new Ping();
                        // Each ping uses the caller's times and timeout with a fixed last argument
                        // of 64, and its result is stored under the host name.
                        PingResult pingResult = ping.pingTest(demain, times,
                                timeOut, 64);
                        synchronized (pingReulst) {
                            pingReulst.put(demain, pingResult);
                        }
                    }
                });


            }

            private void detectNetwork(String[] demains, final Integer times, final Integer timeOut) {
                synchronized (pingReulst) {
                    // Clearing first makes the fill check count only this round's hosts.
                    pingReulst.clear();
                }
                for (String demain : demains) {
                    startDetectNetwork(demain, times, timeOut);
                }
            }

            private void parsePingResult() {
                boolean isConnetInterNet = false;
                synchronized (pingReulst) {
                    Iterator iterator = pingReulst.keySet().iterator();
                    while (iterator.hasNext()) {
                        String demian = (String) iterator.next();
                        PingResult pingResult = (PingResult) pingReulst.get(demian);
                        if (pingResult != null) {
                            // Any host whose loss is not 100 is enough to report a connection and
                            // ends the scan; null results are skipped.
                            if (pingResult.getLoss() != 100) {
                                isConnetInterNet = true;
                                break;
                            }
                        }
                    }
                }
                WritableMap map = Arguments.createMap();
                map.putBoolean("isConnetInterNet", isConnetInterNet);
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("detectNetworkCallBack", map);

            }
        });
        detectThread.start();
        // Results come as events; the promise only says the loop has started.
        promise.resolve(null);

    }
}

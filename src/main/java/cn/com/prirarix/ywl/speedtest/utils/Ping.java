/*
 * Measures reachability and round-trip time to a host by resolving it, running the system ping
 * binary against the first resolved address and parsing its summary text into a PingResult.
 * pingTest drives the flow: parseHostGetIPAddress supplies addresses, the process output is
 * gathered line by line, and pingResultParser turns it into delay, min, max, received count and
 * loss. Failure paths end in proccessError: no address, a nonzero exit, an I/O or interrupt error,
 * or empty output. That result reports 100% loss and delay -1.
 */
package cn.com.prirarix.ywl.speedtest.utils;

import android.text.TextUtils;

import cn.com.prirarix.ywl.speedtest.common.PingResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description :ping检测工具类
 */
public class Ping {

    /**
     * ping检测功能
     *
     * @param address        ip地址或域名
     * @param pingNumberTime 检测次数
     * @param timeout        超时时间，单位：毫秒
     * @param pkgSize        包大小
     * @return
     */
    public PingResult pingTest(String address, Integer pingNumberTime, Integer timeout, Integer pkgSize) {
        // The -W option takes whole seconds, so milliseconds are divided and truncated: 2500 gives
        // 2, while 500 gives 0 and is raised to 1.
        int timeoutSec = timeout / 1000;
        timeoutSec = timeoutSec == 0 ? 1 : timeoutSec;
        Date date = new Date();
        long start = date.getTime();
        // Only ipAddr[0] is pinged. A null array from a failed lookup, or an empty one, skips to
        // the error result at the end.
        String ipAddr[] = parseHostGetIPAddress(address);
        if (null != ipAddr && ipAddr.length > 0) {
            // Sends pingNumberTime pings 0.2 s apart, each with a pkgSize-byte payload and a
            // per-reply wait of timeoutSec.
            String command = "/system/bin/ping" + " -i " + 0.2 + " -W " + timeoutSec + " -c " + pingNumberTime + " -s " + pkgSize + " " + ipAddr[0];

            BufferedReader buf = null;
            Process p = null;
            try {
                p = Runtime.getRuntime().exec(command);
                StringBuffer inStr = new StringBuffer();
                String outStr;
                buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
                // Output is drained fully before waitFor, and lines are rejoined with CRLF so the
                // parser sees the whole text.
                while ((outStr = buf.readLine()) != null) {
                    inStr.append(outStr + "\r\n");
                }
                int status = p.waitFor();
                if (status == 0) {
                    //status = 0代表ping成功
                    PingResult pingResult = pingResultParser(inStr);
                    if (pingResult != null) {
                        // The result carries the caller's address as given (a host name stays a
                        // name), not the resolved IP.
                        pingResult.setAddress(address);
                        return pingResult;
                    } else {
                        return proccessError(address);
                    }

                } else {
                    // a ping error occurred.
                    return proccessError(address);
                }

            } catch (IOException e) {
                e.printStackTrace();
                return proccessError(address);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return proccessError(address);
            } finally {
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException e) {
                    }
                }
                // The process is destroyed on every path, including after a normal exit; errors
                // from closing the reader are ignored.
                if (p != null) {
                    p.destroy();
                }
            }
        }
        return proccessError(address);
    }


    /**
     * Reports 100% loss and delay -1; every other field keeps the PingResult default.
     */
    private PingResult proccessError(String address) {
        PingResult pingResult = new PingResult();
        pingResult.setAddress(address);
        pingResult.setLoss(100f);
        pingResult.setDelay(-1f);
        return pingResult;
    }

    /**
     * ping 解析: 3 packets transmitted, 3 received, 0% packet loss, time 2003ms
     * rtt min/avg/max/mdev = 2.925/1275.673/3763.192/1573.108 ms
     *
     * @param stringBuffer
     */
    private PingResult pingResultParser(StringBuffer stringBuffer) {
        String formatStr = stringBuffer.toString();
        PingResult pingResult = new PingResult();
        if (!TextUtils.isEmpty(formatStr)) {
            try {
                // Relies on the summary header "--- host ping statistics ---". parts[2] is
                // everything after it: the packet-count line plus the rtt line.
                String parts[] = formatStr.toString().split("---");
                String sendReceived = parts[2];
                //received
                Pattern pattern = Pattern.compile("[0-9]* received");
                Matcher m = pattern.matcher(sendReceived);
                String received = "0";
                // The loop stops at the first match, so only the first "N received" counts. With
                // no match, received stays "0".
                while (m.find()) {
                    received = m.group(0).split(" ")[0];
                    break;
                }
                //loss
                Pattern pattern1 = Pattern.compile("[0-9]*% packet loss");
                Matcher m1 = pattern1.matcher(sendReceived);
                String loss = "0";
                while (m1.find()) {
                    loss = m1.group(0).split("%")[0];
                    break;
                }
                //min avg max
                String maxAvgMin = sendReceived.split("=")[1].trim();
                String values[] = maxAvgMin.split("/");
                String min = values[0];
                String avg = values[1];
                String max = values[2];
                pingResult.setDelay(Float.valueOf(avg));
                pingResult.setPingMax(Float.valueOf(max));
                pingResult.setPingMin(Float.valueOf(min));
                pingResult.setReceive(Integer.parseInt(received));
                pingResult.setLoss(Float.valueOf(loss));

            } catch (Exception e) {
                e.printStackTrace();
                pingResult.setDelay(-1f);
                pingResult.setPingMax(-1f);
                pingResult.setPingMin(-1f);
                pingResult.setReceive(-1);
                pingResult.setLoss(100f);
            } finally {
                // Returning from finally means non-empty text always yields a result object, so
                // null comes only from empty output.
                return pingResult;
            }
        }
        return null;
    }

    /**
     * Returns every resolved address as text, in lookup order, or null when the host cannot be
     * resolved.
     */
    public String[] parseHostGetIPAddress(String host) {
        String[] ipAddrs = null;
        try {
            InetAddress[] allAddresses = InetAddress.getAllByName(host);
            if (null != allAddresses && allAddresses.length > 0) {
                ipAddrs = new String[allAddresses.length];
                for (int i = 0; i < allAddresses.length; i++) {
                    ipAddrs[i] = allAddresses[i].getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ipAddrs;
    }

}

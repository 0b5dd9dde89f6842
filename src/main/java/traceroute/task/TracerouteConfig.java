/*
 * Holds a traceroute target host and renders it as a command line with a 20-hop limit, 2-second
 * wait and fixed probe options.
 */
package traceroute.task;

import app.speed.core.TaskInput;

public class TracerouteConfig extends TaskInput {

    private String host = "";
    private int maxHops = 20;
    private int waitSeconds = 2;

    public void setHost(String host) {
        this.host = host;
    }

    public void setName(String name) {
    }

    public String toString() {
        return "traceroute " + host + " -m " + maxHops + " -q 3 -w " + waitSeconds + " -z 3";
    }
}

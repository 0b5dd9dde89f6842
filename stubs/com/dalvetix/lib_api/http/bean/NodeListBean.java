/* Stand-in for the speed-test SDK's NodeListBean (the SDK can't be had here; see README): a test
 * server node as the node list gives it. */
package com.dalvetix.lib_api.http.bean;

public class NodeListBean {
    private String id;
    private String sponsor;
    private String operator;
    private String city;
    private String distance;

    public String getId() {
        return id;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getOperator() {
        return operator;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }
}

/* Stand-in for the speed-test SDK's IpInfoBean (the SDK can't be had here; see README): the
 * public IP and where it is located. */
package com.dalvetix.lib_api.http.bean;

public class IpInfoBean {
    private String ip;
    private String province;
    private String city;
    private String operator;

    public String getIp() {
        return ip;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getOperator() {
        return operator;
    }
}

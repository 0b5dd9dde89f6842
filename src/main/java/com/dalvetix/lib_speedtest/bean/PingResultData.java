/*
 * Holds the result of one ping measurement: a success flag, ping and jitter values, and an
 * exception. The two non-empty constructors each fill one half of the fields, and setters cover
 * the rest.
 */
package com.dalvetix.lib_speedtest.bean;

public class PingResultData {
    private boolean success;
    private double ping;
    private double jitter;
    private Exception errorExp;

    public PingResultData(){}

    /**
     * success stays false and errorExp null here unless setSuccess or setErrorExp is called
     * afterwards.
     */
    public PingResultData(double ping, double jitter){
        this.ping = ping;
        this.jitter = jitter;
    }

    /**
     * ping and jitter stay 0.0 with this constructor.
     */
    public PingResultData(boolean success, Exception ex){
        this.success = success;
        this.errorExp = ex;
    }

    public Exception getErrorExp() {
        return errorExp;
    }

    public double getJitter() {
        return jitter;
    }

    public double getPing() {
        return ping;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorExp(Exception errorExp) {
        this.errorExp = errorExp;
    }

    public void setJitter(double jitter) {
        this.jitter = jitter;
    }

    public void setPing(double ping) {
        this.ping = ping;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "PingResultData{" +
                "ping=" + ping +
                ", jitter=" + jitter +
                ", success=" + success +
                ", errorExp=" + errorExp +
                '}';
    }
}

/*
 * Mutable holder for the metrics of one ping run: the target address, delay, maximum and minimum
 * delay, loss and received packet count, each read and written through a plain getter and setter
 * pair.
 */
package cn.com.prirarix.ywl.speedtest.common;

/**
 * ping 结果指标
 */
public class PingResult {
    /**
     * Every field is a boxed type, so a metric that was never set reads back as null rather than
     * zero, and callers that unbox it must check first.
     */
    private Float delay;//延迟
    private Float loss;//丢包率
    private Float pingMax;//最大延迟
    private Float pingMin;//最小延迟
    private String address;//ping ip 地址
    private Integer receive;//接收包数

    public Float getDelay() {
        return delay;
    }

    public void setDelay(Float delay) {
        this.delay = delay;
    }

    public Float getLoss() {
        return loss;
    }

    public void setLoss(Float loss) {
        this.loss = loss;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Float getPingMax() {
        return pingMax;
    }

    public void setPingMax(Float pingMax) {
        this.pingMax = pingMax;
    }

    public Float getPingMin() {
        return pingMin;
    }

    public void setPingMin(Float pingMin) {
        this.pingMin = pingMin;
    }

    public Integer getReceive() {
        return receive;
    }

    public void setReceive(Integer receive) {
        this.receive = receive;
    }
}

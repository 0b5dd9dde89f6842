/*
 * Describes one web-page open test item and its measured results, on top of the fields shared
 * through TestItemBean (image, name, check flag, type, server URL, state and refresh flag). Both
 * copy constructors mark the item checked and set its delay, pos and text results back to 0 or
 * empty text, and the one taking another OpenWebItemBean also puts state back to INIT. The timing
 * breakdown fields are filled later through their setters. The whole object moves between
 * components as a Parcelable, writing and reading the superclass portion first and then its own
 * fields in one fixed order.
 */
package com.dalvetix.lib_bean.openweb;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenWebItemBean extends TestItemBean {

    /**
     * Stays 0 after either copy constructor until setWebDelay runs; it is an int, while
     * originalTime keeps a delay value as text.
     */
    private int webDelay;//网页延迟
    private int pos;//pos值
    /**
     * Like webopenIsAbnormal, this is empty text after either copy constructor but null after the
     * no-arg constructor, so readers must handle both; Android's writeString and readString carry
     * a null through a Parcel as null.
     */
    private String originalTime;//原始时延数值
    private String webopenIsAbnormal;//该场景是否出现过任何异常警告

    /**
     * No constructor except the Parcel one assigns the timing breakdown fields below, so they stay
     * at 0 until their setters are called.
     */
    private int dnsTime;//DNS解析时间
    private int tcpConnectTime;//TCP连接时间
    private int sslConnectTime;//SSL连接时间
    private int ttfbTime;//TTFB时间
    private int receiveTime;//数据接收时间
    private int domTime;//DOM解析时间
    private int firstPackageTime;//首包时间
    private int whiteScreenTime;//白屏时间

    private int htmlLoadTime;//Load加载时间
    private int lcpTime;//LCP时间


    /**
     * Does not call super(item): the implicit no-arg superclass constructor runs first, and each
     * inherited field is then copied or reset here. Copying imageSrc, name, type and serverUrl
     * keeps the source's identity, while isCheck true, state INIT and isRefresh false ready the
     * copy for a new run whatever state the source was in.
     */
    public OpenWebItemBean(OpenWebItemBean item) {
        imageSrc = item.getImageSrc();
        name = item.getName();
        isCheck = true;
        type = item.getType();
        state = TestState.INIT;
        serverUrl = item.getServerUrl();
        webDelay = 0;
        pos = 0;
        originalTime = "";
        webopenIsAbnormal = "";
        isRefresh = false;
    }

    /**
     * Leaves the inherited fields, including state, to the superclass constructor and only forces
     * isCheck to true and clears the open-web results.
     */
    public OpenWebItemBean(ToolSourceDataBean item) {
        super(item);
        isCheck = true;
        webDelay = 0;
        pos = 0;
        originalTime = "";
        webopenIsAbnormal = "";
    }

    public void setWebDelay(int webDelay) {
        this.webDelay = webDelay;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setOriginalTime(String originalTime) {
        this.originalTime = originalTime;
    }

    public void setWebopenIsAbnormal(String webopenIsAbnormal) {
        this.webopenIsAbnormal = webopenIsAbnormal;
    }

    public void setDnsTime(int dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setTcpConnectTime(int tcpConnectTime) {
        this.tcpConnectTime = tcpConnectTime;
    }

    public void setSslConnectTime(int sslConnectTime) {
        this.sslConnectTime = sslConnectTime;
    }

    public void setTtfbTime(int ttfbTime) {
        this.ttfbTime = ttfbTime;
    }

    public void setReceiveTime(int receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setDomTime(int domTime) {
        this.domTime = domTime;
    }

    public void setFirstPackageTime(int firstPackageTime) {
        this.firstPackageTime = firstPackageTime;
    }

    public void setWhiteScreenTime(int whiteScreenTime) {
        this.whiteScreenTime = whiteScreenTime;
    }

    public void setLcpTime(int lcpTime) {
        this.lcpTime = lcpTime;
    }

    public void setHtmlLoadTime(int htmlLoadTime) {
        this.htmlLoadTime = htmlLoadTime;
    }

    public int getWebDelay() {
        return webDelay;
    }

    public int getPos() {
        return pos;
    }

    public String getOriginalTime() {
        return originalTime;
    }

    public String getWebopenIsAbnormal() {
        return webopenIsAbnormal;
    }

    public int getDnsTime() {
        return dnsTime;
    }

    public int getTcpConnectTime() {
        return tcpConnectTime;
    }

    public int getSslConnectTime() {
        return sslConnectTime;
    }

    public int getTtfbTime() {
        return ttfbTime;
    }

    public int getReceiveTime() {
        return receiveTime;
    }

    public int getDomTime() {
        return domTime;
    }

    public int getFirstPackageTime() {
        return firstPackageTime;
    }

    public int getWhiteScreenTime() {
        return whiteScreenTime;
    }

    public int getHtmlLoadTime() {
        return htmlLoadTime;
    }

    public int getLcpTime() {
        return lcpTime;
    }

    @Override
    public String toString() {
        // Reads the inherited fields directly, so they must stay visible to this subclass for this
        // method to compile.
        return "OpenWebItemBean{" +
                "webDelay=" + webDelay +
                ", pos=" + pos +
                ", originalTime='" + originalTime + '\'' +
                ", webopenIsAbnormal='" + webopenIsAbnormal + '\'' +
                ", dnsTime=" + dnsTime +
                ", tcpConnectTime=" + tcpConnectTime +
                ", sslConnectTime=" + sslConnectTime +
                ", ttfbTime=" + ttfbTime +
                ", receiveTime=" + receiveTime +
                ", domTime=" + domTime +
                ", firstPackageTime=" + firstPackageTime +
                ", whiteScreenTime=" + whiteScreenTime +
                ", htmlLoadTime=" + htmlLoadTime +
                ", lcpTime=" + lcpTime +
                ", imageSrc='" + imageSrc + '\'' +
                ", name='" + name + '\'' +
                ", isCheck=" + isCheck +
                ", type='" + type + '\'' +
                ", serverUrl=" + serverUrl +
                ", state=" + state +
                ", isRefresh=" + isRefresh +
                '}';
    }


    /**
     * Leaves every field at its Java default, so originalTime and webopenIsAbnormal are null here
     * rather than empty.
     */
    public OpenWebItemBean() {
    }

    /**
     * Reads the superclass portion first, then this class's fields in exactly the order
     * writeToParcel writes them; adding, removing or reordering a field must change both methods,
     * or every value after the change lands in the wrong field.
     */
    public OpenWebItemBean(Parcel in) {
        super(in);
        this.webDelay = in.readInt();
        this.pos = in.readInt();
        this.originalTime = in.readString();
        this.webopenIsAbnormal = in.readString();
        this.dnsTime = in.readInt();
        this.tcpConnectTime = in.readInt();
        this.sslConnectTime = in.readInt();
        this.ttfbTime = in.readInt();
        this.receiveTime = in.readInt();
        this.domTime = in.readInt();
        this.firstPackageTime = in.readInt();
        this.whiteScreenTime = in.readInt();
        this.htmlLoadTime = in.readInt();
        this.lcpTime = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.webDelay);
        dest.writeInt(this.pos);
        dest.writeString(this.originalTime);
        dest.writeString(this.webopenIsAbnormal);
        dest.writeInt(this.dnsTime);
        dest.writeInt(this.tcpConnectTime);
        dest.writeInt(this.sslConnectTime);
        dest.writeInt(this.ttfbTime);
        dest.writeInt(this.receiveTime);
        dest.writeInt(this.domTime);
        dest.writeInt(this.firstPackageTime);
        dest.writeInt(this.whiteScreenTime);
        dest.writeInt(this.htmlLoadTime);
        dest.writeInt(this.lcpTime);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild parcelled instances; it
     * delegates to the Parcel constructor, and newArray only allocates an empty array of the given
     * size.
     */
    public static final Parcelable.Creator<OpenWebItemBean> CREATOR = new Parcelable.Creator<OpenWebItemBean>() {
        @Override
        public OpenWebItemBean createFromParcel(Parcel source) {
            return new OpenWebItemBean(source);
        }

        @Override
        public OpenWebItemBean[] newArray(int size) {
            return new OpenWebItemBean[size];
        }
    };
}

/*
 * Holds the outcome of one upload or download test: a status, the total bytes and milliseconds,
 * per-interval times and speeds, and averaged speeds. toString turns all of these into a
 * multi-line text form. The public array fields can be set directly or through the setters.
 * Neither path copies the arrays, so callers share them.
 */
package com.qualafen.speedtest;

public class Result {
    public ResultStatus status;     // 结果状态标识符。
    public double[] speeds;         //测速结束后平均的速度
    public long[] invMillseconds;   //每次记录的间隔时间
    public double[] invSpeeds;      //每次间隔时间内的测速速率
    private long bytes;             //上传/下载的字节数
    private long millseconds;       //上传/下载需要的毫秒数

    public long getBytes() {
        return bytes;
    }

    public long[] getInvMillseconds() {
        return invMillseconds;
    }

    public double[] getInvSpeeds() {
        return invSpeeds;
    }

    public long getMillseconds() {
        return millseconds;
    }

    public double[] getSpeeds() {
        return speeds;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setInvMillseconds(long[] invMillseconds) {
        this.invMillseconds = invMillseconds;
    }

    public void setInvSpeeds(double[] invSpeeds) {
        this.invSpeeds = invSpeeds;
    }

    public void setMillseconds(long millseconds) {
        this.millseconds = millseconds;
    }

    public void setSpeeds(double[] speeds) {
        this.speeds = speeds;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }


    /**
     * Writes the array as comma-separated values between "[ " and " ]". For example, {1.5, 2.0}
     * gives "[ 1.5, 2.0 ]", and a null or empty array gives "[  ]". It returns the same buffer so
     * that the call can be chained.
     */
    private StringBuffer adddoubleBuff(StringBuffer sbf, double[] doubles) {
        sbf.append("[ ");
        if (doubles != null && doubles.length > 0) {
            for (int i = 0; i < doubles.length; i++) {
                if (i == 0) {
                    sbf.append(doubles[i]);
                } else {
                    sbf.append(", ").append(doubles[i]);
                }
            }
        }

        sbf.append(" ]");
        return sbf;
    }

    /**
     * Works the same way as adddoubleBuff, but for long values.
     */
    private StringBuffer addlongBuff(StringBuffer sbf, long[] longs) {
        sbf.append("[ ");
        if (longs != null && longs.length > 0) {
            for (int i = 0; i < longs.length; i++) {
                if (i == 0) {
                    sbf.append(longs[i]);
                } else {
                    sbf.append(", ").append(longs[i]);
                }
            }
        }

        sbf.append(" ]");
        return sbf;
    }

    /**
     * Each field after the first starts on a new line, and each line but the last ends with a
     * comma. Null arrays print as empty brackets rather than throwing.
     */
    @Override
    public String toString() {

        StringBuffer sbf = new StringBuffer();
        sbf.append("Result: {");
        sbf.append("\nstatus: ").append(status);
        sbf.append(", ");
        sbf.append("\nbytes: ").append(bytes);
        sbf.append(", ");
        sbf.append("\nmillseconds: ").append(millseconds);
        sbf.append(", ");
        sbf.append("\ninvSpeeds:");
        adddoubleBuff(sbf, invSpeeds).append(", ");
        sbf.append("\ninvMillseconds: ");
        addlongBuff(sbf, invMillseconds).append(", ");
        sbf.append("\nspeeds: ");
        adddoubleBuff(sbf, speeds).append(" \n}");
        return sbf.toString();
    }
}

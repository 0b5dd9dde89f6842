/*
 * Mutable holder for one set of speed-test figures: download and upload rates with their crest
 * values, ping with min and max, ping under download and upload load with their min, max and
 * jitter, plain jitter, and pckLoss. It has only a no-argument constructor, so every value is
 * written through its setter after construction. Fields not yet set read as zero, except the two
 * busy jitter fields, which read -2. The ping fields are long while the rates, jitter and pckLoss
 * are double, so ping setters accept whole numbers only.
 */
package com.dalvetix.lib_speedtest.bean;

public class SpeedExtraData {

    /**
     * download and upload are the only fields that toString leaves out.
     */
    private double download;
    private double upload;

    private double downloadCrest;
    private double uploadCrest;

    private long ping;
    private long maxPing;
    private long minPing;

    private long busyDownloadPing;
    private long busyUploadPing;

    private long busyDownloadPingMin;
    private long busyUploadPingMin;
    private long busyDownloadPingMax;
    private long busyUploadPingMax;
    /**
     * -2 stays in place until setBusyDownloadJitter is called, so a reader can tell an unset value
     * apart from a measured 0.
     */
    private double busyDownloadJitter = -2;
    private double busyUploadJitter = -2;

    private double jitter;
    private double pckLoss;

    /**
     * The object starts with zero values and the two -2 jitter defaults; callers fill it field by
     * field.
     */
    public SpeedExtraData() {

    }

    /**
     * Returns -2 if setBusyDownloadJitter has not been called.
     */
    public double getBusyDownloadJitter() {
        return busyDownloadJitter;
    }

    public long getBusyDownloadPing() {
        return busyDownloadPing;
    }

    public long getBusyDownloadPingMax() {
        return busyDownloadPingMax;
    }

    public long getBusyDownloadPingMin() {
        return busyDownloadPingMin;
    }

    /**
     * Returns -2 if setBusyUploadJitter has not been called.
     */
    public double getBusyUploadJitter() {
        return busyUploadJitter;
    }

    public long getBusyUploadPing() {
        return busyUploadPing;
    }

    public long getBusyUploadPingMax() {
        return busyUploadPingMax;
    }

    public long getBusyUploadPingMin() {
        return busyUploadPingMin;
    }

    public double getDownload() {
        return download;
    }

    public double getDownloadCrest() {
        return downloadCrest;
    }

    public double getJitter() {
        return jitter;
    }

    public long getMaxPing() {
        return maxPing;
    }

    public long getMinPing() {
        return minPing;
    }

    public double getPckLoss() {
        return pckLoss;
    }

    public long getPing() {
        return ping;
    }

    public double getUpload() {
        return upload;
    }

    public double getUploadCrest() {
        return uploadCrest;
    }

    /**
     * No range checks are made, so any double, including negative values, is stored as given.
     */
    public void setBusyDownloadJitter(double busyDownloadJitter) {
        this.busyDownloadJitter = busyDownloadJitter;
    }

    public void setBusyDownloadPing(long busyDownloadPing) {
        this.busyDownloadPing = busyDownloadPing;
    }

    public void setBusyDownloadPingMax(long busyDownloadPingMax) {
        this.busyDownloadPingMax = busyDownloadPingMax;
    }

    public void setBusyDownloadPingMin(long busyDownloadPingMin) {
        this.busyDownloadPingMin = busyDownloadPingMin;
    }

    public void setBusyUploadJitter(double busyUploadJitter) {
        this.busyUploadJitter = busyUploadJitter;
    }

    public void setBusyUploadPing(long busyUploadPing) {
        this.busyUploadPing = busyUploadPing;
    }

    public void setBusyUploadPingMax(long busyUploadPingMax) {
        this.busyUploadPingMax = busyUploadPingMax;
    }

    public void setBusyUploadPingMin(long busyUploadPingMin) {
        this.busyUploadPingMin = busyUploadPingMin;
    }

    public void setDownload(double download) {
        this.download = download;
    }

    public void setDownloadCrest(double downloadCrest) {
        this.downloadCrest = downloadCrest;
    }

    public void setJitter(double jitter) {
        this.jitter = jitter;
    }

    public void setMaxPing(long maxPing) {
        this.maxPing = maxPing;
    }

    public void setMinPing(long minPing) {
        this.minPing = minPing;
    }

    public void setPckLoss(double pckLoss) {
        this.pckLoss = pckLoss;
    }

    /**
     * Takes a long, so a fractional ping has to be rounded or truncated by the caller before it is
     * stored.
     */
    public void setPing(long ping) {
        this.ping = ping;
    }

    public void setUpload(double upload) {
        this.upload = upload;
    }

    public void setUploadCrest(double uploadCrest) {
        this.uploadCrest = uploadCrest;
    }

    /**
     * Prints every field except download and upload, so those two are not visible when the object
     * is logged through this method.
     */
    @Override
    public String toString() {
        return "SpeedExtraData{" +
                "downloadCrest=" + downloadCrest +
                ", uploadCrest=" + uploadCrest +
                ", ping=" + ping +
                ", minPing=" + minPing +
                ", maxPing=" + maxPing +
                ", busyDownloadPing=" + busyDownloadPing +
                ", busyUploadPing=" + busyUploadPing +
                ", busyDownloadPingMin=" + busyDownloadPingMin +
                ", busyUploadPingMin=" + busyUploadPingMin +
                ", busyDownloadPingMax=" + busyDownloadPingMax +
                ", busyUploadPingMax=" + busyUploadPingMax +
                ", busyDownloadJitter=" + busyDownloadJitter +
                ", busyUploadJitter=" + busyUploadJitter +
                ", jitter=" + jitter +
                ", pckLoss=" + pckLoss +
                '}';
    }
}

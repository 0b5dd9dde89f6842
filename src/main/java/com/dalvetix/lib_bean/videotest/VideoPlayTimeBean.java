/*
 * Holds the playing time, paused time and a resolution index for one video playback as plain
 * mutable fields; it has no logic and no Parcelable support, and all three values stay 0 until
 * their setters are called.
 */
package com.dalvetix.lib_bean.videotest;

import com.dalvetix.lib_bean.IBean;

public class VideoPlayTimeBean implements IBean {
    private long playingTime;
    private long pausedTime;
    private int playDpiIndex;

    public VideoPlayTimeBean() {

    }
    public long getPausedTime() {
        return pausedTime;
    }

    public int getPlayDpiIndex() {
        return playDpiIndex;
    }

    public long getPlayingTime() {
        return playingTime;
    }

    public void setPausedTime(long pausedTime) {
        this.pausedTime = pausedTime;
    }

    public void setPlayDpiIndex(int playDpiIndex) {
        this.playDpiIndex = playDpiIndex;
    }

    public void setPlayingTime(long playingTime) {
        this.playingTime = playingTime;
    }
}

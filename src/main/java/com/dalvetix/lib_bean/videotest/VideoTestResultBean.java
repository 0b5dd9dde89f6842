/*
 * Records one video test result for a resolution level: buffer ratio, buffer time, paused and
 * playing times, plus two level enums and a resolution derived from the index. The three-argument
 * constructor fills those derived fields from index, while each setter changes only its own field,
 * so a later change of index leaves level and resolution as they were. Instances travel as
 * Parcelables, with both enums written by ordinal and -1 standing for null.
 */
package com.dalvetix.lib_bean.videotest;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvetix.lib_bean.IBean;

import i.VideoTestLevel;
import i.VideoTestLevelNum;

public class VideoTestResultBean implements IBean, Parcelable {
    private int index;
    private int resolution;
    private float loadbuffer;//缓冲率
    private long loadtime;//缓冲时间
    private VideoTestLevelNum mTestLevelNum;
    private VideoTestLevel mTestLevel;//视频测试级别
    private long pausedTime;//暂停时间
    private long playingTime;

    /**
     * Both enums come from index through their own static lookups, and resolution is then read
     * from mTestLevelNum.value, so that lookup must return a non-null constant for the given index
     * or this constructor throws a NullPointerException.
     */
    public VideoTestResultBean(int index, float loadbuffer, long loadtime) {
        this.index = index;
        this.loadbuffer = loadbuffer;
        this.loadtime = loadtime;
        this.mTestLevelNum = VideoTestLevelNum.getLevelNumFromIndex(index);
        this.mTestLevel = VideoTestLevel.getLevelFromIndex(index);
        this.resolution = mTestLevelNum.value;
    }


    public int getIndex() {
        return index;
    }

    public int getResolution() {
        return resolution;
    }

    public float getLoadbuffer() {
        return loadbuffer;
    }

    public long getLoadtime() {
        return loadtime;
    }

    public VideoTestLevelNum getTestLevelNum() {
        return mTestLevelNum;
    }

    public VideoTestLevel getTestLevel() {
        return mTestLevel;
    }

    public long getPausedTime() {
        return pausedTime;
    }

    public long getPlayingTime() {
        return playingTime;
    }

    /**
     * Does not recompute mTestLevelNum, mTestLevel or resolution; call their setters as well to
     * keep them matching the new index.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setLoadbuffer(float loadbuffer) {
        this.loadbuffer = loadbuffer;
    }

    public void setLoadtime(long loadtime) {
        this.loadtime = loadtime;
    }

    public void setTestLevelNum(VideoTestLevelNum testLevelNum) {
        mTestLevelNum = testLevelNum;
    }

    public void setTestLevel(VideoTestLevel testLevel) {
        mTestLevel = testLevel;
    }

    public void setPausedTime(long pausedTime) {
        this.pausedTime = pausedTime;
    }

    public void setPlayingTime(long playingTime) {
        this.playingTime = playingTime;
    }

    /**
     * Leaves both enums null, which writeToParcel encodes as -1, and every number at 0.
     */
    public VideoTestResultBean(){

    }

    /**
     * Reads the fields in the same order writeToParcel writes them. An enum ordinal of -1 comes
     * back as null, and any other value indexes values(), so ordinal 2 yields the third declared
     * constant; the enum declaration order must therefore be the same where the parcel is written
     * and where it is read.
     */
    public VideoTestResultBean(Parcel in) {
        this.index = in.readInt();
        this.resolution = in.readInt();
        this.loadbuffer = in.readFloat();
        this.loadtime = in.readLong();
        int tmpMTestLevelNum = in.readInt();
        this.mTestLevelNum = tmpMTestLevelNum == -1 ? null : VideoTestLevelNum.values()[tmpMTestLevelNum];
        int tmpMTestLevel = in.readInt();
        this.mTestLevel = tmpMTestLevel == -1 ? null : VideoTestLevel.values()[tmpMTestLevel];
        this.pausedTime = in.readLong();
        this.playingTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.resolution);
        dest.writeFloat(this.loadbuffer);
        dest.writeLong(this.loadtime);
        // Writes ordinal() instead of the constant, using -1 as the null marker because no ordinal
        // is negative.
        dest.writeInt(this.mTestLevelNum == null ? -1 : this.mTestLevelNum.ordinal());
        dest.writeInt(this.mTestLevel == null ? -1 : this.mTestLevel.ordinal());
        dest.writeLong(this.pausedTime);
        dest.writeLong(this.playingTime);
    }

    public static final Parcelable.Creator<VideoTestResultBean> CREATOR = new Parcelable.Creator<VideoTestResultBean>() {
        @Override
        public VideoTestResultBean createFromParcel(Parcel source) {
            return new VideoTestResultBean(source);
        }

        @Override
        public VideoTestResultBean[] newArray(int size) {
            return new VideoTestResultBean[size];
        }
    };
}

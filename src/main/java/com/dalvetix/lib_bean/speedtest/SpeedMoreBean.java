/*
 * Backs one entry in a list of extra speed tests, holding its title and hint text, two int
 * resource fields, a SpecialTestType, a run state and that entry's child results. Open-web and
 * ping children are kept as separate lists, and the aggregate numbers resultValue, sumTime and
 * sumTimeCount sit beside them to be filled by whatever runs the test. Each constructor with
 * arguments starts state at TestItemBean.TestState.INIT, and both lists stay null until their
 * setters are called.
 */
package com.dalvetix.lib_bean.speedtest;

import com.dalvetix.lib_bean.IBean;
import com.dalvetix.lib_bean.openweb.OpenWebItemBean;
import com.dalvetix.lib_bean.openweb.TestItemBean;

import h.SpecialTestType;

import java.util.List;

public class SpeedMoreBean implements IBean {
    private String speedMoreTitle;
    private String speedMoreHint;
    /**
     * Stays 0 when the object is built with the constructor that takes no resource argument.
     */
    private int speedMoreRes;
    /**
     * Only the constructor taking two int resources sets this; every other constructor leaves it
     * 0.
     */
    private int speedMoreRightRes;
    private SpecialTestType specialTestType;
    private TestItemBean.TestState state;
    /**
     * No constructor creates either list, so both getters return null until the matching setter
     * runs; each getter returns the stored list reference itself, so changes made through it are
     * seen here.
     */
    private List<OpenWebItemBean> openWebItemList;
    private List<PingItemBean> pingItemList;


    private long resultValue;
    /**
     * sumTime and sumTimeCount are stored separately and no method here combines them; a mean
     * taken from them elsewhere, say sumTime 150 over sumTimeCount 3 giving 50, has to deal with a
     * count of 0 before dividing.
     */
    private long sumTime;//总的延迟
    private int sumTimeCount;//总的有效数

    /**
     * Leaves state null, unlike every other constructor, which starts it at INIT.
     */
    public SpeedMoreBean() {
    }

    public SpeedMoreBean(String speedMoreTitle, String speedMoreHint, int speedMoreRes) {
        this.speedMoreTitle = speedMoreTitle;
        this.speedMoreHint = speedMoreHint;
        this.speedMoreRes = speedMoreRes;
        this.state = TestItemBean.TestState.INIT;
    }

    /**
     * The only constructor that sets both a SpecialTestType and a resource; the constructors
     * taking only title, hint and ints leave specialTestType null.
     */
    public SpeedMoreBean(SpecialTestType specialTestType, String speedMoreTitle, String speedMoreHint, int speedMoreRes) {
        this.specialTestType = specialTestType;
        this.speedMoreTitle = speedMoreTitle;
        this.speedMoreHint = speedMoreHint;
        this.speedMoreRes = speedMoreRes;
        this.state = TestItemBean.TestState.INIT;
    }

    public SpeedMoreBean(SpecialTestType specialTestType, String speedMoreTitle, String speedMoreHint) {
        this.specialTestType = specialTestType;
        this.speedMoreTitle = speedMoreTitle;
        this.speedMoreHint = speedMoreHint;
        this.state = TestItemBean.TestState.INIT;
    }

    public SpeedMoreBean(String speedMoreTitle, String speedMoreHint, int speedMoreRes, int speedMoreRightRes) {
        this.speedMoreTitle = speedMoreTitle;
        this.speedMoreHint = speedMoreHint;
        this.speedMoreRes = speedMoreRes;
        this.speedMoreRightRes = speedMoreRightRes;
        this.state = TestItemBean.TestState.INIT;
    }

    public List<OpenWebItemBean> getOpenWebItemList() {
        return openWebItemList;
    }

    public List<PingItemBean> getPingItemList() {
        return pingItemList;
    }

    public long getResultValue() {
        return resultValue;
    }

    public SpecialTestType getSpecialTestType() {
        return specialTestType;
    }

    public String getSpeedMoreHint() {
        return speedMoreHint;
    }

    public int getSpeedMoreRes() {
        return speedMoreRes;
    }

    public int getSpeedMoreRightRes() {
        return speedMoreRightRes;
    }

    public String getSpeedMoreTitle() {
        return speedMoreTitle;
    }

    public TestItemBean.TestState getState() {
        return state;
    }

    public long getSumTime() {
        return sumTime;
    }

    public int getSumTimeCount() {
        return sumTimeCount;
    }

    public void setOpenWebItemList(List<OpenWebItemBean> openWebItemList) {
        this.openWebItemList = openWebItemList;
    }

    public void setPingItemList(List<PingItemBean> pingItemList) {
        this.pingItemList = pingItemList;
    }

    public void setResultValue(long resultValue) {
        this.resultValue = resultValue;
    }

    public void setSpecialTestType(SpecialTestType specialTestType) {
        this.specialTestType = specialTestType;
    }

    public void setSpeedMoreHint(String speedMoreHint) {
        this.speedMoreHint = speedMoreHint;
    }

    public void setSpeedMoreRes(int speedMoreRes) {
        this.speedMoreRes = speedMoreRes;
    }

    public void setSpeedMoreRightRes(int speedMoreRightRes) {
        this.speedMoreRightRes = speedMoreRightRes;
    }

    public void setSpeedMoreTitle(String speedMoreTitle) {
        this.speedMoreTitle = speedMoreTitle;
    }

    public void setState(TestItemBean.TestState state) {
        this.state = state;
    }

    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }

    public void setSumTimeCount(int sumTimeCount) {
        this.sumTimeCount = sumTimeCount;
    }

    @Override
    public String toString() {
        // Prints each list through its own toString, which prints every element through its own
        // toString, so each child item appears in full inside this text.
        return "SpeedMoreBean{" +
                "speedMoreTitle='" + speedMoreTitle + '\'' +
                ", speedMoreHint='" + speedMoreHint + '\'' +
                ", speedMoreRes=" + speedMoreRes +
                ", speedMoreRightRes=" + speedMoreRightRes +
                ", specialTestType=" + specialTestType +
                ", state=" + state +
                ", openWebItemList=" + openWebItemList +
                ", pingItemList=" + pingItemList +
                ", resultValue=" + resultValue +
                ", sumTime=" + sumTime +
                ", sumTimeCount=" + sumTimeCount +
                '}';
    }
}

/*
 * Holds message counts split into business and system categories, plus the latest message of each.
 * allCount is stored as its own field and is not computed from busCount and sysCount here. It
 * therefore reflects only whatever value was set.
 */
package com.brirono.xbs.eng.bean.msg;

/**
 * 消息计数，获取MsgCount 包括业务消息和系统消息的数量
 * 系统消息 包括 强制升级 公告 等
 * 业务消息 包括 工单 结算等消息
 */
public class MsgCount {
    private int busCount;
    private int sysCount;
    /**
     * The int counts default to 0, so a count that is never set reads as zero rather than null.
     */
    private int allCount;
    /**
     * The latest-message fields stay null when no message of that kind was supplied.
     */
    private Msg sysLatestMsg;
    private Msg busLatestMsg;

    public int getBusCount() {
        return busCount;
    }

    public void setBusCount(int busCount) {
        this.busCount = busCount;
    }

    public int getSysCount() {
        return sysCount;
    }

    public void setSysCount(int sysCount) {
        this.sysCount = sysCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public Msg getSysLatestMsg() {
        return sysLatestMsg;
    }

    public void setSysLatestMsg(Msg sysLatestMsg) {
        this.sysLatestMsg = sysLatestMsg;
    }

    public Msg getBusLatestMsg() {
        return busLatestMsg;
    }

    public void setBusLatestMsg(Msg busLatestMsg) {
        this.busLatestMsg = busLatestMsg;
    }
}

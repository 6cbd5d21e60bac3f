/*
 * Carries one channel-list result: a ret code, a total count and the channels. getChannelList
 * swaps a null list for an empty ArrayList and keeps it, so callers never receive null.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取中介信息列表
 */
public class ChannelListRet {
    public int ret;
    public int total;
    public List<Channel> channelList;

    public List<Channel> getChannelList() {
        if(channelList ==null) channelList = new ArrayList<>();
        return channelList;
    }

    public int getRet() {
        return ret;
    }

    public int getTotal() {
        return total;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * Carries one blacklist result: a ret code, a total count and the entries. getBlackList swaps a
 * null list for an empty ArrayList and keeps it, so callers can iterate or add without checking
 * for null.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取黑名单列表
 */
public class BlackListRet {
    public int ret;
    public int total;
    public List<Blacklist> blackList;

    public List<Blacklist> getBlackList() {
        if(blackList==null) blackList = new ArrayList<>();
        return blackList;
    }

    public int getRet() {
        return ret;
    }

    public int getTotal() {
        return total;
    }

    public void setBlackList(List<Blacklist> blackList) {
        this.blackList = blackList;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * Carries one area-list result: a ret code, a total count and the areas. getAreaList swaps a null
 * list for an empty ArrayList and keeps it, so callers can iterate or add without checking for
 * null.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取区域信息列表
 */
public class AreaListRet {
    public int ret;
    public int total;
    public List<Area> areaList;

    public List<Area> getAreaList() {
        if(areaList ==null) areaList = new ArrayList<>();
        return areaList;
    }

    public int getRet() {
        return ret;
    }

    public int getTotal() {
        return total;
    }

    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

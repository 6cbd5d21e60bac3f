/*
 * Holds one area record as a serializable bean: its ids, name, search string and creation time,
 * both raw and as a display string. Its equals compares only the identifying and searchable
 * fields, so the two creation-time fields never affect equality.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 区域信息
 */
public class Area implements Serializable {
    public String areaid;
    public String laowuid;
    public String name; //区域名
    public String searchstr; //查询字符串
    public String ctime; //创建时间
    public String ctimestr; //创建时间字符串

    /**
     * Sets ret to true as soon as any of areaid, laowuid, name or searchstr differs, then returns
     * its negation. TextUtils.equals counts two nulls as equal. Two areas that differ only in
     * ctime or ctimestr are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Area.class != o.getClass()) return false;

        Area area = (Area) o;
        boolean ret = !TextUtils.equals(areaid, area.areaid)
                || !TextUtils.equals(laowuid, area.laowuid)
                || !TextUtils.equals(name, area.name)
                || !TextUtils.equals(searchstr, area.searchstr);
        return !ret;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCtimestr() {
        return ctimestr;
    }

    public String getLaowuid() {
        return laowuid;
    }

    public String getName() {
        return name;
    }

    public String getSearchstr() {
        return searchstr;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setCtimestr(String ctimestr) {
        this.ctimestr = ctimestr;
    }

    public void setLaowuid(String laowuid) {
        this.laowuid = laowuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchstr(String searchstr) {
        this.searchstr = searchstr;
    }
}

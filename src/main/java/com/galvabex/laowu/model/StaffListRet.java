/*
 * Wraps a staff list response: a status code, a total count and a list of Staff. total is stored
 * separately, and nothing here ties it to the list size.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class StaffListRet {

    public int ret;
    public int total;
    public List<Staff> staffList;

    public int getRet() {
        return ret;
    }

    /**
     * Creates and keeps an empty list when none is set, so this getter never returns null.
     */
    public List<Staff> getStaffList() {
        if (staffList == null) {
            staffList = new ArrayList<>();
        }
        return staffList;
    }

    public int getTotal() {
        return total;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setStaffList(List<Staff> staffList) {
        this.staffList = staffList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

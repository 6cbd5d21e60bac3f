/*
 * Wraps a type list response: a status code, a total count and a list of Type. total is stored as
 * received and not checked against the list size.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class TypeListRet {
    public int ret;
    public int total;
    public List<Type> typeList;

    public int getRet() {
        return ret;
    }

        public int getTotal() {
        return total;
    }

    /**
     * Creates and keeps an empty list when none is set, so this never returns null.
     */
    public List<Type> getTypeList() {
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        return typeList;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTypeList(List<Type> typeList) {
        this.typeList = typeList;
    }
}

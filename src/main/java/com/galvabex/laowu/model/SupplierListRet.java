/*
 * Wraps a supplier list response: a status code, a total count and a list of Supplier. total is
 * stored separately and is not checked against the list size.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class SupplierListRet {

    public int ret;
    public int total;
    public List<Supplier> supplierList;

    public int getRet() {
        return ret;
    }

    /**
     * Never returns null: a missing list is replaced by a stored empty one.
     */
    public List<Supplier> getSupplierList() {
        if (supplierList == null) {
            supplierList = new ArrayList<>();
        }
        return supplierList;
    }

    public int getTotal() {
        return total;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSupplierList(List<Supplier> supplierList) {
        this.supplierList = supplierList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * Holds a response's ret code, total count and list of Worker entries, readable through public
 * fields or getters and setters.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class WorkerListRet {
    public int ret;
    public int total;
    public List<Worker> workerList;


    public int getRet() {
        return ret;
    }

    public int getTotal() {
        return total;
    }


    /**
     * Replaces a null list with a new empty one and stores it, so this getter never returns null.
     */
    public List<Worker> getWorkerList() {
        if (workerList == null)
            workerList = new ArrayList<>();
        return workerList;
    }


    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public void setWorkerList(List<Worker> workerList) {
        this.workerList = workerList;
    }
}

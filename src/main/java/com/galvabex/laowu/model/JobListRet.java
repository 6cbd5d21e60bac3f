/*
 * Carries one job-list result: a ret code, a total count and the jobs. getJobList swaps a null
 * list for an empty ArrayList and keeps it, so callers never receive null.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取工作信息列表
 */
public class JobListRet {
    public int ret;
    public int total;
    public List<Job> jobList;

    public List<Job> getJobList() {
        if(jobList ==null) jobList = new ArrayList<>();
        return jobList;
    }

    public int getRet() {
        return ret;
    }

    public int getTotal() {
        return total;
    }

    public void setJobList(List<Job> jobList) {
        this.jobList = jobList;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * Holds job, supplier and channel string lists plus ret. There are no setters, so the lists come
 * in through the public fields. Each getter replaces a null list with a stored empty ArrayList, so
 * later calls return that same list.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchData{

	public List<String> jobList;
	public List<String> supplierList;
	public List<String> channelList;
	public int ret;
	public List<String> getChannelList() {
		if(channelList == null) channelList = new ArrayList<String>();
		return channelList;
	}
	public List<String> getJobList() {
		if(jobList == null) jobList = new ArrayList<String>();
		return jobList;
	}
	public int getRet() {
		return ret;
	}
	public List<String> getSupplierList() {
		if(supplierList == null) supplierList = new ArrayList<String>();
		return supplierList;
	}

}

/*
 * Holds per-name order stats together with total and ret. getStatList lazily stores an empty
 * ArrayList in place of null, so the getter never returns null, while direct reads of the public
 * field still can.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class OrderStatListRet{
	
	public List<OrderStat> statList;
	public int total;
	public int ret;
	public int getRet() {
		return ret;
	}
	public List<OrderStat> getStatList() {
		if(statList == null) statList = new ArrayList<OrderStat>();
		return statList;
	}
	
	public int getTotal() {
		return total;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public void setStatList(List<OrderStat> statList) {
		this.statList = statList;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	

}

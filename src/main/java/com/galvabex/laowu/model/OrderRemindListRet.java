/*
 * Holds remind entries together with total and ret. getRemindList stores a new empty ArrayList
 * when the list is null, so callers of the getter never get null; the public field itself can
 * still be null.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class OrderRemindListRet{
	
	public List<OrderRemind> remindList;
	public int total;
	public int ret;

	
	public List<OrderRemind> getRemindList() {
		if(remindList == null) remindList = new ArrayList<OrderRemind>();
		return remindList;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public int getTotal() {
		return total;
	}
	public void setRemindList(List<OrderRemind> remindList) {
		this.remindList = remindList;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	

}

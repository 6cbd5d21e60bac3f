/*
 * Holds a list of PhotosOrder items together with total and ret. getOrderList replaces a null list
 * with a stored empty ArrayList, so the getter never returns null; setOrderList(null) is reverted
 * to an empty list on the next get.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoOrderListRet{
	
	public List<PhotosOrder> orderList;
	public int total;
	public int ret;
	public List<PhotosOrder> getOrderList() {
		if(orderList == null) orderList = new ArrayList<PhotosOrder>();
		return orderList;
	}
	public int getRet() {
		return ret;
	}
	public int getTotal() {
		return total;
	}
	public void setOrderList(List<PhotosOrder> orderList) {
		this.orderList = orderList;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	

}

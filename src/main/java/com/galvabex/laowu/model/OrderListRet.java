/*
 * Holds one result of orders together with total, ret and orderNum30. getOrderList replaces a null
 * list with a new empty ArrayList and stores it, so the getter never returns null, though reading
 * the public field directly still can.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class OrderListRet{
	
	public List<Order> orderList;
	public int total;
	public int ret;
	public int orderNum30;
	
	public int getOrderNum30() {
		return orderNum30;
	}
	public void setOrderNum30(int orderNum30) {
		this.orderNum30 = orderNum30;
	}
	public List<Order> getOrderList() {
		if(orderList == null) orderList = new ArrayList<Order>();
		return orderList;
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
	/**
	 * Passing null is allowed; the next getOrderList call swaps it for an empty list.
	 */
	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	

}

/*
 * Serializable per-name tally of orders: total, undealt, given up, interview, success and fail
 * counts. Nothing here keeps totalnum equal to the sum of the other counts. equals compares name
 * null-safely with TextUtils.equals and every count with ==.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderStat implements Serializable{

	public String name;
	public int totalnum;
	public int undealnum;
	public int	giveupnum;
	public int interviewnum;
	public int successnum;
	public int failnum;
	
    /**
     * Identity is checked first, then an exact class match, then name and all six counts. Example:
     * two stats named "x" with the same counts except totalnum 5 against 6 are unequal.
     */
    @Override
    public boolean equals(Object obj) {
    	if(this == obj) return true;
    	if(this.getClass() != obj.getClass()){
    		return false;
    	}
    	final OrderStat item = (OrderStat)obj;

    	return (TextUtils.equals(name, item.name) && 
    			totalnum == item.totalnum &&  
    			undealnum == item.undealnum &&  
    			giveupnum == item.giveupnum &&
    			interviewnum == item.interviewnum &&
    			successnum == item.successnum &&  
    			failnum == item.failnum 
    			);
	}
    
	public int getFailnum() {
		return failnum;
	}
	public int getGiveupnum() {
		return giveupnum;
	}
	public int getInterviewnum() {
		return interviewnum;
	}
	public String getName() {
		return name;
	}
	public int getSuccessnum() {
		return successnum;
	}
	public int getTotalnum() {
		return totalnum;
	}
	public int getUndealnum() {
		return undealnum;
	}
	public void setFailnum(int failnum) {
		this.failnum = failnum;
	}
	public void setGiveupnum(int giveupnum) {
		this.giveupnum = giveupnum;
	}
	public void setInterviewnum(int interviewnum) {
		this.interviewnum = interviewnum;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSuccessnum(int successnum) {
		this.successnum = successnum;
	}
	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
	public void setUndealnum(int undealnum) {
		this.undealnum = undealnum;
	}
	
	

	/**
	 * totalnum is printed under the label "total", as in OrderStat{name='x', total=5, undealnum=1,
	 * ...}; a null name prints as 'null'.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("OrderStat{");
		sb.append("name='").append(name).append('\'');
		sb.append(", total=").append(totalnum);
		sb.append(", undealnum=").append(undealnum);
		sb.append(", giveupnum=").append(giveupnum);
		sb.append(", interviewnum=").append(interviewnum);
		sb.append(", successnum=").append(successnum);
		sb.append(", failnum=").append(failnum);
		sb.append('}');
		return sb.toString();
	}

}

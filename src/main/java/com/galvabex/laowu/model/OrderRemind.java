/*
 * Serializable remind entry keyed by day, job, supplierfee, channel and remindtime, with a count
 * and a searchstr. Fields are public with plain getters and setters. equals compares these values
 * null-safely, and toString prints a shorter summary.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderRemind implements Serializable{

	public String day;
	public String job;
	public String supplierfee;
	public String channel;
	public String remindtime;
	public int count;
	public String searchstr;

    
    
    /**
     * Identity is checked first, then an exact class match, then each field in turn; string nulls
     * match only nulls through TextUtils.equals. count is compared with ==, so two entries with
     * the same text but counts 2 and 3 are unequal.
     */
    @Override
    public boolean equals(Object obj) {
    	if(this == obj) return true;
    	if(this.getClass() != obj.getClass()){
    		return false;
    	}
    	final OrderRemind item = (OrderRemind)obj;

    	return (TextUtils.equals(day, item.day) && 
    			TextUtils.equals(job, item.job) &&  
    			TextUtils.equals(supplierfee, item.supplierfee) &&  
    			TextUtils.equals(channel, item.channel) &&  
    			TextUtils.equals(day, item.day) &&
    			count == item.count &&
    			TextUtils.equals(remindtime, item.remindtime) &&  
    			TextUtils.equals(searchstr, item.searchstr)
    			);
	}
    
    public String getChannel() {
		return channel;
	}
    public int getCount() {
		return count;
	}
    public String getDay() {
		return day;
	}
    public String getJob() {
		return job;
	}
    public String getRemindtime() {
		return remindtime;
	}
    
    public String getSearchstr() {
		return searchstr;
	}
    public String getSupplierfee() {
		return supplierfee;
	}
    public void setChannel(String channel) {
		this.channel = channel;
	}
    public void setCount(int count) {
		this.count = count;
	}
    public void setDay(String day) {
		this.day = day;
	}
    public void setJob(String job) {
		this.job = job;
	}
    public void setRemindtime(String remindtime) {
		this.remindtime = remindtime;
	}
    public void setSearchstr(String searchstr) {
		this.searchstr = searchstr;
	}
    public void setSupplierfee(String supplierfee) {
		this.supplierfee = supplierfee;
	}
    
    

    
    /**
     * searchstr is omitted, and the int count is wrapped in quotes, as in count='3'.
     */
    @Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("OrderRemind{");
		sb.append("day='").append(day).append('\'');
		sb.append(", job='").append(job).append('\'');
		sb.append(", supplierfee='").append(supplierfee).append('\'');
		sb.append(", channel='").append(channel).append('\'');
		sb.append(", remindtime='").append(remindtime).append('\'');
		sb.append(", count='").append(count).append('\'');
		sb.append('}');
		return sb.toString();
	}

}

/*
 * Serializable record for one order: worker identity (name, idcardno, gender), job and day,
 * supplier and channel fee texts, the entering staff, state, source, remind time and two blacklist
 * flags. Fields are public and mirrored by plain getters and setters. equals compares most stored
 * values, so two separately built orders holding the same data count as equal. statestr, srcstr,
 * ctimestr and staff are left out of equals, so orders that differ only in those strings still
 * compare equal.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Order implements Serializable{
    
    public String name;
    public String idcardno;
    public int gender;
    public String day;
    public String memo;
    public String job;
    public String feeinfo;
    public String feedesc;
    public String supplier;
    public String supplierfee;
    public String channel;
    public String channelfee;
    public String employ;
    public String orderid;
    public String staff; // 录单人
    public String statestr;
    public int state;
    public String ctime;
    /**
     * searchstr takes part in equals, so a change to it alone makes two orders unequal.
     */
    public String searchstr;
    /**
     * isBlacklist and isWorkerBlacklist are independent flags; each is compared in equals and
     * printed by toString.
     */
    public boolean isBlacklist;
    public int src;
    public String srcstr;
    
    public String remindtime;
    /**
     * The int staffid is separate from the staff string; equals compares staffid but ignores
     * staff.
     */
    public int staffid;
    public boolean isWorkerBlacklist;
    /**
     * ctimestr sits beside ctime; equals uses only ctime, while toString prints only ctimestr.
     */
    public String ctimestr;
    /**
     * reminded defaults to false and counts in equals, so flipping it makes an otherwise equal
     * order unequal.
     */
    public boolean reminded;


	public boolean isReminded() {
		return reminded;
	}
	public void setReminded(boolean reminded) {
		this.reminded = reminded;
	}
	public String getCtimestr() {
		return ctimestr;
	}
	public void setCtimestr(String ctimestr) {
		this.ctimestr = ctimestr;
	}
	/**
	 * Identity is checked first. After that an exact class match is required, so an instance of a
	 * subclass never equals an Order. Strings go through TextUtils.equals, which treats two nulls
	 * as equal and null against non-null as unequal. Example: two orders whose orderid is null and
	 * whose other fields match are equal; orderid "A" against null makes them unequal.
	 */
	@Override
	public boolean equals(Object obj) {
    	if(this == obj) return true;
    	if(this.getClass() != obj.getClass()){
    		return false;
    	}
    	final Order item = (Order)obj;

    	// The && chain stops at the first differing field; orderid is checked first because it is
    	// the most likely to differ between distinct orders.
    	return (TextUtils.equals(orderid, item.orderid) && 
    			TextUtils.equals(idcardno, item.idcardno) &&  
    			TextUtils.equals(name, item.name) &&  
    			TextUtils.equals(job, item.job) &&  
    			TextUtils.equals(feedesc, item.feedesc) &&  
    			TextUtils.equals(feeinfo, item.feeinfo) &&  
    			TextUtils.equals(supplier, item.supplier) &&  
    			TextUtils.equals(supplierfee, item.supplierfee) &&  

    			TextUtils.equals(channel, item.channel) &&  
    			TextUtils.equals(channelfee, item.channelfee) &&   
    			TextUtils.equals(memo, item.memo) &&
    			staffid == item.staffid && 
    			state == item.state &&
    			src == item.src && 
    			TextUtils.equals(day, item.day) &&  
    			TextUtils.equals(ctime, item.ctime) &&  
    			TextUtils.equals(remindtime, item.remindtime) &&  
    			TextUtils.equals(employ, item.employ) &&
    			TextUtils.equals(searchstr, item.searchstr) &&
    			gender == item.gender && 
    			isBlacklist == item.isBlacklist && 
    			isWorkerBlacklist == item.isWorkerBlacklist && 
    			reminded == item.reminded 
    			
    			);
	}
	
	/**
	 * The boolean accessors follow bean naming: isBlacklist() reads the field and setBlacklist()
	 * writes it, with the "is" prefix dropped from the setter name.
	 */
	public boolean isBlacklist() {
		return isBlacklist;
	}
	public int getGender() {
		return gender;
	}
	public int getStaffid() {
		return staffid;
	}
	public boolean isWorkerBlacklist() {
		return isWorkerBlacklist;
	}
	public void setBlacklist(boolean isBlacklist) {
		this.isBlacklist = isBlacklist;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	
	public String getName() {
		return name;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getStaff() {
		return staff;
	}
	public int getState() {
		return state;
	}
	public String getStatestr() {
		return statestr;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	public void setStaff(String staff) {
		this.staff = staff;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setStatestr(String statestr) {
		this.statestr = statestr;
	}
	public void setStaffid(int staffid) {
		this.staffid = staffid;
	}
	public void setWorkerBlacklist(boolean isWorkerBlacklist) {
		this.isWorkerBlacklist = isWorkerBlacklist;
	}
	public String getChannel() {
		return channel;
	}
	public String getChannelfee() {
		return channelfee;
	}
	public String getCtime() {
		return ctime;
	}
	public String getDay() {
		return day;
	}
	public String getEmploy() {
		return employ;
	}
	public String getFeedesc() {
		return feedesc;
	}
	public String getFeeinfo() {
		return feeinfo;
	}
	public String getIdcardno() {
		return idcardno;
	}
	public String getJob() {
		return job;
	}
	public String getMemo() {
		return memo;
	}
	public String getRemindtime() {
		return remindtime;
	}
	
	public String getSearchstr() {
		return searchstr;
	}
	public int getSrc() {
		return src;
	}
	public String getSrcstr() {
		return srcstr;
	}
	public String getSupplier() {
		return supplier;
	}
	public String getSupplierfee() {
		return supplierfee;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setChannelfee(String channelfee) {
		this.channelfee = channelfee;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public void setEmploy(String employ) {
		this.employ = employ;
	}
	public void setFeedesc(String feedesc) {
		this.feedesc = feedesc;
	}
	public void setFeeinfo(String feeinfo) {
		this.feeinfo = feeinfo;
	}
	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setRemindtime(String remindtime) {
		this.remindtime = remindtime;
	}
	public void setSearchstr(String searchstr) {
		this.searchstr = searchstr;
	}
	public void setSrc(int src) {
		this.src = src;
	}
	public void setSrcstr(String srcstr) {
		this.srcstr = srcstr;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public void setSupplierfee(String supplierfee) {
		this.supplierfee = supplierfee;
	}
	
	
	/**
	 * orderid, gender, ctime, searchstr, src, srcstr, state and staffid are left out of the
	 * output, so two different orders can print the same. Booleans are quoted, as in
	 * reminded='false'.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Order{");
		sb.append("name='").append(name).append('\'');
		sb.append(", idcardno='").append(idcardno).append('\'');
		sb.append(", day='").append(day).append('\'');
		sb.append(", memo='").append(memo).append('\'');
		sb.append(", job='").append(job).append('\'');
		sb.append(", feeinfo='").append(feeinfo).append('\'');
		sb.append(", feedesc='").append(feedesc).append('\'');
		sb.append(", supplier='").append(supplier).append('\'');
		sb.append(", supplierfee='").append(supplierfee).append('\'');
		sb.append(", channel='").append(channel).append('\'');
		sb.append(", channelfee='").append(channelfee).append('\'');

		sb.append(", staff='").append(staff).append('\'');
		sb.append(", statestr='").append(statestr).append('\'');
		sb.append(", employ='").append(employ).append('\'');
		sb.append(", remindtime='").append(remindtime).append('\'');
		sb.append(", ctimestr='").append(ctimestr).append('\'');
		sb.append(", isBlacklist='").append(isBlacklist).append('\'');
		sb.append(", isWorkerBlacklist='").append(isWorkerBlacklist).append('\'');
		sb.append(", reminded='").append(reminded).append('\'');
		sb.append('}');
		return sb.toString();
	}

}

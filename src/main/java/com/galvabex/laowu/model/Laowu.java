/*
 * Serializable record for one laowu entry: its id, name, picture, mobile, staff link, state,
 * worker counts, VIP date, registration time, and logo and certificate photos kept as both ids and
 * URLs. Every field is public and also has a plain getter and setter, so writing a field directly
 * has the same effect as calling its setter. Nothing here validates a value or derives one field
 * from another.
 */
package com.galvabex.laowu.model;

import java.io.Serializable;

public class Laowu implements Serializable{

	public String laowuid;
	public String name;
	public String pic;
	public String mobile;
	public String staffid;
	public int state;
	/**
	 * Nothing here ties staffnum to maxnum, so staffnum can exceed maxnum; an unset count reads as
	 * the int default 0.
	 */
	public int maxnum;  //最大人数
	public int staffnum;  //当前工人
	public String vipdate;
    public String ctime;  //注册时间
    /**
     * The photo ids are ints that default to 0, while their URL fields default to null; each id
     * and URL pair is set separately and never cross-checked.
     */
    public int logophotoid;
    public int certphotoid;
    public String logophotourl;
    public String certphotourl;
    /**
     * statestr sits beside the int state, and neither setter updates the other.
     */
    public String statestr;
    
	public int getCertphotoid() {
		return certphotoid;
	}
	public String getCertphotourl() {
		return certphotourl;
	}
	public String getCtime() {
		return ctime;
	}
	public String getLaowuid() {
		return laowuid;
	}
	public int getLogophotoid() {
		return logophotoid;
	}
	public String getLogophotourl() {
		return logophotourl;
	}
	public int getMaxnum() {
		return maxnum;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public String getStaffid() {
		return staffid;
	}
	public int getStaffnum() {
		return staffnum;
	}
	public int getState() {
		return state;
	}
	public String getStatestr() {
		return statestr;
	}
	public String getVipdate() {
		return vipdate;
	}
	public void setCertphotoid(int certphotoid) {
		this.certphotoid = certphotoid;
	}
	public void setCertphotourl(String certphotourl) {
		this.certphotourl = certphotourl;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public void setLaowuid(String laowuid) {
		this.laowuid = laowuid;
	}
	public void setLogophotoid(int logophotoid) {
		this.logophotoid = logophotoid;
	}
	public void setLogophotourl(String logophotourl) {
		this.logophotourl = logophotourl;
	}
	public void setMaxnum(int maxnum) {
		this.maxnum = maxnum;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setStaffid(String staffid) {
		this.staffid = staffid;
	}
	public void setStaffnum(int staffnum) {
		this.staffnum = staffnum;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setStatestr(String statestr) {
		this.statestr = statestr;
	}
	public void setVipdate(String vipdate) {
		this.vipdate = vipdate;
	}
	/**
	 * Null strings print as "null" through StringBuilder. statestr is left out, staffid is printed
	 * without quotes, and the int state is wrapped in quotes (state='1'), so the text is for logs
	 * rather than parsing.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Laowu{");
		sb.append("laowuid='").append(laowuid).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", pic='").append(pic).append('\'');
		sb.append(", mobile='").append(mobile).append('\'');
		sb.append(", staffid=").append(staffid);
		sb.append(", vipdate='").append(vipdate).append('\'');
		sb.append(", staffnum=").append(staffnum);
		sb.append(", maxnum=").append(maxnum);
		sb.append(", state='").append(state).append('\'');
		sb.append(", ctime='").append(ctime).append('\'');
		sb.append(", logophotoid=").append(logophotoid);
		sb.append(", certphotoid=").append(certphotoid);
		sb.append(", logophotourl='").append(logophotourl).append('\'');
		sb.append(", certphotourl='").append(certphotourl).append('\'');
		sb.append('}');
		return sb.toString();
	}

}

/*
 * Holds one job record as a serializable bean: ids for the job, staff, editor and organization;
 * its name, form, base and fee information; type, tags, day, creation and edit times; a formatted
 * time string; and a search string. The three list fields, tagList, memoList and feeList, are
 * separate from the matching string fields. Each list getter creates an empty list on demand.
 * equals and toString cover different subsets of the fields.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 劳务工作
 */
public class Job implements Serializable {
	public String jobid; //工作id
	public String staffid; //负责人id
	public String estaffid; //编辑人id
	public String laowuid; //机构id
	/**名称*/
	public String name;

	/**表单内容*/
	public String forminfo;
	/**基本信息*/
	public String baseinfo;
	/**费用信息*/
	public String feeinfo;
	/**工作类型*/
	public String type;
	/**标签*/
	public String tags;
	public String day;
	/**创建时间*/
	public String ctime;
	/**最后编辑时间*/
	public String etime;
	/**
	 * Not filled from tags anywhere in this class, and not part of equals.
	 */
	public List<TagItem> tagList; // 标签列表
	public List<String> memoList;
	/**
	 * Kept apart from feeinfo, and not part of equals or toString.
	 */
	public List<String> feeList;
	/**
	 * Not compared in equals, so changing only the formatted time keeps two jobs equal.
	 */
	public String timestr; //格式化时间
	/**查询字符串*/
	public String searchstr;

	/**
	 * Returns false as soon as any of the fourteen listed string fields differs, with null
	 * matching null. Both ctime and etime are included, so a copy with a newer edit time is not
	 * equal. tagList, memoList, feeList and timestr are never compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || Job.class != o.getClass())
			return false;

		Job job = (Job) o;

		boolean ret = !TextUtils.equals(jobid, job.jobid)
				|| !TextUtils.equals(laowuid, job.laowuid)
				|| !TextUtils.equals(name, job.name)
				|| !TextUtils.equals(type, job.type)
				|| !TextUtils.equals(forminfo, job.forminfo)
				|| !TextUtils.equals(baseinfo, job.baseinfo)
				|| !TextUtils.equals(feeinfo, job.feeinfo)
				|| !TextUtils.equals(tags, job.tags)
				|| !TextUtils.equals(staffid, job.staffid)
				|| !TextUtils.equals(day, job.day)
				|| !TextUtils.equals(ctime, job.ctime)
				|| !TextUtils.equals(etime, job.etime)
				|| !TextUtils.equals(estaffid, job.estaffid)
				|| !TextUtils.equals(searchstr, job.searchstr);
		return !ret;
	}

	public String getBaseinfo() {
		return baseinfo;
	}

	public String getCtime() {
		return ctime;
	}

	public String getDay() {
		return day;
	}

	public String getEstaffid() {
		return estaffid;
	}

	public String getEtime() {
		return etime;
	}

	/**
	 * Replaces a null list with an empty ArrayList and keeps it, so callers may add to the
	 * returned list.
	 */
	public List<String> getFeeList() {
		if(feeList==null){
			feeList=new ArrayList<>();
		}
		return feeList;
	}

	public String getFeeinfo() {
		return feeinfo;
	}

	public String getForminfo() {
		return forminfo;
	}

	public String getJobid() {
		return jobid;
	}

	public String getLaowuid() {
		return laowuid;
	}

	/**
	 * Replaces a null list with an empty ArrayList and keeps it, so callers may add to the
	 * returned list.
	 */
	public List<String> getMemoList() {
		if(memoList==null){
			memoList=new ArrayList<>();
		}
		return memoList;
	}

	public String getName() {
		return name;
	}

	public String getSearchstr() {
		return searchstr;
	}

	public String getStaffid() {
		return staffid;
	}

	/**
	 * Replaces a null list with an empty ArrayList and keeps it, so callers may add to the
	 * returned list.
	 */
	public List<TagItem> getTagList() {
		if(tagList==null){
			tagList=new ArrayList<>();
		}
		return tagList;
	}

	public String getTags() {
		return tags;
	}

	public String getTimestr() {
		return timestr;
	}

	public String getType() {
		return type;
	}

	public void setBaseinfo(String baseinfo) {
		this.baseinfo = baseinfo;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setEstaffid(String estaffid) {
		this.estaffid = estaffid;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setFeeList(List<String> feeList) {
		this.feeList = feeList;
	}

	public void setFeeinfo(String feeinfo) {
		this.feeinfo = feeinfo;
	}

	public void setForminfo(String forminfo) {
		this.forminfo = forminfo;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public void setLaowuid(String laowuid) {
		this.laowuid = laowuid;
	}

	public void setMemoList(List<String> memoList) {
		this.memoList = memoList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSearchstr(String searchstr) {
		this.searchstr = searchstr;
	}

	public void setStaffid(String staffid) {
		this.staffid = staffid;
	}

	public void setTagList(List<TagItem> tagList) {
		this.tagList = tagList;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints the ids, name, the form, base and fee information, tags, type and both times. day,
	 * searchstr, timestr and the three lists are not printed.
	 */
	@Override
	public String toString() {
		return new StringBuilder("Job{")
				.append("jobid='").append(jobid).append('\'')
				.append(", laowuid='").append(laowuid).append('\'')
				.append(", name='").append(name).append('\'')
				.append(", forminfo='").append(forminfo).append('\'')
				.append(", baseinfo='").append(baseinfo).append('\'')
				.append(", feeinfo='").append(feeinfo).append('\'')
				.append(", tags='").append(tags).append('\'')
				.append(", type='").append(type).append('\'')
				.append(", ctime='").append(ctime).append('\'')
				.append(", staffid='").append(staffid).append('\'')
				.append(", etime='").append(etime).append('\'')
				.append(", estaffid='").append(estaffid).append('\'')
				.append('}').toString();
	}
}

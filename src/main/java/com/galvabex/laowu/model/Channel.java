/*
 * Holds one channel record as a serializable bean: its ids, name, memo, type, contact and
 * finance-contact details, search string, creation time and tags. Tags are kept twice, as the raw
 * tags string and as a separate tagList. Nothing here keeps the two in step, so code that sets one
 * must update the other itself. equals and toString each cover only some of the fields.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 劳务中介
 */
public class Channel implements Serializable {
	public String laowuid; // 机构id
	public String channelid; // 中介id
	/** 中介名称 */
	public String name;
	/** 备注 */
	public String memo;

	/**
	 * A single string. It is compared in equals, while tagList is not.
	 */
	public String tags; // 标签
	/** 中介类型 */
	public String type;
	/** 联系人 */
	public String contact;
	/** 联系人手机 */
	public String mobile;
	/** 联系人邮箱 */
	public String email;
	/** 财务联系人 */
	public String finname;
	/** 财务联系人手机 */
	public String finmobile;

	/** 查询字符串 */
	public String searchstr;
	public String ctime; // 创建时间
	/**
	 * Nothing in this class fills it from tags. getTagList creates it on demand.
	 */
	public List<TagItem> tagList;

	/**
	 * Returns false as soon as any of the eleven listed string fields differs, with null matching
	 * null. memo, ctime and tagList are never compared, so a channel whose memo was edited still
	 * equals its old copy. Keep this in mind before using equals to detect changes.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || Channel.class != o.getClass())
			return false;

		Channel channel = (Channel) o;
		boolean ret = !TextUtils.equals(channelid, channel.channelid)
				|| !TextUtils.equals(laowuid, channel.laowuid)
				|| !TextUtils.equals(name, channel.name)
				|| !TextUtils.equals(type, channel.type)
				|| !TextUtils.equals(tags, channel.tags)
				|| !TextUtils.equals(contact, channel.contact)
				|| !TextUtils.equals(email, channel.email)
				|| !TextUtils.equals(mobile, channel.mobile)
				|| !TextUtils.equals(finname, channel.finname)
				|| !TextUtils.equals(finmobile, channel.finmobile)
				|| !TextUtils.equals(searchstr, channel.searchstr);
		return !ret;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getContact() {
		return contact;
	}

	public String getCtime() {
		return ctime;
	}

	public String getEmail() {
		return email;
	}

	public String getFinmobile() {
		return finmobile;
	}

	public String getFinname() {
		return finname;
	}

	public String getLaowuid() {
		return laowuid;
	}

	public String getMemo() {
		return memo;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getSearchstr() {
		return searchstr;
	}

	/**
	 * Replaces a null list with an empty ArrayList and keeps it. A caller's additions therefore go
	 * into this channel's own list, and the method never returns null.
	 */
	public List<TagItem> getTagList() {
		if (tagList == null) {
			tagList = new ArrayList<>();
		}
		return tagList;
	}

	public String getTags() {
		return tags;
	}

	public String getType() {
		return type;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFinmobile(String finmobile) {
		this.finmobile = finmobile;
	}

	public void setFinname(String finname) {
		this.finname = finname;
	}

	public void setLaowuid(String laowuid) {
		this.laowuid = laowuid;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSearchstr(String searchstr) {
		this.searchstr = searchstr;
	}

	/**
	 * Stores the given list as is. Passing null is allowed because getTagList creates a new list
	 * later.
	 */
	public void setTagList(List<TagItem> tagList) {
		this.tagList = tagList;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints the ids, name, memo, tags, type, contacts and ctime. searchstr and tagList are not
	 * printed. A null field shows as the text null inside the quotes.
	 */
	@Override
	public String toString() {
		return new StringBuilder("Channel{")
				.append("channelid='").append(channelid).append('\'')
				.append(", laowuid='").append(laowuid).append('\'')
				.append(", name='").append(name).append('\'')
				.append(", memo='").append(memo).append('\'')
				.append(", tags='").append(tags).append('\'')
				.append(", type='").append(type).append('\'')
				.append(", contact='").append(contact).append('\'')
				.append(", mobile='").append(mobile).append('\'')
				.append(", email='").append(email).append('\'')
				.append(", finname='").append(finname).append('\'')
				.append(", finmobile='").append(finmobile).append('\'')
				.append(", ctime='").append(ctime).append('\'')
				.append('}').toString();
	}
}

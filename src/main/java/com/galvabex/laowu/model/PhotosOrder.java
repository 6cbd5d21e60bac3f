/*
 * Holds one photo order record as public fields, with a getter and setter for each, and is
 * Serializable so the whole object, lists included, can go through Java serialization. Equality
 * compares fourteen fields: porderid, info, photoids, job, feedesc, feeinfo, supplier, channel,
 * memo, staffid, state, day, ctime and searchstr. It leaves out statestr, staff, ctimestr,
 * iconurl, photourl and both lists. The two list getters create and keep an empty ArrayList on
 * first read, so callers can add to the returned list without a null check.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotosOrder implements Serializable {

    public String porderid;
    public String info;
    public String job;
    public String supplier;
    public String channel;
    public String feedesc;
    public String feeinfo;
    public String memo;
    public String day;
    /**
     * The int state takes part in equals, while the separate statestr text does not, so two orders
     * with the same state but different statestr still compare equal.
     */
    public int state;
    public String statestr;
    public int staffid;
    public String staff;
    public String ctime;
    public String ctimestr;
    public String searchstr;
    public String iconurl;
    /**
     * photoids is a plain string kept apart from photoList, and only photoids counts in equals.
     * Two orders with the same photoids but different loaded photo lists are therefore equal.
     */
    public String photoids;
    public String photourl;
    public List<Photo> photoList;
    public List<String> tagList;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is compared exactly rather than using instanceof, so an instance of a subclass
        // never equals a PhotosOrder in either direction.
        if (obj == null || obj.getClass() != PhotosOrder.class) {
            return false;
        }
        PhotosOrder photosOrder = (PhotosOrder) obj;
        // TextUtils.equals counts two nulls as equal and a null against a non-null as unequal. For
        // example, if both porderid are null, that term passes. If one porderid is "5" and the
        // other is null, the whole result is false.
        if (TextUtils.equals(porderid, photosOrder.porderid) && TextUtils.equals(info, photosOrder.info)
                && TextUtils.equals(photoids, photosOrder.photoids) && TextUtils.equals(job, photosOrder.job)
                && TextUtils.equals(feedesc, photosOrder.feedesc) && TextUtils.equals(feeinfo, photosOrder.feeinfo)
                && TextUtils.equals(supplier, photosOrder.supplier) && TextUtils.equals(channel, photosOrder.channel)
                && TextUtils.equals(memo, photosOrder.memo) && (staffid == photosOrder.staffid)
                && (state == photosOrder.state) && TextUtils.equals(day, photosOrder.day)
                && TextUtils.equals(ctime, photosOrder.ctime) && TextUtils.equals(searchstr, photosOrder.searchstr)) {
            return true;
        }
        return false;
    }

    public String getChannel() {
        return channel;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCtimestr() {
        return ctimestr;
    }

    public String getDay() {
        return day;
    }

    public String getFeedesc() {
        return feedesc;
    }

    public String getFeeinfo() {
        return feeinfo;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getInfo() {
        return info;
    }

    public String getJob() {
        return job;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * The new list is stored in the field, so later calls return the same list. toString reads the
     * field directly, so it prints "photoList=null" before the first call and "photoList=[]" after
     * it.
     */
    public List<Photo> getPhotoList() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        return photoList;
    }

    public String getPhotoids() {
        return photoids;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getPorderid() {
        return porderid;
    }

    public String getSearchstr() {
        return searchstr;
    }

    public String getStaff() {
        return staff;
    }

    public int getStaffid() {
        return staffid;
    }

    public int getState() {
        return state;
    }

    public String getStatestr() {
        return statestr;
    }

    public String getSupplier() {
        return supplier;
    }

    /**
     * Like getPhotoList, this stores the list it creates. Once it has been called, the tagList
     * field is never null unless setTagList(null) is called again.
     */
    public List<String> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        return tagList;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setCtimestr(String ctimestr) {
        this.ctimestr = ctimestr;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setFeedesc(String feedesc) {
        this.feedesc = feedesc;
    }

    public void setFeeinfo(String feeinfo) {
        this.feeinfo = feeinfo;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Stores the caller's list reference as given. Passing null makes the next getPhotoList call
     * create a fresh empty list.
     */
    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public void setPhotoids(String photoids) {
        this.photoids = photoids;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setPorderid(String porderid) {
        this.porderid = porderid;
    }

    public void setSearchstr(String searchstr) {
        this.searchstr = searchstr;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public void setStaffid(int staffid) {
        this.staffid = staffid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatestr(String statestr) {
        this.statestr = statestr;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    @Override
    public String toString() {
        // The text covers every string and int field except iconurl, and includes photoList but
        // not tagList.
        StringBuilder sb = new StringBuilder("PhotosOrder{");
        sb.append("porderid='").append(porderid).append('\'').append(", info='")
                .append(info).append('\'').append(", job='").append(job).append('\'')
                .append(", supplier='").append(supplier).append('\'').append(", channel='")
                .append(channel).append('\'').append(", feedesc='").append(feedesc).append('\'')
                .append(", feeinfo='").append(feeinfo).append('\'').append(", memo='")
                .append(memo).append('\'').append(", day='").append(day).append('\'')
                .append(", state=").append(state).append(", statestr='")
                .append(statestr).append('\'').append(", staffid=").append(staffid)
                .append(", staff='").append(staff).append('\'').append(", ctime='")
                .append(ctime).append('\'').append(", ctimestr='").append(ctimestr).append('\'')
                .append(", searchstr='").append(searchstr).append('\'').append(", photoids='")
                .append(photoids).append('\'').append(", photourl='").append(photourl).append('\'')
                .append(", photoList=").append(photoList).append('}');
        return sb.toString();
    }
}

/*
 * Holds one staff member's record as public fields with accessors, and is Serializable. Equality
 * compares staffid, laowuid, username, mobile, state, photoid, searchstr and creator, and leaves
 * out photourl, ctime and ctimestr. toString prints only staffid, laowuid, username, mobile, ctime
 * and photourl, so state, photoid, searchstr and creator never show in that text.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Staff implements Serializable {

    /**
     * staffid is a String here, while PhotosOrder holds staffid as an int, so matching a staff
     * member to an order needs a conversion.
     */
    public String staffid;
    public String laowuid;
    public String username;
    public String mobile;
    public int state;
    /**
     * The numeric photoid counts in equals but photourl does not. Changing only the URL keeps two
     * Staff objects equal.
     */
    public int photoid;
    public String photourl;
    public String ctime;
    public String ctimestr;
    public String searchstr;
    /**
     * The getter is isCreator rather than getCreator, following the usual boolean accessor form.
     */
    public boolean creator;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass instance is never equal to a Staff.
        if (obj == null || obj.getClass() != Staff.class) {
            return false;
        }
        Staff staff = (Staff) obj;
        // For example, two records with staffid "12", the same laowuid, username, mobile and
        // searchstr, state 1, photoid 40 and creator false are equal even if their ctime differ.
        if (TextUtils.equals(staffid, staff.staffid) && TextUtils.equals(laowuid, staff.laowuid)
                && TextUtils.equals(username, staff.username) && TextUtils.equals(mobile, staff.mobile)
                && (state == staff.state) && (photoid == staff.photoid)
                && TextUtils.equals(searchstr, staff.searchstr) && (creator == staff.creator)) {
            return true;
        }
        return false;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCtimestr() {
        return ctimestr;
    }

    public String getLaowuid() {
        return laowuid;
    }

    public String getMobile() {
        return mobile;
    }

    public int getPhotoid() {
        return photoid;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getSearchstr() {
        return searchstr;
    }

    public String getStaffid() {
        return staffid;
    }

    public int getState() {
        return state;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCreator() {
        return creator;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setCtimestr(String ctimestr) {
        this.ctimestr = ctimestr;
    }

    public void setLaowuid(String laowuid) {
        this.laowuid = laowuid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhotoid(int photoid) {
        this.photoid = photoid;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setSearchstr(String searchstr) {
        this.searchstr = searchstr;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Staff{");
        sb.append("staffid='").append(staffid).append('\'').append(", laowuid='").
                append(laowuid).append('\'').append(", username='").
                append(username).append('\'').append(", mobile='").
                append(mobile).append('\'').append(", ctime='").
                append(ctime).append('\'').append(", photourl='").
                append(photourl).append('\'').append('}');
        return sb.toString();
    }
}

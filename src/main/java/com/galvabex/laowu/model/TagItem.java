/*
 * Holds one tag record as four string fields, tagid, name, laowuid and searchstr, and is
 * Serializable. Equality compares all four with TextUtils.equals, so two tags with every field
 * null are equal.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class TagItem implements Serializable {

    public String tagid;
    public String name;
    public String laowuid;
    public String searchstr;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a TagItem.
        if (obj == null || obj.getClass() != TagItem.class) {
            return false;
        }
        TagItem tagItem = (TagItem) obj;
        // For example, tags with tagid "3" and name "site" but different searchstr are not equal,
        // because every field must match.
        if (TextUtils.equals(tagid, tagItem.tagid) && TextUtils.equals(laowuid, tagItem.laowuid)
                && TextUtils.equals(name, tagItem.name) && TextUtils.equals(searchstr, tagItem.searchstr)) {
            return true;
        }
        return false;
    }

    public String getLaowuid() {
        return laowuid;
    }

    public String getName() {
        return name;
    }

    public String getSearchstr() {
        return searchstr;
    }

    public String getTagid() {
        return tagid;
    }

    public void setLaowuid(String laowuid) {
        this.laowuid = laowuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchstr(String searchstr) {
        this.searchstr = searchstr;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }
}

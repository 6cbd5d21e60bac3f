/*
 * Holds one supplier record as public fields with accessors, and is Serializable. Tags exist in
 * two forms: a tags string and a tagList of TagItem. equals and toString use only the string, and
 * tagList is created empty on first read. Equality compares supplierid, laowuid, name, type, tags,
 * contact, email, mobile and searchstr, and leaves out memo and ctime.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Supplier implements Serializable {

    public String supplierid;
    public String laowuid;
    public String name;
    public String memo;
    /**
     * The tags string and tagList are set independently. Setting one does not update the other, so
     * they can disagree.
     */
    public String tags;
    /**
     * type is a String here, while the Type model holds its type as an int.
     */
    public String type;
    public String contact;
    public String mobile;
    public String email;
    public String ctime;
    public String searchstr;
    public List<TagItem> tagList;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a Supplier.
        if (obj == null || obj.getClass() != Supplier.class) {
            return false;
        }
        Supplier supplier = (Supplier) obj;
        // For example, two suppliers with supplierid "8" and every compared field the same are
        // equal even if one has memo "late" and the other memo null. Nulls match only nulls.
        if (TextUtils.equals(supplierid, supplier.supplierid) && TextUtils.equals(laowuid, supplier.laowuid)
                && TextUtils.equals(name, supplier.name) && TextUtils.equals(type, supplier.type)
                && TextUtils.equals(tags, supplier.tags) && TextUtils.equals(contact, supplier.contact)
                && TextUtils.equals(email, supplier.email) && TextUtils.equals(mobile, supplier.mobile)
                && TextUtils.equals(searchstr, supplier.searchstr)) {
            return true;
        }
        return false;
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

    public String getSupplierid() {
        return supplierid;
    }

    /**
     * The created list is stored in the field. Later adds through the returned list change this
     * supplier's tagList.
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

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public void setSupplierid(String supplierid) {
        this.supplierid = supplierid;
    }

    /**
     * Stores the caller's reference as given. null makes the next getTagList call create a new
     * empty list.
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

    @Override
    public String toString() {
        // searchstr and tagList are not printed; memo and ctime are, even though equals ignores
        // them.
        StringBuilder sb = new StringBuilder("Supplier{");
        sb.append("supplierid='").append(supplierid).append('\'').append(", laowuid='")
                .append(laowuid).append('\'').append(", name='").append(name).append('\'')
                .append(", memo='").append(memo).append('\'').append(", tags='")
                .append(tags).append('\'').append(", type='").append(type).append('\'')
                .append(", contact='").append(contact).append('\'').append(", mobile='")
                .append(mobile).append('\'').append(", email='").append(email).append('\'')
                .append(", ctime='").append(ctime).append('\'').append('}');
        return sb.toString();
    }
}

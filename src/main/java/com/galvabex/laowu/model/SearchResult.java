/*
 * Holds one search hit as public fields with accessors, and is Serializable. Equality compares
 * only id, type, name, tip and iconurl, so results that differ only in concernid, workerid or
 * typestr are equal.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchResult implements Serializable {

    public int concernid;
    public int workerid;
    public int type;
    public String typestr;
    public String id;
    public String name;
    public String tip;
    public String iconurl;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a SearchResult.
        if (obj == null || obj.getClass() != SearchResult.class) {
            return false;
        }
        SearchResult searchResult = (SearchResult) obj;
        // For example, two results with id "7", type 1 and the same name, tip and iconurl are
        // equal even if one has workerid 3 and the other workerid 9. A null field equals only
        // another null in the same field.
        if (TextUtils.equals(id, searchResult.id) && (type == searchResult.type)
                && TextUtils.equals(name, searchResult.name)
                && TextUtils.equals(tip, searchResult.tip)
                && TextUtils.equals(iconurl, searchResult.iconurl)) {
            return true;
        }
        return false;
    }

    public int getConcernid() {
        return concernid;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public String getTypestr() {
        return typestr;
    }

    public int getWorkerid() {
        return workerid;
    }

    public void setConcernid(int concernid) {
        this.concernid = concernid;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }

    public void setWorkerid(int workerid) {
        this.workerid = workerid;
    }
}

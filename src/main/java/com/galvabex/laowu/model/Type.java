/*
 * Holds one type record keyed by an int type, plus name, laowuid and searchstr. It is
 * Serializable. Equality compares all four fields: the int with == and the strings with
 * TextUtils.equals.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Type implements Serializable {

    public int type;
    public String name;
    public String laowuid;
    public String searchstr;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a Type.
        if (obj == null || obj.getClass() != Type.class) {
            return false;
        }
        Type mtype = (Type) obj;
        // For example, two records with type 4, the same laowuid and name, and both searchstr null
        // are equal.
        if ((type == mtype.type) && TextUtils.equals(laowuid, mtype.laowuid)
                && TextUtils.equals(name, mtype.name) && TextUtils.equals(searchstr, mtype.searchstr)) {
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

    public int getType() {
        return type;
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

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * A titled group of suggestion items, Serializable; getList creates and keeps an empty list when
 * none is set, so a group with no items still iterates as empty.
 */
package com.galvabex.laowu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuggestData implements Serializable {

    public String title;
    public List<SuggestDataItem> list;

    public List<SuggestDataItem> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<SuggestDataItem> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

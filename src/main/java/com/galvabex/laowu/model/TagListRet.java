/*
 * Wraps a tag list response: a status code, a total count and a list of TagItem. total is not
 * checked against the list size.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class TagListRet {

    public int ret;
    public int total;
    public List<TagItem> tagList;

    public int getRet() {
        return ret;
    }

    /**
     * Creates and stores an empty list when none is set, so callers always get a list.
     */
    public List<TagItem> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        return tagList;
    }

    public int getTotal() {
        return total;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTagList(List<TagItem> tagList) {
        this.tagList = tagList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

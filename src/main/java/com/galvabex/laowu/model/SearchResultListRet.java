/*
 * Wraps a search response: a status code, a flat list of SearchResult hits and a list of
 * SearchResultType groups. Both list getters create and store an empty list when the field is
 * null, so callers can iterate or add without null checks.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

public class SearchResultListRet {

    /**
     * The code is stored as received; nothing in this class gives meaning to any of its values.
     */
    public int ret;
    public List<SearchResult> searchResultList;
    public List<SearchResultType> searchResultTypeList;

    public int getRet() {
        return ret;
    }

    public List<SearchResult> getSearchResultList() {
        if (searchResultList == null) {
            searchResultList = new ArrayList<>();
        }
        return searchResultList;
    }

    public List<SearchResultType> getSearchResultTypeList() {
        if (searchResultTypeList == null) {
            searchResultTypeList = new ArrayList<>();
        }
        return searchResultTypeList;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Stores the reference as given. Passing null makes the next getSearchResultList call create a
     * new empty list.
     */
    public void setSearchResultList(List<SearchResult> searchResultList) {
        this.searchResultList = searchResultList;
    }

    public void setSearchResultTypeList(List<SearchResultType> searchResultTypeList) {
        this.searchResultTypeList = searchResultTypeList;
    }
}

/*
 * Groups search results under one int type, with a display string typestr. Equality uses only type
 * and the list, not typestr, and getList creates and keeps an empty list on first read. Unlike
 * SearchResult, this class is not Serializable.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchResultType {

    public int type;
    public String typestr;
    public List<SearchResult> list;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != SearchResultType.class) {
            return false;
        }
        // List equality goes element by element in order through SearchResult.equals. Two groups
        // with type 2 whose lists hold equal results in the same order are equal, whatever their
        // typestr.
        SearchResultType searchRtype = (SearchResultType) obj;
        // Reads the list field directly, not through getList, so a null list only equals another
        // null list.
        if ((type == searchRtype.type) && (Objects.equals(list, searchRtype.list))) {
            return true;
        }
        return false;
    }

    /**
     * Once this getter has been called, the field holds an empty list. After that, equals against
     * a group whose list is still null returns false.
     */
    public List<SearchResult> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public int getType() {
        return type;
    }

    public String getTypestr() {
        return typestr;
    }

    public void setList(List<SearchResult> list) {
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }
}

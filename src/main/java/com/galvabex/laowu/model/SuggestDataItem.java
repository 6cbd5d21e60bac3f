/*
 * Serializable holder for one suggested name, with a getter and setter, so it can travel in an
 * Intent or Bundle extra.
 */
package com.galvabex.laowu.model;

import java.io.Serializable;

/**
 * Serializable suggestion: one name offered under a SuggestData title.
 */
public class SuggestDataItem implements Serializable {

    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

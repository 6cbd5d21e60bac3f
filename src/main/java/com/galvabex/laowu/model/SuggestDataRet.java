/*
 * Wraps a suggestion response: a status code and a list of titled SuggestData groups. getResult
 * stores a new empty list the first time it finds the field null.
 */
package com.galvabex.laowu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuggestDataRet implements Serializable {

    public int ret;
    public List<SuggestData> result;

    public List<SuggestData> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public int getRet() {
        return ret;
    }

    public void setResult(List<SuggestData> result) {
        this.result = result;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}

/*
 * Holds parsed form content with a name and an optional date, as a serializable bean. The only
 * constructor takes forminfo and name, so date stays null until setDate is called.
 */
package com.galvabex.laowu.model;

import java.io.Serializable;

/**
 * 表单解析数据
 */
public class FormParseData implements Serializable {
    public String forminfo; // 表单内容
    public String name; // 名称
    public String date; // 日期

    /**
     * There is no no-argument constructor, so every instance must be created with forminfo and
     * name, which may be null.
     */
    public FormParseData(String forminfo, String name) {
        this.forminfo = forminfo;
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public String getForminfo() {
        return forminfo;
    }

    public String getName() {
        return name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setForminfo(String forminfo) {
        this.forminfo = forminfo;
    }

    public void setName(String name) {
        this.name = name;
    }
}

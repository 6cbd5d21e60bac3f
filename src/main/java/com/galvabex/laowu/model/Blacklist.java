/*
 * Holds one blacklist entry: the id card number in two forms, the name, a count, the reason, the
 * company and the creation time. It is serializable, and its equals compares only part of the
 * fields.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 黑名单单项
 */
public class Blacklist implements Serializable {
    public String idcardno; //身份证号码
    /**
     * Kept apart from idcardno and left out of equals, so two entries with the same idcardno still
     * match even when this value differs.
     */
    public String realidcardno; //身份证号码(真实值)

    public String name; //姓名
    public int num; //次数
    public String reason; //加入黑名单原因
    public String company; //公司名
    public String ctime; //创建时间

    /**
     * Returns false as soon as idcardno, name, num, reason or company differs. realidcardno and
     * ctime are never compared. For example, two entries with num 2 and the same text fields are
     * equal even if their ctime values differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Blacklist.class != o.getClass()) return false;

        Blacklist blacklist = (Blacklist) o;
        boolean ret = !TextUtils.equals(idcardno, blacklist.idcardno)
                || !TextUtils.equals(name, blacklist.name)
                || num != blacklist.num
                || !TextUtils.equals(reason, blacklist.reason)
                || !TextUtils.equals(company, blacklist.company);
        return !ret;
    }

    public String getCompany() {
        return company;
    }

    public String getCtime() {
        return ctime;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getRealidcardno() {
        return realidcardno;
    }

    public String getReason() {
        return reason;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRealidcardno(String realidcardno) {
        this.realidcardno = realidcardno;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

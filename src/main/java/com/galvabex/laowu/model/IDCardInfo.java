/*
 * Holds the data read from one identity card: number, photo id, source, personal details, photo
 * URL, issuing organ and validity period, as a serializable bean. Its equality rests only on the
 * card number and the photo id, and toString prints most fields but not the photo id.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 身份证信息
 */
public class IDCardInfo implements Serializable {
    public String idcardno; // 身份证号码
    /**
     * An int, so it is 0 until set. Two records that never had a photo id set match each other on
     * this field.
     */
    public int photoid; // 身份证照片id
    /**
     * An int, 0 until set. It is not used in equals.
     */
    public int src; // 来源
    public String name; // 姓名
    public String gender; // 性别
    public String nation; // 民族
    public String birthday; // 生日
    public String address; // 地址
    public String photourl; // 身份证照url
    public String issuingorgan; // 签发机关
    public String validtime; // 有效期限


    /**
     * Returns true only when idcardno matches, with null matching null, and photoid is the same
     * int. Name, address, validity and the other fields are ignored. For example, two records with
     * the same idcardno and photoid 0 are equal even if one has a name and the other has none. A
     * later reading with a new photoid counts as a different record.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || IDCardInfo.class != o.getClass()) return false;

        IDCardInfo that = (IDCardInfo) o;

        boolean ret = TextUtils.equals(idcardno, that.idcardno) && photoid == that.photoid;
        return ret;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public String getIssuingorgan() {
        return issuingorgan;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public int getPhotoid() {
        return photoid;
    }

    public String getPhotourl() {
        return photourl;
    }

    public int getSrc() {
        return src;
    }

    public String getValidtime() {
        return validtime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public void setIssuingorgan(String issuingorgan) {
        this.issuingorgan = issuingorgan;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setPhotoid(int photoid) {
        this.photoid = photoid;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setValidtime(String validtime) {
        this.validtime = validtime;
    }

    /**
     * Prints the card fields, src and photourl, but not photoid. src is an int but is wrapped in
     * quotes, for example src='0'. A null field prints as the text null.
     */
    @Override
    public String toString() {
        return new StringBuilder("IDCardInfo{")
                .append("idcardno='").append(idcardno).append('\'')
                .append(", name='").append(name).append('\'')
                .append(", gender='").append(gender).append('\'')
                .append(", nation='").append(nation).append('\'')
                .append(", birthday='").append(birthday).append('\'')
                .append(", address='").append(address).append('\'')
                .append(", issuingorgan='").append(issuingorgan).append('\'')
                .append(", validtime='").append(validtime).append('\'')
                .append(", src='").append(src).append('\'')
                .append(", photourl='").append(photourl).append('\'')
                .append('}').toString();
    }
}

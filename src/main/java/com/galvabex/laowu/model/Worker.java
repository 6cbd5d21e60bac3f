/*
 * Holds one worker record as public fields with accessors, and is Serializable. Equality compares
 * idcardno, laowuid, name and photoid, and leaves out photourl, ctime and idcardInfo.
 * getIdcardInfo creates and stores an empty IDCardInfo when none is set, so it never returns null.
 */
package com.galvabex.laowu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Worker implements Serializable {

    public String laowuid;
    public String name;
    public String idcardno;
    public int photoid;
    public String photourl;
    public String ctime;
    /**
     * Left null until set or first read through getIdcardInfo. It has no part in equals or
     * toString.
     */
    public IDCardInfo idcardInfo;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a Worker.
        if (obj == null || obj.getClass() != Worker.class) {
            return false;
        }
        Worker worker = (Worker) obj;
        // For example, two workers with the same idcardno, laowuid, name and photoid 10 are equal
        // even if their photourl and ctime differ.
        if (TextUtils.equals(idcardno, worker.idcardno) && TextUtils.equals(laowuid, worker.laowuid)
                && TextUtils.equals(name, worker.name)
                && photoid == worker.photoid) {
            return true;
        }
        return false;
    }

    public String getCtime() {
        return ctime;
    }

    /**
     * The empty IDCardInfo is kept in the field. After this call, code that reads the field
     * directly sees an object rather than null.
     */
    public IDCardInfo getIdcardInfo() {
        if (idcardInfo == null) {
            idcardInfo = new IDCardInfo();
        }
        return idcardInfo;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public String getLaowuid() {
        return laowuid;
    }

    public String getName() {
        return name;
    }

    public int getPhotoid() {
        return photoid;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setIdcardInfo(IDCardInfo idcardInfo) {
        this.idcardInfo = idcardInfo;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public void setLaowuid(String laowuid) {
        this.laowuid = laowuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoid(int photoid) {
        this.photoid = photoid;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    @Override
    public String toString() {
        // Prints only laowuid, name, idcardno and ctime; photoid, photourl and idcardInfo are left
        // out.
        StringBuilder sb = new StringBuilder("Worker{");
        sb.append("laowuid='").append(laowuid).append('\'').append(", name='").
                append(name).append('\'').append(", idcardno='").
                append(idcardno).append('\'').append(", ctime='").
                append(ctime).append('\'').append('}');
        return sb.toString();
    }
}

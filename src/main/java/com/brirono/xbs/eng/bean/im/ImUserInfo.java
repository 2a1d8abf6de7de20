/*
 * Extends the RongCloud UserInfo with an IM number and keeps that number through Android Parcel
 * writes and reads.
 */
package com.brirono.xbs.eng.bean.im;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.UserInfo;

/**
 * IM用户实体对象，扩展imNo
 */
public class ImUserInfo extends UserInfo {
    /**
     * IM编号
     */
    private String imNo;

    public ImUserInfo(String userId, String name, Uri portraitUri, String imNo) {
        super(userId, name, portraitUri);
        this.imNo = imNo;
    }

    /**
     * Reads the parent's fields first, then imNo. This order must mirror writeToParcel, which
     * writes imNo after the parent's data; otherwise values are read from the wrong positions.
     */
    public ImUserInfo(Parcel in) {
        super(in);
        this.imNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent data is written before imNo so that the Parcel constructor can read it back
        // in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(imNo);
    }

    public String getImNo() {
        return imNo;
    }

    public void setImNo(String imNo) {
        this.imNo = imNo;
    }

}

/*
 * Holds one product picture's URL and its display position, and flattens both into an Android
 * Parcel so the picture can be passed between components. The write order in writeToParcel must
 * match the read order in the Parcel constructor.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品图片
 */
public class ShopPictrue implements Parcelable {

    private String picUrl;
    private int position;

    public ShopPictrue() {
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picUrl);
        dest.writeInt(this.position);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, string first and then int. Swapping
     * the two reads would misread the parcel.
     */
    protected ShopPictrue(Parcel in) {
        this.picUrl = in.readString();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<ShopPictrue> CREATOR = new Parcelable.Creator<ShopPictrue>() {
        @Override
        public ShopPictrue createFromParcel(Parcel source) {
            return new ShopPictrue(source);
        }

        @Override
        public ShopPictrue[] newArray(int size) {
            return new ShopPictrue[size];
        }
    };
}

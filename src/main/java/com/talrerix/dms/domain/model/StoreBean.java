/*
 * Carries a store's number, name, phone and avatar strings across Android components via a Parcel.
 * CREATOR hands each incoming Parcel to the protected constructor.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreBean implements Parcelable {

    public String storeNo;
    public String storeName;
    public String storePhone;
    public String storeAvatar;

    public StoreBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeNo);
        dest.writeString(this.storeName);
        dest.writeString(this.storePhone);
        dest.writeString(this.storeAvatar);
    }

    /**
     * Null fields survive the round trip, because Parcel.writeString accepts null and readString
     * returns it. The four reads must match the four writes in order.
     */
    protected StoreBean(Parcel in) {
        this.storeNo = in.readString();
        this.storeName = in.readString();
        this.storePhone = in.readString();
        this.storeAvatar = in.readString();
    }

    public static final Parcelable.Creator<StoreBean> CREATOR = new Parcelable.Creator<StoreBean>() {
        @Override
        public StoreBean createFromParcel(Parcel source) {
            return new StoreBean(source);
        }

        @Override
        public StoreBean[] newArray(int size) {
            return new StoreBean[size];
        }
    };
}

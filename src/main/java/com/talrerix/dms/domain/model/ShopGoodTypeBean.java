/*
 * Carries one goods category between Android components. Its id, name and description strings are
 * flattened into a Parcel, and CREATOR rebuilds the object from them. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopGoodTypeBean implements Parcelable {


    public String id;
    public String name;
    public String categorydescribe;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.categorydescribe);
    }

    public ShopGoodTypeBean() {
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them. If either side is reordered,
     * the values silently swap between fields and no error is raised.
     */
    protected ShopGoodTypeBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.categorydescribe = in.readString();
    }

    public static final Parcelable.Creator<ShopGoodTypeBean> CREATOR = new Parcelable.Creator<ShopGoodTypeBean>() {
        @Override
        public ShopGoodTypeBean createFromParcel(Parcel source) {
            return new ShopGoodTypeBean(source);
        }

        @Override
        public ShopGoodTypeBean[] newArray(int size) {
            return new ShopGoodTypeBean[size];
        }
    };
}

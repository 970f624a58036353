/*
 * Parcelable title and amount pair, with the amount kept as text rather than as a number.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountItem implements Parcelable {

    public String title;
    public String amount;

    public DiscountItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.amount);
    }

    /**
     * Public, unlike the other Parcel constructors here, so code outside CREATOR can also build an
     * item from a Parcel. It reads the title and then the amount, matching writeToParcel.
     */
    public DiscountItem(Parcel in) {
        this.title = in.readString();
        this.amount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscountItem> CREATOR = new Creator<DiscountItem>() {
        @Override
        public DiscountItem createFromParcel(Parcel source) {
            return new DiscountItem(source);
        }

        @Override
        public DiscountItem[] newArray(int size) {
            return new DiscountItem[size];
        }
    };
}

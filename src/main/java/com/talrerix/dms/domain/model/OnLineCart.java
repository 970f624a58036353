/*
 * One cart line: price text, SKU name, quantity, product and cart ids, picture, name, grouping
 * keys, SKU attribute values and two selection flags. It extends BaseObservable for data binding
 * and implements Parcelable. The parcel holds ten strings with buyNum as the third value, then the
 * skuValues list, then the two booleans as single bytes. The Parcel constructor reads everything
 * back in that identical order.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.util.List;

public class OnLineCart extends BaseObservable implements Parcelable {
    @Bindable
    public String actualPriceText;
    public String skuName;
    public int buyNum;
    public String marketPriceText;
    public String productId;
    public String cartId;
    public String productPic;
    public String productName;
    public String skuId;
    public String expressGroup;
    public String group;
    public List<String> skuValues;//颜色和尺寸

    /**
     * Both selection flags are carried in the parcel, so a checked state survives being passed
     * between components. Both default to false.
     */
    public boolean choosed;
    public boolean editChooed;

    public OnLineCart() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actualPriceText);
        dest.writeString(this.skuName);
        dest.writeInt(this.buyNum);
        dest.writeString(this.marketPriceText);
        dest.writeString(this.productId);
        dest.writeString(this.cartId);
        dest.writeString(this.productPic);
        dest.writeString(this.productName);
        dest.writeString(this.skuId);
        dest.writeString(this.expressGroup);
        dest.writeString(this.group);
        dest.writeStringList(this.skuValues);
        // Each boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.choosed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editChooed ? (byte) 1 : (byte) 0);
    }

    protected OnLineCart(Parcel in) {
        this.actualPriceText = in.readString();
        this.skuName = in.readString();
        this.buyNum = in.readInt();
        this.marketPriceText = in.readString();
        this.productId = in.readString();
        this.cartId = in.readString();
        this.productPic = in.readString();
        this.productName = in.readString();
        this.skuId = in.readString();
        this.expressGroup = in.readString();
        this.group = in.readString();
        // createStringArrayList returns null when the list was written as null, and a new
        // ArrayList otherwise.
        this.skuValues = in.createStringArrayList();
        this.choosed = in.readByte() != 0;
        this.editChooed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OnLineCart> CREATOR = new Parcelable.Creator<OnLineCart>() {
        @Override
        public OnLineCart createFromParcel(Parcel source) {
            return new OnLineCart(source);
        }

        @Override
        public OnLineCart[] newArray(int size) {
            return new OnLineCart[size];
        }
    };
}

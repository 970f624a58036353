/*
 * Carries an order's price breakdown: payment method, weight, totals, fees, several discount
 * amounts and the savings, all as strings, plus typed lists of DiscountItem and SkuItem. The
 * amounts are kept as text exactly as set, and nothing here parses or sums them. writeToParcel
 * writes the fourteen strings and then the two lists. The public Parcel constructor reads them in
 * the same order and fills the pre-created lists with readTypedList.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PriceBean implements Parcelable {

    public String payMethod;
    public String weight;
    public String totalPrice;
    public String totalProductPrice;
    public String expressPrice;
    public String serviceCharge;
    public String discountPrice;
    public String discountMemberPrice;
    public String discountProductPrice;
    public String discountSecondKillPrice;
    public String discountPromotePrice;
    public String totalMarketPrice;
    public String couponTotalPrice;
    public String saveMoney;



    /**
     * Initialised to an empty list so that readTypedList in the Parcel constructor has an existing
     * list to fill, and so that a new instance starts with no items rather than null.
     */
    public List<DiscountItem> discountItems = new ArrayList<>();

    public List<SkuItem> skuItemVos = new ArrayList<>();

    public PriceBean() {
    }

    public PriceBean(Parcel in) {
        this.payMethod = in.readString();
        this.weight = in.readString();
        this.totalPrice = in.readString();
        this.totalProductPrice = in.readString();
        this.expressPrice = in.readString();
        this.serviceCharge = in.readString();
        this.discountPrice = in.readString();
        this.discountMemberPrice = in.readString();
        this.discountProductPrice = in.readString();
        this.discountSecondKillPrice = in.readString();
        this.discountPromotePrice = in.readString();
        this.totalMarketPrice = in.readString();
        this.couponTotalPrice = in.readString();
        this.saveMoney = in.readString();
        // readTypedList leaves the target list holding exactly the items that were written, each
        // built by the given CREATOR. The lists are read discountItems first, then skuItemVos,
        // matching the write order.
        in.readTypedList(this.discountItems, DiscountItem.CREATOR);
        in.readTypedList(this.skuItemVos, SkuItem.CREATOR);
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCouponTotalPrice() {
        return couponTotalPrice;
    }

    public void setCouponTotalPrice(String couponTotalPrice) {
        this.couponTotalPrice = couponTotalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payMethod);
        dest.writeString(this.weight);
        dest.writeString(this.totalPrice);
        dest.writeString(this.totalProductPrice);
        dest.writeString(this.expressPrice);
        dest.writeString(this.serviceCharge);
        dest.writeString(this.discountPrice);
        dest.writeString(this.discountMemberPrice);
        dest.writeString(this.discountProductPrice);
        dest.writeString(this.discountSecondKillPrice);
        dest.writeString(this.discountPromotePrice);
        dest.writeString(this.totalMarketPrice);
        dest.writeString(this.couponTotalPrice);
        dest.writeString(this.saveMoney);
        // writeTypedList writes a count and then each item's own writeToParcel output. A null list
        // is recorded as a count of -1.
        dest.writeTypedList(this.discountItems);
        dest.writeTypedList(this.skuItemVos);
    }

    public static final Creator<PriceBean> CREATOR = new Creator<PriceBean>() {
        @Override
        public PriceBean createFromParcel(Parcel source) {
            return new PriceBean(source);
        }

        @Override
        public PriceBean[] newArray(int size) {
            return new PriceBean[size];
        }
    };
}

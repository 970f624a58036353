/*
 * Parcelable product summary: id, name, price strings, status strings, a discount and a liveId
 * that may be absent, an enjoyMemberDiscount int, string tags, a path and a short tip. The layout
 * is fixed by writeToParcel and mirrored by the Parcel constructor. On the wire,
 * enjoyMemberDiscount comes before liveId, although the fields are declared the other way round.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductBean implements Parcelable {

    public String id;
    public String hot;
    public String tradePrice;
    public String name;
    public String upperStatus;
    public String picUrl;
    public String starStatus;
    public String description;
    /**
     * A boxed Integer, so an absent discount stays null. It is written with writeValue rather than
     * writeInt for that reason.
     */
    public Integer discount;
    public String skuSales;
    public String marketPrice;

    public String showStockStatus;
    public String productTotalSaleCount;//商品总销量
    public String newStatus;//新品 在售商品
    public Integer liveId;//正在直播
    public int enjoyMemberDiscount;//是否享受会员优惠

    public String[] tags;
    public String path;
    public String tip;//商品简介

    public ProductBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.hot);
        dest.writeString(this.tradePrice);
        dest.writeString(this.name);
        dest.writeString(this.upperStatus);
        dest.writeString(this.picUrl);
        dest.writeString(this.starStatus);
        dest.writeString(this.description);
        // writeValue puts a type tag in front of the value. A null discount is therefore written
        // as a null marker and read back as null, instead of failing on unboxing.
        dest.writeValue(this.discount);
        dest.writeString(this.skuSales);
        dest.writeString(this.marketPrice);
        dest.writeString(this.showStockStatus);
        dest.writeString(this.productTotalSaleCount);
        dest.writeString(this.newStatus);
        // enjoyMemberDiscount is written before liveId, and the constructor reads these two in
        // this same order, which differs from their declaration order.
        dest.writeInt(this.enjoyMemberDiscount);
        dest.writeValue(this.liveId);
        dest.writeStringArray(this.tags);
        dest.writeString(this.path);
        dest.writeString(this.tip);
    }

    protected ProductBean(Parcel in) {
        this.id = in.readString();
        this.hot = in.readString();
        this.tradePrice = in.readString();
        this.name = in.readString();
        this.upperStatus = in.readString();
        this.picUrl = in.readString();
        this.starStatus = in.readString();
        this.description = in.readString();
        this.discount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.skuSales = in.readString();
        this.marketPrice = in.readString();

        this.showStockStatus = in.readString();
        this.productTotalSaleCount = in.readString();
        this.newStatus = in.readString();
        this.enjoyMemberDiscount = in.readInt();
        this.liveId = (Integer) in.readValue(Integer.class.getClassLoader());
        // createStringArray returns null if tags was written as null.
        this.tags = in.createStringArray();
        this.path = in.readString();
        this.tip = in.readString();
    }

    public static final Parcelable.Creator<ProductBean> CREATOR = new Parcelable.Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}

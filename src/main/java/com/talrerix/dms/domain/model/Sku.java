/*
 * Carries one product spec with its stock, buy counts and prices, and copies itself to and from an
 * Android Parcel. writeToParcel and the protected Parcel constructor walk all twelve fields in one
 * fixed order. CREATOR builds instances from a parcel through that constructor. Any new field must
 * be added at the same position in both methods, or every later field is read from the wrong
 * bytes.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 商品规格 as it travels with a Goods to the order screens (prices as numbers). skuAttr is the
 * JSON text of the spec values until a screen joins them. Serializable too, because a seckill
 * goods bean carries one through an Intent.
 */
public class Sku implements Parcelable, Serializable {

    private String skuId;
    private String skuAttr;
    private int stocknum;
    private int buyNum;
    private int number;
    private double uniformprice;
    private double marketprice;
    /**
     * minPrice and maxPrice are boxed Doubles, unlike the two primitive prices, so they can stay
     * null when never set. That is why the parcel code uses writeValue and readValue for these two
     * fields.
     */
    private Double minPrice;
    private Double maxPrice;
    private String group;
    private String expressGroups;
    private String secondKillGoodsId;

    public Sku() {
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuAttr() {
        return skuAttr;
    }

    public void setSkuAttr(String skuAttr) {
        this.skuAttr = skuAttr;
    }

    public int getStocknum() {
        return stocknum;
    }

    public void setStocknum(int stocknum) {
        this.stocknum = stocknum;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getUniformprice() {
        return uniformprice;
    }

    public void setUniformprice(double uniformprice) {
        this.uniformprice = uniformprice;
    }

    public double getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(double marketprice) {
        this.marketprice = marketprice;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Double minPrice) {
        this.minPrice = minPrice;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getExpressGroups() {
        return expressGroups;
    }

    public void setExpressGroups(String expressGroups) {
        this.expressGroups = expressGroups;
    }

    public String getSecondKillGoodsId() {
        return secondKillGoodsId;
    }

    public void setSecondKillGoodsId(String secondKillGoodsId) {
        this.secondKillGoodsId = secondKillGoodsId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skuId);
        dest.writeString(this.skuAttr);
        dest.writeInt(this.stocknum);
        dest.writeInt(this.buyNum);
        dest.writeInt(this.number);
        dest.writeDouble(this.uniformprice);
        dest.writeDouble(this.marketprice);
        // writeValue writes a type tag before the value, so a null Double survives the round trip.
        // writeDouble would auto-unbox the field and throw a NullPointerException when it is null.
        dest.writeValue(this.minPrice);
        dest.writeValue(this.maxPrice);
        dest.writeString(this.group);
        dest.writeString(this.expressGroups);
        dest.writeString(this.secondKillGoodsId);
    }

    /**
     * Must read in exactly the order writeToParcel writes. For example, reading maxPrice before
     * minPrice would silently swap the two prices without raising any error.
     */
    protected Sku(Parcel in) {
        this.skuId = in.readString();
        this.skuAttr = in.readString();
        this.stocknum = in.readInt();
        this.buyNum = in.readInt();
        this.number = in.readInt();
        this.uniformprice = in.readDouble();
        this.marketprice = in.readDouble();
        // readValue returns an Object, or null when null was written, hence the cast back to
        // Double.
        this.minPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.maxPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.group = in.readString();
        this.expressGroups = in.readString();
        this.secondKillGoodsId = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when it rebuilds a Sku from a parcel.
     * newArray supplies typed arrays for parcelled Sku arrays.
     */
    public static final Parcelable.Creator<Sku> CREATOR = new Parcelable.Creator<Sku>() {
        @Override
        public Sku createFromParcel(Parcel source) {
            return new Sku(source);
        }

        @Override
        public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };
}

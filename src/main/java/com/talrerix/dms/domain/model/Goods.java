/*
 * Carries a goods record both as a bean with getters and setters and as a Parcelable, so it can go
 * into an Intent and be rebuilt on the next screen. writeToParcel and the Parcel constructor walk
 * the same nineteen fields in the same order with matching types. A Parcel stores no field names,
 * so adding, removing or reordering a field must change both methods together, or every later
 * value is read shifted. Nested skus and pics use the parcel layout of Sku.CREATOR and
 * ShopPictrue.CREATOR.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品详情, also the goods entry handed to the order screens with its chosen skus. goodParam is
 * the JSON text of the parameter list [{k,v}]; favorite is 1 when collected.
 */
public class Goods implements Parcelable {

    private String ids;
    private String goodsname;
    private String goodsdesc;
    private String goodsdetail;
    private String supercoverpath;
    private String coverpath;
    private int stocknum;
    /**
     * buyNum is a settable count stored next to the server fields. Because it is parcelled, a
     * quantity chosen on one screen arrives with the object on the next.
     */
    private int buyNum;
    /**
     * Prices are doubles in whatever unit they arrive in. They pass through the Parcel with no
     * rounding.
     */
    private double uniformprice;
    private double marketprice;
    private List<Sku> skus;
    private List<ShopPictrue> pics;
    public String goodParam;
    public int favorite;
    /**
     * tags may be null: writeStringArray writes null as a -1 length, and createStringArray turns
     * that back into null.
     */
    public String[] tags;
    public String liveId;
    public String path;
    public String tip;
    public int enjoyMemberDiscount;

    public Goods() {
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public String getGoodsdetail() {
        return goodsdetail;
    }

    public void setGoodsdetail(String goodsdetail) {
        this.goodsdetail = goodsdetail;
    }

    public String getSupercoverpath() {
        return supercoverpath;
    }

    public void setSupercoverpath(String supercoverpath) {
        this.supercoverpath = supercoverpath;
    }

    public String getCoverpath() {
        return coverpath;
    }

    public void setCoverpath(String coverpath) {
        this.coverpath = coverpath;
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

    public List<Sku> getSkus() {
        return skus;
    }

    public void setSkus(List<Sku> skus) {
        this.skus = skus;
    }

    public List<ShopPictrue> getPics() {
        return pics;
    }

    public void setPics(List<ShopPictrue> pics) {
        this.pics = pics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ids);
        dest.writeString(this.goodsname);
        dest.writeString(this.goodsdesc);
        dest.writeString(this.goodsdetail);
        dest.writeString(this.supercoverpath);
        dest.writeString(this.coverpath);
        dest.writeInt(this.stocknum);
        dest.writeInt(this.buyNum);
        dest.writeDouble(this.uniformprice);
        dest.writeDouble(this.marketprice);
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList turns that
        // back into null, so null skus or pics come out null, not empty.
        dest.writeTypedList(this.skus);
        dest.writeTypedList(this.pics);
        dest.writeString(this.goodParam);
        dest.writeInt(this.favorite);
        dest.writeStringArray(this.tags);
        dest.writeString(this.liveId);
        dest.writeString(this.path);
        dest.writeString(this.tip);
        dest.writeInt(this.enjoyMemberDiscount);
    }

    /**
     * Must read in exactly the order and with the types that writeToParcel uses. Example: if
     * stocknum and buyNum were swapped in only one of the two methods, the stock value would land
     * in buyNum after the hop.
     */
    protected Goods(Parcel in) {
        this.ids = in.readString();
        this.goodsname = in.readString();
        this.goodsdesc = in.readString();
        this.goodsdetail = in.readString();
        this.supercoverpath = in.readString();
        this.coverpath = in.readString();
        this.stocknum = in.readInt();
        this.buyNum = in.readInt();
        // readDouble pairs with writeDouble above. Reading an int here would consume too few bytes
        // and misalign every field after it.
        this.uniformprice = in.readDouble();
        this.marketprice = in.readDouble();
        this.skus = in.createTypedArrayList(Sku.CREATOR);
        this.pics = in.createTypedArrayList(ShopPictrue.CREATOR);
        this.goodParam = in.readString();
        this.favorite = in.readInt();
        this.tags = in.createStringArray();
        this.liveId = in.readString();
        this.path = in.readString();
        this.tip = in.readString();
        this.enjoyMemberDiscount = in.readInt();
    }

    /**
     * CREATOR is the static field the platform looks up by name to rebuild a Goods from a Parcel.
     * newArray supplies arrays when Goods are read as a typed array.
     */
    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}

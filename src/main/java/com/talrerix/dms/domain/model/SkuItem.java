/*
 * Describes one SKU line and moves it between Android components through a Parcel. It holds
 * product and SKU ids, names, an image, several price and discount totals, promotion, flash-sale
 * and gift flags, a quantity and two numeric prices. Most prices are kept as preformatted text,
 * while num, price and totalMarketPrice are numeric. writeToParcel and the public Parcel
 * constructor form a pair: CREATOR calls the constructor, which must consume values in exactly the
 * written order.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SkuItem implements Parcelable {
    /**
     * Declared first, but written and read as the nineteenth string, after isGift. Its position in
     * the parcel follows writeToParcel, not the order of declaration.
     */
    public String totalPrice;
    public String productId;
    public String skuId;
    public String secondKillGoodsId;     //秒杀商品id
    public String productName;
    public String skuName;                   //商品规格描述字段
    public String productPic;            //商品image
    public String marketPrice;       //市场价
    public String tradePrice;        //会员价
    public String totalTradePrice;        //会员价*数量
    public String totalDiscountPrice;         //总优惠
    public String totalProductDiscountPrice;         //总商品优惠
    public String totalMemberDiscountPrice;         //总会员优惠
    public String totalSecondKillDiscountPrice;         //总秒杀优惠
    public String discount;              //优惠券总优惠
    public String isPromote; // 商品是否正在促销(0:不是,  1:是)",
    public String label; // 商品促销描述(如果没有,为空)"
    public String isSecondKill;
    public String isGift; // 是否赠品(0:不是,  1:是)
    /**
     * num, price and totalMarketPrice are the only non-String fields and travel after all the
     * strings. Any new field must be inserted at the same position in both writeToParcel and the
     * Parcel constructor.
     */
    public int num;
    public double price;
    public double totalMarketPrice;

    public SkuItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is nineteen Strings, then one int and two doubles, and the Parcel constructor
     * reads them back in the same order. The flag fields travel as text, so "0" and "1" come back
     * as Strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.skuId);
        dest.writeString(this.secondKillGoodsId);
        dest.writeString(this.productName);
        dest.writeString(this.skuName);
        dest.writeString(this.productPic);
        dest.writeString(this.marketPrice);
        dest.writeString(this.tradePrice);
        dest.writeString(this.totalTradePrice);
        dest.writeString(this.totalDiscountPrice);
        dest.writeString(this.totalProductDiscountPrice);
        dest.writeString(this.totalMemberDiscountPrice);
        dest.writeString(this.totalSecondKillDiscountPrice);
        dest.writeString(this.discount);
        dest.writeString(this.isPromote);
        dest.writeString(this.label);
        dest.writeString(this.isSecondKill);
        dest.writeString(this.isGift);
        dest.writeString(this.totalPrice);
        dest.writeInt(this.num);
        dest.writeDouble(this.price);
        dest.writeDouble(this.totalMarketPrice);
    }

    /**
     * Public, unlike the Parcel constructors of the other beans here, so other code can build a
     * SkuItem from a Parcel directly. The Parcel must be positioned at the start of a record
     * written by writeToParcel; otherwise strings and numbers are read from the wrong offsets.
     */
    public SkuItem(Parcel in) {
        this.productId = in.readString();
        this.skuId = in.readString();
        this.secondKillGoodsId = in.readString();
        this.productName = in.readString();
        this.skuName = in.readString();
        this.productPic = in.readString();
        this.marketPrice = in.readString();
        this.tradePrice = in.readString();
        this.totalTradePrice = in.readString();
        this.totalDiscountPrice = in.readString();
        this.totalProductDiscountPrice = in.readString();
        this.totalMemberDiscountPrice = in.readString();
        this.totalSecondKillDiscountPrice = in.readString();
        this.discount = in.readString();
        this.isPromote = in.readString();
        this.label = in.readString();
        this.isSecondKill = in.readString();
        this.isGift = in.readString();
        this.totalPrice = in.readString();
        this.num = in.readInt();
        this.price = in.readDouble();
        this.totalMarketPrice = in.readDouble();
    }

    /**
     * Parcel readers such as readParcelable or createTypedArrayList use this to rebuild SkuItems.
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<SkuItem> CREATOR = new Creator<SkuItem>() {
        @Override
        public SkuItem createFromParcel(Parcel source) {
            return new SkuItem(source);
        }

        @Override
        public SkuItem[] newArray(int size) {
            return new SkuItem[size];
        }
    };
}

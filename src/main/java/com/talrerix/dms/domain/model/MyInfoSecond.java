/*
 * Bundles a user's order counts by status, an invite count, a valid-coupon count and an optional
 * nested advertisement, as the field comments describe, so they can be passed through Parcel.
 * writeToParcel writes the eight ints in declaration order and then the nested AdvertisVoBean with
 * writeParcelable. The Parcel constructor reads them back in that same order. AdvertisVoBean is
 * Parcelable in its own right, and readParcelable rebuilds it through its CREATOR.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyInfoSecond implements Parcelable {

    public int waitPayCount;//待支付
    public int paidCount;//待确认收货
    public int waitSendCount;//待发货
    public int sentCount;//发货中
    public int finishCount;//已完成
    public int refundCount;//已申请退款
    public int inviteCount;//我邀请的用户数量
    public int validCouponCount;//有效优惠券数量

    /**
     * May be null. writeParcelable and readParcelable carry a null through unchanged, so callers
     * must still check it before use.
     */
    public AdvertisVoBean advertisVo;

    public MyInfoSecond() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.waitPayCount);
        dest.writeInt(this.paidCount);
        dest.writeInt(this.waitSendCount);
        dest.writeInt(this.sentCount);
        dest.writeInt(this.finishCount);
        dest.writeInt(this.refundCount);
        dest.writeInt(this.inviteCount);
        dest.writeInt(this.validCouponCount);
        // Written after all the counts. writeParcelable also records the class name, so that
        // readParcelable can pick the matching CREATOR.
        dest.writeParcelable(this.advertisVo, flags);
    }

    protected MyInfoSecond(Parcel in) {
        this.waitPayCount = in.readInt();
        this.paidCount = in.readInt();
        this.waitSendCount = in.readInt();
        this.sentCount = in.readInt();
        this.finishCount = in.readInt();
        this.refundCount = in.readInt();
        this.inviteCount = in.readInt();
        this.validCouponCount = in.readInt();
        // The class loader of AdvertisVoBean is passed so that the nested class can be resolved
        // when the parcel is read in another component.
        this.advertisVo = in.readParcelable(AdvertisVoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyInfoSecond> CREATOR = new Parcelable.Creator<MyInfoSecond>() {
        @Override
        public MyInfoSecond createFromParcel(Parcel source) {
            return new MyInfoSecond(source);
        }

        @Override
        public MyInfoSecond[] newArray(int size) {
            return new MyInfoSecond[size];
        }
    };

    /**
     * Nested advertisement payload. Its parcel layout is advertis_content, advertis_img,
     * advertis_title, advertis_src and then showMethod, and the constructor and writeToParcel
     * share that order.
     */
    public static class AdvertisVoBean implements Parcelable {
        public String advertis_content;
        public Object id;
        public String advertis_img;
        public String advertis_title;
        public String advertis_src;
        public int showMethod;
        public Object showCount;

        public AdvertisVoBean() {
        }

        protected AdvertisVoBean(Parcel in) {
            this.advertis_content = in.readString();
            this.advertis_img = in.readString();
            this.advertis_title = in.readString();
            this.advertis_src = in.readString();
            this.showMethod = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.advertis_content);
            dest.writeString(this.advertis_img);
            dest.writeString(this.advertis_title);
            dest.writeString(this.advertis_src);
            dest.writeInt(this.showMethod);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdvertisVoBean> CREATOR = new Creator<AdvertisVoBean>() {
            @Override
            public AdvertisVoBean createFromParcel(Parcel source) {
                return new AdvertisVoBean(source);
            }

            @Override
            public AdvertisVoBean[] newArray(int size) {
                return new AdvertisVoBean[size];
            }
        };
    }
}

/*
 * Holds five string fields (advertis_img, advertis_title, advertis_content, advertis_src, id) and
 * an int showCount, and moves them between Android components through Parcel. The fields are
 * private and reached through getter/setter pairs that neither check nor change the values.
 * writeToParcel and the Parcel constructor share one layout: the five strings in declaration
 * order, then showCount.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeDialogBean implements Parcelable {
    private String advertis_img;
    private String advertis_title;
    private String advertis_content;
    private String advertis_src;
    private String id;
    /**
     * This is a primitive int, so a new instance starts at 0 and an unparcelled one can never hold
     * null here.
     */
    private int showCount; //展示次数


    public String getAdvertis_img() {
        return advertis_img;
    }

    public void setAdvertis_img(String advertis_img) {
        this.advertis_img = advertis_img;
    }

    public String getAdvertis_title() {
        return advertis_title;
    }

    public void setAdvertis_title(String advertis_title) {
        this.advertis_title = advertis_title;
    }

    public String getAdvertis_content() {
        return advertis_content;
    }

    public void setAdvertis_content(String advertis_content) {
        this.advertis_content = advertis_content;
    }

    public String getAdvertis_src() {
        return advertis_src;
    }

    public void setAdvertis_src(String advertis_src) {
        this.advertis_src = advertis_src;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Returns 0 because the object holds no file descriptors that would need special flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.advertis_img);
        dest.writeString(this.advertis_title);
        dest.writeString(this.advertis_content);
        dest.writeString(this.advertis_src);
        dest.writeString(this.id);
        // showCount is written last, and the Parcel constructor also reads it last, after the five
        // strings. Any reorder must change both methods together.
        dest.writeInt(this.showCount);
    }

    /**
     * Leaves every string null and showCount at 0 until the setters are called.
     */
    public HomeDialogBean() {
    }

    protected HomeDialogBean(Parcel in) {
        this.advertis_img = in.readString();
        this.advertis_title = in.readString();
        this.advertis_content = in.readString();
        this.advertis_src = in.readString();
        this.id = in.readString();
        this.showCount = in.readInt();
    }

    public static final Parcelable.Creator<HomeDialogBean> CREATOR = new Parcelable.Creator<HomeDialogBean>() {
        @Override
        public HomeDialogBean createFromParcel(Parcel source) {
            return new HomeDialogBean(source);
        }

        @Override
        public HomeDialogBean[] newArray(int size) {
            return new HomeDialogBean[size];
        }
    };
}

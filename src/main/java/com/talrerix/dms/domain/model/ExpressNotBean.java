/*
 * Parcelable notice record holding a title, an ids string, a summary text, and a creation time
 * kept as a long.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressNotBean implements Parcelable {

    public String btitle;
    /**
     * A single string rather than a list. Any separation of several ids inside it is left to the
     * code that fills it.
     */
    public String ids;
    public String overview;
    public long createTime;


    public ExpressNotBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.btitle);
        dest.writeString(this.ids);
        dest.writeString(this.overview);
        // The long timestamp is written last, so the constructor reads it after the three strings.
        dest.writeLong(this.createTime);
    }

    protected ExpressNotBean(Parcel in) {
        this.btitle = in.readString();
        this.ids = in.readString();
        this.overview = in.readString();
        this.createTime = in.readLong();
    }

    public static final Parcelable.Creator<ExpressNotBean> CREATOR = new Parcelable.Creator<ExpressNotBean>() {
        @Override
        public ExpressNotBean createFromParcel(Parcel source) {
            return new ExpressNotBean(source);
        }

        @Override
        public ExpressNotBean[] newArray(int size) {
            return new ExpressNotBean[size];
        }
    };
}

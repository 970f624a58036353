/*
 * Carries a notification's btitle, ids string and createTime between Android components through
 * Parcel. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them: btitle, ids, then createTime as a long.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressNotificationBean implements Parcelable {
    public String btitle;
    public String ids;
    public long createTime;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel layout. A new field must be appended at the same
        // position here and in the Parcel constructor, or every later read shifts onto the wrong
        // value.
        dest.writeString(this.btitle);
        dest.writeString(this.ids);
        dest.writeLong(this.createTime);
    }

    public ExpressNotificationBean() {
    }

    protected ExpressNotificationBean(Parcel in) {
        this.btitle = in.readString();
        this.ids = in.readString();
        this.createTime = in.readLong();
    }

    public static final Parcelable.Creator<ExpressNotificationBean> CREATOR = new Parcelable.Creator<ExpressNotificationBean>() {
        @Override
        public ExpressNotificationBean createFromParcel(Parcel source) {
            return new ExpressNotificationBean(source);
        }

        @Override
        public ExpressNotificationBean[] newArray(int size) {
            return new ExpressNotificationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

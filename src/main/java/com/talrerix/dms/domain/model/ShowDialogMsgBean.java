/*
 * Holds the data for a message dialog and passes it through an Android Parcel: a result code,
 * image and link strings, a display count, a button label, tips and an amount. CREATOR rebuilds it
 * by calling the Parcel constructor, which reads the fields in the same order writeToParcel writes
 * them.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowDialogMsgBean implements Parcelable {

    /**
     * Android finds this public static field by name when it unmarshals the class. newArray only
     * allocates a typed array of nulls.
     */
    public static final Creator<ShowDialogMsgBean> CREATOR = new Creator<ShowDialogMsgBean>() {
        @Override
        public ShowDialogMsgBean createFromParcel(Parcel in) {
            return new ShowDialogMsgBean(in);
        }

        @Override
        public ShowDialogMsgBean[] newArray(int size) {
            return new ShowDialogMsgBean[size];
        }
    };

    public int result ;
    public String imgUrl ;
    public String link ;
    public int showCount;
    public String buttonName;
    public String tips;
    public double amount;

    public ShowDialogMsgBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeString(this.imgUrl);
        dest.writeString(this.link);
        dest.writeInt(this.showCount);
        dest.writeString(this.buttonName);
        dest.writeString(this.tips);
        dest.writeDouble(this.amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads int, String, String, int, String, String, double. Changing the type on one side shifts
     * every later field.
     */
    protected ShowDialogMsgBean(Parcel in) {
        this.result = in.readInt();
        this.imgUrl = in.readString();
        this.link = in.readString();
        this.showCount = in.readInt();
        this.buttonName = in.readString();
        this.tips = in.readString();
        this.amount = in.readDouble();
    }
}

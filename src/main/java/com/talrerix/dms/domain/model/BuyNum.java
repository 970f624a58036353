/*
 * Parcelable pair of an integer code and a result string, exposed through getters and setters.
 * writeToParcel sends the code before the result, and the Parcel constructor reads them in that
 * order. CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyNum implements Parcelable {

    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.result);
    }

    public BuyNum() {
    }

    protected BuyNum(Parcel in) {
        // The order matches writeToParcel: the int first, then the string.
        this.code = in.readInt();
        this.result = in.readString();
    }

    public static final Parcelable.Creator<BuyNum> CREATOR = new Parcelable.Creator<BuyNum>() {
        @Override
        public BuyNum createFromParcel(Parcel source) {
            return new BuyNum(source);
        }

        @Override
        public BuyNum[] newArray(int size) {
            return new BuyNum[size];
        }
    };
}

/*
 * Parcelable option entry with an id, value, type, name, an int sort, a parent id, creation date
 * text and a choosed flag. The fields are written and read in declaration order, with sort as an
 * int and choosed as a single byte.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportType implements Parcelable {
    public String id;
    public String value;
    public String type;
    public String name;
    public int sort;
    public String parentId;
    public String createDate;

    /**
     * Carried through the parcel, so a selection made before the object is passed is kept on the
     * receiving side. It defaults to false.
     */
    public boolean choosed;

    public ReportType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.value);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeString(this.parentId);
        dest.writeString(this.createDate);
        dest.writeByte(this.choosed ? (byte) 1 : (byte) 0);
    }

    protected ReportType(Parcel in) {
        this.id = in.readString();
        this.value = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.sort = in.readInt();
        this.parentId = in.readString();
        this.createDate = in.readString();
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
        this.choosed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ReportType> CREATOR = new Parcelable.Creator<ReportType>() {
        @Override
        public ReportType createFromParcel(Parcel source) {
            return new ReportType(source);
        }

        @Override
        public ReportType[] newArray(int size) {
            return new ReportType[size];
        }
    };
}

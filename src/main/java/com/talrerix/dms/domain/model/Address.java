/*
 * Carries one delivery address between server JSON and screens. Gson fills the fields by name, and
 * Parcelable lets an Address travel in Intents and Bundles. writeToParcel and the Parcel
 * constructor must handle the same eight fields in the same order, and CREATOR joins them for the
 * platform.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 收货地址
 */
public class Address implements Parcelable {

    private String id;
    private String name;
    private String phone;
    private String address;
    private String areaId;
    private String memberId;
    private String regionid;
    /**
     * "default" is a Java keyword, so this maps the JSON key onto isDefault. Only Gson reads this
     * annotation.
     */
    @SerializedName("default")
    private boolean isDefault;

    public Address() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.areaId);
        dest.writeString(this.memberId);
        dest.writeString(this.regionid);
        // The boolean goes as a byte, 1 or 0; the reader turns any nonzero byte back into true.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order written. A field added to only one side shifts every later value,
     * and the receiver gets a separate copy.
     */
    protected Address(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.areaId = in.readString();
        this.memberId = in.readString();
        this.regionid = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    /**
     * The platform looks up a public static field with this exact name to rebuild Addresses and
     * arrays of them.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}

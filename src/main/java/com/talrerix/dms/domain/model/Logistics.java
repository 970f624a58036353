/*
 * Parcelable shipment record with four string fields: a tracking number, a courier name, a courier
 * code and a remark, as the field comments describe. Getters and setters pass values through
 * unchanged. Both Parcel paths use the order logisticsNo, courier, courierCode, remark, and
 * CREATOR rebuilds instances through the protected constructor.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Logistics implements Parcelable {

    /**
     * 快递号
     */
    private String logisticsNo;
    /**
     * 快递公司
     */
    private String courier;
    /**
     * 快递编号
     */
    private String courierCode;
    /**
     * 备注
     */
    private String remark;

    public Logistics() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A field that was null when
     * written with writeString comes back as null.
     */
    protected Logistics(Parcel in) {
        this.logisticsNo = in.readString();
        this.courier = in.readString();
        this.courierCode = in.readString();
        this.remark = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling. newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<Logistics> CREATOR = new Creator<Logistics>() {
        @Override
        public Logistics createFromParcel(Parcel source) {
            return new Logistics(source);
        }

        @Override
        public Logistics[] newArray(int size) {
            return new Logistics[size];
        }
    };

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getCourier() {
        return courier;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public String getCourierCode() {
        return courierCode;
    }

    public void setCourierCode(String courierCode) {
        this.courierCode = courierCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logisticsNo);
        dest.writeString(this.courier);
        dest.writeString(this.courierCode);
        dest.writeString(this.remark);
    }
}

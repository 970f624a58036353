/*
 * Represents a notification entry that is passed between Android components as a Parcel. It holds
 * ids, a title, an overview, a cover image, a video link, a tag, a message type, a send type and a
 * creation time. writeToParcel emits the seven strings first, then the two ints, then the long,
 * and the protected constructor reads them back in that same sequence.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemNotifiBean implements Parcelable {

    public String id;              //编号
    public String memberId;          //用户编号
    public String title;
    public String overview;
    /**
     * Stored as a long. The parcel writes it last, after sendType, even though it is declared
     * among the strings.
     */
    public long createDate;            //创建日期
    public String coverImg;
    public String videoUrl;
    public String tag;
    public int type;            //消息类型（0：系统消息1：关注的人发布消息2：关注的人评论消息 3关注的人点赞'
    public int sendType;            //发送类型（1：公告 2：消息，默认类型是2）当发布成功后，粉丝会接受到，0


    public SystemNotifiBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.memberId);
        dest.writeString(this.title);
        dest.writeString(this.overview);
        dest.writeString(this.coverImg);
        dest.writeString(this.videoUrl);
        dest.writeString(this.tag);
        dest.writeInt(this.type);
        dest.writeInt(this.sendType);
        dest.writeLong(this.createDate);
    }

    /**
     * Reading must mirror writeToParcel, not declaration order. For example, reading createDate
     * fifth would consume the bytes written for coverImg.
     */
    protected SystemNotifiBean(Parcel in) {
        this.id = in.readString();
        this.memberId = in.readString();
        this.title = in.readString();
        this.overview = in.readString();
        this.coverImg = in.readString();
        this.videoUrl = in.readString();
        this.tag = in.readString();
        this.type = in.readInt();
        this.sendType = in.readInt();
        this.createDate = in.readLong();
    }

    public static final Parcelable.Creator<SystemNotifiBean> CREATOR = new Parcelable.Creator<SystemNotifiBean>() {
        @Override
        public SystemNotifiBean createFromParcel(Parcel source) {
            return new SystemNotifiBean(source);
        }

        @Override
        public SystemNotifiBean[] newArray(int size) {
            return new SystemNotifiBean[size];
        }
    };
}

/*
 * Parcelable description of a topic that an article can be linked to, with display fields, a
 * numeric type, a selection flag, and a label with its colour. writeToParcel and the Parcel
 * constructor move the nine fields in one shared order. Any new field must therefore be added to
 * both at the same position.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章关联的话题实体
 */
public class ArticleTopics implements Parcelable {

    public String id;
    public String title;
    public String content;
    public String cover;
    public String icon;
    public int type;
    public boolean choosed;     //是否选中
    public String label;
    public String labelColor;

    public ArticleTopics() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.cover);
        dest.writeString(this.icon);
        dest.writeInt(this.type);
        // The selection flag is stored as a byte, 1 for true and 0 for false, between the int type
        // and the label strings.
        dest.writeByte(this.choosed ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeString(this.labelColor);
    }

    protected ArticleTopics(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.cover = in.readString();
        this.icon = in.readString();
        this.type = in.readInt();
        // Any nonzero byte counts as selected, matching the 1 or 0 written by writeToParcel.
        this.choosed = in.readByte() != 0;
        this.label = in.readString();
        this.labelColor = in.readString();
    }

    public static final Parcelable.Creator<ArticleTopics> CREATOR = new Parcelable.Creator<ArticleTopics>() {
        @Override
        public ArticleTopics createFromParcel(Parcel source) {
            return new ArticleTopics(source);
        }

        @Override
        public ArticleTopics[] newArray(int size) {
            return new ArticleTopics[size];
        }
    };
}

/*
 * Carries a profile summary, made of a nickname, an avatar and three counts kept as strings,
 * together with a list of Article items, and makes it Parcelable. The Parcel constructor reads the
 * five strings and then the list in the same order that writeToParcel writes them. It relies on
 * Article.CREATOR to rebuild each list element, so Article must itself be Parcelable for the round
 * trip to work.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArticleMyInfo implements Parcelable {

    public String nickname;
    public String avatar;            //头像
    public String articleCount;      //发文数量
    public String favouriteCount;    //收藏数量
    public String followCount;       //关注数量
    public List<Article> list;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.articleCount);
        dest.writeString(this.favouriteCount);
        dest.writeString(this.followCount);
        // Written after the strings so the constructor can read it last. Each element is flattened
        // by its own writeToParcel, and a null list round-trips as null.
        dest.writeTypedList(this.list);
    }

    public ArticleMyInfo() {
    }

    protected ArticleMyInfo(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.articleCount = in.readString();
        this.favouriteCount = in.readString();
        this.followCount = in.readString();
        this.list = in.createTypedArrayList(Article.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleMyInfo> CREATOR = new Creator<ArticleMyInfo>() {
        @Override
        public ArticleMyInfo createFromParcel(Parcel source) {
            return new ArticleMyInfo(source);
        }

        @Override
        public ArticleMyInfo[] newArray(int size) {
            return new ArticleMyInfo[size];
        }
    };
}

/*
 * Parcelable bundle of the values for writing or replying to a comment. It holds the article's
 * list position, a vertical offset, the article and comment ids, the text, an image path, and the
 * name and id of the member being replied to. writeToParcel writes the two ints and then the seven
 * strings, and the Parcel constructor reads them back in that order.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentParam implements Parcelable {
    public int index;                //文章在列表中的位置
    /**
     * Carried through the parcel unchanged. Nothing in this class gives it further meaning.
     */
    public int moveY;
    public String articleId;         //评论所属文章ID
    public String commentId;         //保存该评论ID
    public String content;
    public String imgPath;
    public String nickName;
    public String toNickName;        //回复给
    public String toMemberId;        //回复人ID


    public CommentParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.moveY);
        dest.writeString(this.articleId);
        dest.writeString(this.commentId);
        dest.writeString(this.content);
        dest.writeString(this.imgPath);
        dest.writeString(this.nickName);
        dest.writeString(this.toNickName);
        dest.writeString(this.toMemberId);
    }

    protected CommentParam(Parcel in) {
        // The ints are read before the strings, just as they were written. Reordering either side
        // would put values into the wrong fields.
        this.index = in.readInt();
        this.moveY = in.readInt();
        this.articleId = in.readString();
        this.commentId = in.readString();
        this.content = in.readString();
        this.imgPath = in.readString();
        this.nickName = in.readString();
        this.toNickName = in.readString();
        this.toMemberId = in.readString();
    }

    public static final Parcelable.Creator<CommentParam> CREATOR = new Parcelable.Creator<CommentParam>() {
        @Override
        public CommentParam createFromParcel(Parcel source) {
            return new CommentParam(source);
        }

        @Override
        public CommentParam[] newArray(int size) {
            return new CommentParam[size];
        }
    };
}

/*
 * Models a comment tied to an article: member and nickname fields, like and comment counts, status
 * strings, two long timestamps, content, and two lists of nested replies that are themselves
 * ShareCommentBean. Parcelling is recursive. writeToParcel writes each reply list with
 * writeTypedList, which calls writeToParcel on every reply, and the Parcel constructor rebuilds
 * the lists with createTypedArrayList using this class's own CREATOR. The field order in the two
 * methods must stay identical, including the three trailing author and target name strings.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareCommentBean implements Parcelable {
    public String id;
    public String articleId;
    public String articleMemberId;
    public String fromMemberId;
    public String toMemberId;
    public String toMemberNickname;
    public String avatar;
    public String nickname;
    public String title;
    public String imgUrl;
    public int likeCount;//点赞数量
    public String topReplyIds;
    public String status;
    public String sort;
    public String delFlag;
    /**
     * createDate and updateDate are longs written with writeLong. This class does not fix their
     * unit.
     */
    public long createDate;
    public long updateDate;
    public String content;

    /**
     * Either list may be null. A null list is written with a count of -1, and createTypedArrayList
     * returns null for it, so the receiver sees the same null.
     */
    public List<ShareCommentBean> topReplies;//回复
    public List<ShareCommentBean> replies;//回复
    public int commentCount;//评论数量
    public boolean like;//用户是否点赞

    public String authorNickname;
    public String authorAvatar;
    public String targetNickname;

    public ShareCommentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.articleId);
        dest.writeString(this.articleMemberId);
        dest.writeString(this.fromMemberId);
        dest.writeString(this.toMemberId);
        dest.writeString(this.toMemberNickname);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.title);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.likeCount);
        dest.writeString(this.topReplyIds);
        dest.writeString(this.status);
        dest.writeString(this.sort);
        dest.writeString(this.delFlag);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.content);
        // Each reply is written in full, including its own reply lists. For example, a comment
        // with two replies that each hold one reply writes five comments in total: itself, the two
        // replies and their two replies.
        dest.writeTypedList(this.topReplies);
        dest.writeTypedList(this.replies);
        dest.writeInt(this.commentCount);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeString(this.authorNickname);
        dest.writeString(this.authorAvatar);
        dest.writeString(this.targetNickname);
    }

    protected ShareCommentBean(Parcel in) {
        this.id = in.readString();
        this.articleId = in.readString();
        this.articleMemberId = in.readString();
        this.fromMemberId = in.readString();
        this.toMemberId = in.readString();
        this.toMemberNickname = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.title = in.readString();
        this.imgUrl = in.readString();
        this.likeCount = in.readInt();
        this.topReplyIds = in.readString();
        this.status = in.readString();
        this.sort = in.readString();
        this.delFlag = in.readString();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.content = in.readString();
        // Uses this same class's CREATOR, so nested replies are rebuilt by this constructor
        // recursively, one level per nesting depth.
        this.topReplies = in.createTypedArrayList(CREATOR);
        this.replies = in.createTypedArrayList(CREATOR);
        this.commentCount = in.readInt();
        this.like = in.readByte() != 0;
        this.authorNickname = in.readString();
        this.authorAvatar = in.readString();
        this.targetNickname = in.readString();
    }

    public static final Parcelable.Creator<ShareCommentBean> CREATOR = new Parcelable.Creator<ShareCommentBean>() {
        @Override
        public ShareCommentBean createFromParcel(Parcel source) {
            return new ShareCommentBean(source);
        }

        @Override
        public ShareCommentBean[] newArray(int size) {
            return new ShareCommentBean[size];
        }
    };
}

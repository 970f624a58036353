/*
 * Carries one discovery article, either text-and-image or video per type, from the server to
 * screens and across Intents through Parcelable. Most fields are private with getters and setters,
 * while the author name, avatar and follow flag are public fields. writeToParcel and the Parcel
 * constructor walk all 27 fields in the same order. A change on one side must be mirrored on the
 * other, or every later field is read from the wrong bytes.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发现文章 (type 1 图文, 2 视频). topics and imageUrls are comma-separated.
 */
public class Article implements Parcelable {

    private String id;
    private String memberId;
    private int type;
    private String title;
    private String content;
    private String description;
    private String url;
    private String topics;
    private String imageUrls;
    private String imageUrlsProcessed;
    private String coverImage;
    private String videoUrl;
    private String videoCoverImage;
    private int likeCount;
    private boolean like;
    private int favoriteCount;
    private boolean favorite;
    private int commentCount;
    /**
     * An int rather than a boolean, so it travels through writeInt and readInt as a whole number.
     */
    private int isTop;
    /**
     * Both dates are longs and go through writeLong and readLong, so no precision is lost in the
     * parcel.
     */
    private long createDate;
    private long favoriteDate;
    private String shareTitle;
    private String shareDesc;
    private String shareImg;
    /**
     * The public fields are written and read in the parcel too, so the author details and follow
     * state survive the trip.
     */
    public String authorNickname;
    public String authorAvatar;
    public boolean follow;

    public Article() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getImageUrlsProcessed() {
        return imageUrlsProcessed;
    }

    public void setImageUrlsProcessed(String imageUrlsProcessed) {
        this.imageUrlsProcessed = imageUrlsProcessed;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCoverImage() {
        return videoCoverImage;
    }

    public void setVideoCoverImage(String videoCoverImage) {
        this.videoCoverImage = videoCoverImage;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getFavoriteDate() {
        return favoriteDate;
    }

    public void setFavoriteDate(long favoriteDate) {
        this.favoriteDate = favoriteDate;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.memberId);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.topics);
        dest.writeString(this.imageUrls);
        dest.writeString(this.imageUrlsProcessed);
        dest.writeString(this.coverImage);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoCoverImage);
        dest.writeInt(this.likeCount);
        // Booleans travel as bytes: like true is written as 1, and readByte() != 0 turns it back
        // into true.
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeInt(this.favoriteCount);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.isTop);
        dest.writeLong(this.createDate);
        dest.writeLong(this.favoriteDate);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDesc);
        dest.writeString(this.shareImg);
        // The public author fields come last, after the share fields, and the constructor reads
        // them in that same order.
        dest.writeString(this.authorNickname);
        dest.writeString(this.authorAvatar);
        dest.writeByte(this.follow ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by CREATOR. It builds a new object, so toggling like or favorite on the received copy
     * leaves the sender's Article unchanged.
     */
    protected Article(Parcel in) {
        this.id = in.readString();
        this.memberId = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.topics = in.readString();
        this.imageUrls = in.readString();
        this.imageUrlsProcessed = in.readString();
        this.coverImage = in.readString();
        this.videoUrl = in.readString();
        this.videoCoverImage = in.readString();
        this.likeCount = in.readInt();
        this.like = in.readByte() != 0;
        this.favoriteCount = in.readInt();
        this.favorite = in.readByte() != 0;
        this.commentCount = in.readInt();
        this.isTop = in.readInt();
        this.createDate = in.readLong();
        this.favoriteDate = in.readLong();
        this.shareTitle = in.readString();
        this.shareDesc = in.readString();
        this.shareImg = in.readString();
        this.authorNickname = in.readString();
        this.authorAvatar = in.readString();
        this.follow = in.readByte() != 0;
    }

    /**
     * Must stay public, static, final and named CREATOR for the platform to rebuild Articles from
     * a Parcel.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            // Gives arrays of the requested size, which the platform uses when unparcelling
            // Article arrays.
            return new Article[size];
        }
    };
}

package com.talrerix.dms.view.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A picture or video on the device. fileType is TYPE_IMAGE (1) or TYPE_VIDEO (2); a new SDFile has
 * neither and an empty path, which the publish screen uses as its "add" slot.
 */
public class SDFile implements Parcelable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private int fileType;
    private String path;

    public SDFile() {
    }

    public SDFile(int fileType, String path) {
        this.fileType = fileType;
        this.path = path;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Two files are equal when type and path match, so a copy that came back through an Intent
     * still finds its original in a list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SDFile)) {
            return false;
        }
        SDFile other = (SDFile) o;
        return fileType == other.fileType && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return 31 * fileType + (path == null ? 0 : path.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fileType);
        dest.writeString(this.path);
    }

    protected SDFile(Parcel in) {
        this.fileType = in.readInt();
        this.path = in.readString();
    }

    public static final Parcelable.Creator<SDFile> CREATOR = new Parcelable.Creator<SDFile>() {
        @Override
        public SDFile createFromParcel(Parcel source) {
            return new SDFile(source);
        }

        @Override
        public SDFile[] newArray(int size) {
            return new SDFile[size];
        }
    };
}

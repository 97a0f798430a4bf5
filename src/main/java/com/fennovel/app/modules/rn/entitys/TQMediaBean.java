/*
 * Carries one media file's name, length, state, duration, time, type and date as strings, and can
 * be sent through an Android Parcel. writeToParcel and the protected Parcel constructor must
 * handle the same seven fields in the same order.
 */
package com.fennovel.app.modules.rn.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class TQMediaBean implements Parcelable {

    private String fileName;
    private String fileLen;
    private String fileState;
    private String fileDuration;
    private String fileTime;
    private String type;
    private String fileDate;

    public TQMediaBean() {

    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public String getFileLen() {
        return fileLen;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileState() {
        return fileState;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getType() {
        return type;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public void setFileDuration(String fileDuration) {
        this.fileDuration = fileDuration;
    }

    public void setFileLen(String fileLen) {
        this.fileLen = fileLen;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileState(String fileState) {
        this.fileState = fileState;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings are read back by position, so this order must match the reads in the
        // Parcel constructor. Swapping two writes would swap those fields on the receiving side.
        // Null fields come back as null.
        dest.writeString(this.fileName);
        dest.writeString(this.fileLen);
        dest.writeString(this.fileState);
        dest.writeString(this.fileDuration);
        dest.writeString(this.fileTime);
        dest.writeString(this.type);
        dest.writeString(this.fileDate);
    }

    /**
     * Rebuilds an instance by reading the strings in the order writeToParcel wrote them. Only
     * CREATOR calls it.
     */
    protected TQMediaBean(Parcel in) {
        this.fileName = in.readString();
        this.fileLen = in.readString();
        this.fileState = in.readString();
        this.fileDuration = in.readString();
        this.fileTime = in.readString();
        this.type = in.readString();
        this.fileDate = in.readString();
    }

    /**
     * The Android framework uses this when unparceling. createFromParcel hands off to the Parcel
     * constructor, and newArray gives an array of the requested size with all entries null.
     */
    public static final Creator<TQMediaBean> CREATOR = new Creator<TQMediaBean>() {
        @Override
        public TQMediaBean createFromParcel(Parcel source) {
            return new TQMediaBean(source);
        }

        @Override
        public TQMediaBean[] newArray(int size) {
            return new TQMediaBean[size];
        }
    };
}

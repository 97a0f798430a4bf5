/*
 * Holds one device recording message: which account and device it belongs to, the recording type
 * and state, its duration, and the file name, size and download link. It also carries list-screen
 * state such as the playing, played, play-next and checked flags. Every field is mutable through
 * plain getters and setters. equals and hashCode cover every field except the view holder,
 * including the UI flags, so toggling a flag changes both, and an instance used as a hash key must
 * not be altered while it is stored.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.modules.device.adapter.DeviceRecordAdapter;

import java.util.Objects;

public class MessageEntity {
    private String id;
    private String key;
    private String username;//E-ml用户账号
    private String device;//设备IMEI
    private int stype=0;//0开始录制，1结束录制
    /**
     * Starts at -1, so an entity whose status was never set compares unequal to one whose status
     * was set to 0.
     */
    private int status = -1;
    /**
     * Defaults to an empty string rather than null, but after setAvinfo(null) equals treats it as
     * different from an empty one.
     */
    private String avinfo ="";//设备返回的音视频数据45682477-3-4-1000-0-0
    private int duration;//时长sec
    private String recordType;//录制类型：0-手工，12-告警， 13 - 脉冲录制
    /**
     * Public with no accessor, yet it is still compared in equals and included in hashCode.
     */
    public boolean isShowShareIcon = false;
    private long timestamps;
    private String notes;
    private String downloadRUL;
    private String fname;
    private String fsize;
    /**
     * Transient and left out of equals and hashCode, so the row view it points to never affects
     * identity; it stays null until setHolder is called.
     */
    private transient DeviceRecordAdapter.ViewHolder holder;
    private boolean isPlaying = false;//是否播放中
    /**
     * Defaults to true, so a new entity counts as played until setHasPlayed(false) is called.
     */
    private boolean hasPlayed = true;//是否已播放的，相当于已读
    private boolean playNext = true;//是否可以播放下一个
    private boolean isChecked = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match rather than instanceof, so a subclass instance is never equal
        // to a plain MessageEntity.
        if (o == null || MessageEntity.class != o.getClass()) return false;
        MessageEntity that = (MessageEntity) o;
        // Compares the primitives first; Objects.equals treats two null strings as equal and never
        // dereferences null.
        return stype == that.stype && status == that.status && duration == that.duration && isShowShareIcon == that.isShowShareIcon && timestamps == that.timestamps && isPlaying == that.isPlaying && hasPlayed == that.hasPlayed && playNext == that.playNext && isChecked == that.isChecked && Objects.equals(id, that.id) && Objects.equals(key, that.key) && Objects.equals(username, that.username) && Objects.equals(device, that.device) && Objects.equals(avinfo, that.avinfo) && Objects.equals(recordType, that.recordType) && Objects.equals(notes, that.notes) && Objects.equals(downloadRUL, that.downloadRUL) && Objects.equals(fname, that.fname) && Objects.equals(fsize, that.fsize);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects always get equal hashes.
        return Objects.hash(id, key, username, device, stype, status, duration, avinfo, recordType, isShowShareIcon, timestamps, notes, downloadRUL, fname, fsize, isPlaying, hasPlayed, playNext, isChecked);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvinfo() {
        return avinfo;
    }

    public void setAvinfo(String avinfo) {
        this.avinfo = avinfo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public long getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long timestamps) {
        this.timestamps = timestamps;
    }

    public DeviceRecordAdapter.ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(DeviceRecordAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDownloadRUL() {
        return downloadRUL;
    }

    public void setDownloadRUL(String downloadRUL) {
        this.downloadRUL = downloadRUL;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFsize() {
        return fsize;
    }

    public void setFsize(String fsize) {
        this.fsize = fsize;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean hasPlayed() {
        return hasPlayed;
    }

    public boolean isPlayNext() {
        return playNext;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public void setPlayNext(boolean playNext) {
        this.playNext = playNext;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Reads the same field as hasPlayed(), so both methods always return the same value.
     */
    public boolean isHasPlayed() {
        return hasPlayed;
    }
}

/*
 * Carries one homework attachment as plain settable fields with no checks: a local path and size,
 * a url, a resource id, a file name and an audio duration, with resourceType telling picture from
 * audio.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

/**
 * A picture (resourceType 0) or audio (1) attached to a homework.
 */
public class CheckedAudioOrPictureBean implements Serializable {
    private int resourceType;
    private String localPath;
    /**
     * fileSize is a long, so sizes beyond the int range fit.
     */
    private long fileSize;
    /**
     * audioDuration is an int whose unit is not fixed by this class.
     */
    private int audioDuration;
    private String url;
    /**
     * resourceId, like the other int fields, reads as 0 until it is set.
     */
    private int resourceId;
    private String fileName;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

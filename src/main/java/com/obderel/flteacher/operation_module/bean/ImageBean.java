/*
 * Serializable record of one image: two path strings (imagePath and ImageHttpPath), an uploadInfo
 * string, an int status and an isUploading flag, each with plain accessors.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

   /**
    * Both path fields start as empty strings rather than null, while uploadInfo starts as null.
    */
   private String imagePath = "", ImageHttpPath = "", uploadInfo;
    /**
     * status starts at 0 and is stored as given; no values are checked here.
     */
    private int status = 0;
    private boolean isUploading;

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageHttpPath() {
        return ImageHttpPath;
    }

    public void setImageHttpPath(String imageHttpPath) {
        ImageHttpPath = imageHttpPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(String uploadInfo) {
        this.uploadInfo = uploadInfo;
    }
}

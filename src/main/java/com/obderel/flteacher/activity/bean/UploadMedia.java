/*
 * Carries one media file as a data string plus its type for upload; the fields can only be set
 * here, as there are no getters.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 以Base64上传的媒体文件：{"FileData":"...", "FileType":"image/png"}
 */
public class UploadMedia implements Serializable {

	private String FileData;
	private String FileType;

	public void setFileData(String fileData) {
		FileData = fileData;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
	}
}

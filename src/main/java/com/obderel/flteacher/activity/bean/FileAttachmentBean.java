package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 附件：本地选择的文件(path)，以及上传后服务器返回的文件信息。
 * The public lower-case fields are those the OA/mail upload returns; the others are set locally
 * or come from the school API's upload. add marks the "add file" tile in the grids.
 */
public class FileAttachmentBean implements Serializable {

	private String fileName;
	private String fileSize;
	private String fileType;
	/** 本地文件路径 */
	private String path;
	/** 上传后的地址 */
	private String fileUrl;
	/** 是否是添加按钮 */
	private boolean add;

	public String name;
	public String ext;
	public String url;
	public String smallUrl;
	public String fizeSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}
}

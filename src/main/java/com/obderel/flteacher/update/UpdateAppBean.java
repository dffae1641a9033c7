/*
 * Serializable update settings that AppVersionUpdateHandler sends to the download service as a
 * broadcast extra. versionCode starts at -1 until startUpdate sets it. Wi-Fi-only, auto-install
 * and notification progress default to true. Progress broadcasting defaults to false and is turned
 * on by setDownloadProgressListener.
 */
package com.obderel.flteacher.update;

import java.io.Serializable;

public class UpdateAppBean implements Serializable {
	/** 当前版本号 */
	private int versionCode=-1;
	/** 是否强制升级 */
	private int forceupdate;
	/** 版本下载地址 */
	private String url;
	/** 当前版本更新述说 */
	private String desc;
	/**是否是在Wifi环境下才更新*/
	private boolean updateInWifi=true;
	/**下载完成后是否启动安装提示*/
	private boolean isAutoInstallOnDownloaded=true;
	/**是否在notifiction上面显示下载的进度*/
	private boolean isShowLoadingNotifiaction=true;
	/**是否在下载的时候将进度通过广播进行发送*/
	private boolean isSendDownloadProgress=false;
	/**
	 * A fixed UID keeps the serialized form of this bean compatible between sender and receiver.
	 */
	private static final long serialVersionUID = 1L;

	public int getForceupdate() {
		return forceupdate;
	}

	public void setForceupdate(int forceupdate) {
		this.forceupdate = forceupdate;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isUpdateInWifi() {
		return updateInWifi;
	}

	public void setUpdateInWifi(boolean updateInWifi) {
		this.updateInWifi = updateInWifi;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isAutoInstallOnDownloaded() {
		return isAutoInstallOnDownloaded;
	}

	public void setAutoInstallOnDownloaded(boolean isAutoInstallOnDownloaded) {
		this.isAutoInstallOnDownloaded = isAutoInstallOnDownloaded;
	}

	public boolean isShowLoadingNotifiaction() {
		return isShowLoadingNotifiaction;
	}

	public void setShowLoadingNotifiaction(boolean isShowLoadingNotifiaction) {
		this.isShowLoadingNotifiaction = isShowLoadingNotifiaction;
	}

	public boolean isSendDownloadProgress() {
		return isSendDownloadProgress;
	}

	/**
	 * When true, sendUpdateContentBroadCaset registers the progress receiver before it sends the
	 * bean.
	 */
	public void setSendDownloadProgress(boolean isSendDownloadProgress) {
		this.isSendDownloadProgress = isSendDownloadProgress;
	}
	

}

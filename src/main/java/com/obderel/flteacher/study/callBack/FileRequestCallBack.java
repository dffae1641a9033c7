/*
 * Abstract callback with empty start and progress hooks (total, current, upload flag) that
 * subclasses may override, and required success and failure handlers; success receives the xUtils
 * response plus a list of FileAttachmentBean.
 */
package com.obderel.flteacher.study.callBack;

import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

public  abstract class FileRequestCallBack  {
	public void onStart(){

	}
	public void onLoading(long total, long current, boolean isUploading){

	}
	 public abstract void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> fileAttachmentBeans);

	public abstract void onFailure(HttpException error, String msg);
	 
}

/*
 * Displays a modal progress dialog for a multipart upload and wraps HttpUtilsHelper.UpLoadFile so
 * that the request's lifecycle drives the dialog. The dialog is shown on start, fed byte counts
 * during the upload, and dismissed on success or failure. Each event is then passed on to the
 * caller's FileRequestCallBack. On success, the JSON reply is parsed into a FileAttachmentBean
 * list, and that list, possibly empty, is handed on.
 */
package com.obderel.flteacher.utils.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.FileResponse;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.utils.ValidateUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The dialog also acts as its own key listener so it can block the back key.
 */
public class UploadProgressDialog extends AlertDialog implements DialogInterface.OnKeyListener {

	private View parentView;
	private ProgressBar progressBar;
	private Gson gson;

	public UploadProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// Every constructor runs initView, so the progress bar and Gson exist before any upload
		// starts.
		initView(context);
	}

	public UploadProgressDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public UploadProgressDialog(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		gson = new Gson();
		parentView = View.inflate(context, R.layout.download_progress_dialog,
				null);
		progressBar = (ProgressBar) parentView
				.findViewById(R.id.progressBar1);
		setView(parentView);
		// Touching outside does not close the dialog; together with onKey, this keeps it open
		// until the upload ends.
		setCanceledOnTouchOutside(false);
		setOnKeyListener(this);
	}

	public void setMax(int max) {
		if (null != progressBar) {
			progressBar.setMax(max);
		}
	}

	public int getMax() {
		if (null != progressBar) {
			return progressBar.getMax();
		}
		// Returns zero when the bar is missing, which makes onLoading try to set the max again.
		return 0;
	}

	public void setProgress(int progress) {
		if (null != progressBar) {
			progressBar.setProgress(progress);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			// Consuming only the first back press (repeat count 0) keeps the dialog open; repeated
			// key events return false.
			return true;

		}
		return false;
	}

	/**
	 * 
	 * @param url
	 *            地址
	 * @param sMap
	 *            文本参数列表
	 * @param fMap
	 *            文件列表
	 * @param callBack
	 */
	public void upLoadFile(String url, Map<String, String> sMap,
			Map<Integer, File> fMap, final FileRequestCallBack callBack) {
		HttpUtilsHelper.UpLoadFile(url, sMap, fMap,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						setTitle("文件上传中：0%");
						show();
						// Resetting the max to zero makes the first onLoading call adopt that
						// transfer's total as the bar maximum.
						setMax(0);
						if (null != callBack) {
							callBack.onStart();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (UploadProgressDialog.this.isShowing()) {
							UploadProgressDialog.this.dismiss();
						}
						if (null != callBack) {
							List<FileAttachmentBean> resultList = new LinkedList<FileAttachmentBean>();
							String result = responseInfo.result;

							if (!ValidateUtil.isEmpty(result)) {
								FileResponse bean = gson.fromJson(result,
										FileResponse.class);
								// Despite its name, empty is true when at least one of response or
								// data is non-empty, and that is the condition for accepting the
								// reply.
								boolean empty = ValidateUtil
										.isEmpty(bean.response)
										&& ValidateUtil.isEmpty(bean.data) ? false
										: true;
								if (null != bean && 200 == bean.code && empty) {
									List<FileAttachmentBean> data = bean.data;

									// The data list takes priority, and response is used only when
									// data is empty.
									if (!ValidateUtil.isEmpty(bean.data)) {
										resultList = data;
									} else {
										resultList = bean.response;
									}

								} else {
									// The dialog is already dismissed at the start of onSuccess.
									if (UploadProgressDialog.this.isShowing()) {
										UploadProgressDialog.this.dismiss();
									}
								}

							} else {
								if (UploadProgressDialog.this.isShowing()) {
									UploadProgressDialog.this.dismiss();
								}
							}

							// Called even when parsing rejected the reply, and in that case the
							// list passed is empty.
							callBack.onSuccess(responseInfo, resultList);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (UploadProgressDialog.this.isShowing()) {
							UploadProgressDialog.this.dismiss();
						}
						if (null != callBack) {
							callBack.onFailure(error, msg);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (getMax() <= 0) {
							// The long total is cast to int for the bar, and it is set only while
							// the max is still zero.
							setMax((int) total);
						}

						if (isUploading) {
							// The percentage is floored; for example, 512 of 2048 bytes gives 25%.
							// The title and bar change only while uploading.
							setTitle("文件上传中："
									+ (int) Math
											.floor((double) current / total
													* 100) + "%");
							setProgress((int) current);
						}

						if (null != callBack) {
							callBack.onLoading(total, current, isUploading);
						}
					}
				});
	}
}

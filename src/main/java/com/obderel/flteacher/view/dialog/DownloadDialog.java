/*
 * Shows progress while one APK download runs, started in show() through
 * HttpUtilsHelper.DownLoadFile. show() builds the target folder and file name, deletes any file
 * already there, and keeps the returned handler so the cancel button can stop the transfer. The
 * callback updates the bar. On success it closes the dialog, starts the system installer and tells
 * the listener. On failure it closes the dialog and reports, unless the dialog was already closed.
 */
package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.http.HttpUtilsHelper;

import java.io.File;

/**
 * Downloads the new app version from url with a progress bar, then opens the installer. "取消"
 * stops the download. The listener hears how it ended.
 */
public class DownloadDialog extends Dialog {

	public interface DownLoadStatusListener {
		void onSuccess();

		void onFail();

		void onCancel();
	}

	private final Context context;
	private final String url;
	private final DownLoadStatusListener listener;
	private final ProgressBar pb_download;
	private final TextView tv_progress;
	/**
	 * Null until show() starts the download, which the cancel button checks for.
	 */
	private HttpHandler<?> handler;

	public DownloadDialog(Context context, String url, DownLoadStatusListener listener) {
		super(context, R.style.core2_AlertDialogStyle);
		this.context = context;
		this.url = url;
		this.listener = listener;
		View view = View.inflate(context, R.layout.core2_dialog_download, null);
		pb_download = (ProgressBar) view.findViewById(R.id.core2_download_pb);
		tv_progress = (TextView) view.findViewById(R.id.core2_download_progress_tv);
		view.findViewById(R.id.core2_download_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the transfer before closing and reporting the cancel.
				if (handler != null) {
					handler.cancel();
				}
				dismiss();
				if (DownloadDialog.this.listener != null) {
					DownloadDialog.this.listener.onCancel();
				}
			}
		});
		setContentView(view);
		// The back key cannot close the dialog, so it ends only through the cancel button or one
		// of the callbacks.
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "educationAppUpdate"
				+ File.separator + "teacher");
		dir.mkdirs();
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.contains("?")) {
			name = name.substring(0, name.indexOf('?'));
		}
		if (!name.endsWith(".apk")) {
			name = "teacher.apk";
		}
		File apk = new File(dir, name);
		// Removes a leftover file of the same name, so the download starts from an empty file.
		apk.delete();
		handler = HttpUtilsHelper.DownLoadFile(url, apk.getAbsolutePath(), false, false, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// An unknown length (total 0 or less) is skipped to avoid dividing by zero.
				// Example: 512 of 2048 bytes gives 51200 / 2048 = 25, so the text reads "25%".
				if (total > 0) {
					int percent = (int) (current * 100 / total);
					pb_download.setProgress(percent);
					tv_progress.setText(percent + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
						? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", responseInfo.result) : Uri.fromFile(responseInfo.result);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// After a cancel the dialog is already closed, so the listener does not also hear
				// onFail.
				if (!isShowing()) {
					return;
				}
				dismiss();
				if (listener != null) {
					listener.onFail();
				}
			}
		});
	}
}

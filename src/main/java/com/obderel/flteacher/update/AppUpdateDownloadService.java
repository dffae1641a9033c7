/*
 * Downloads an update APK on a background thread and hands it to the installer. A bean arrives by
 * broadcast in onReceiveUpdateApp. startDownload then reuses a finished APK, waits for WiFi when
 * the bean asks for it, or starts a DownloadThread. The thread writes a .tmp file, resumes it with
 * an HTTP Range request and renames it when done, and it only posts progress, success and failure
 * to a main-looper handler without touching the service fields itself. Pause and loss of WiFi stop
 * the thread but keep the .tmp file, while cancel also deletes it and stops the service.
 */
package com.obderel.flteacher.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.obderel.flteacher.R;
import com.obderel.flteacher.update.UpdateAppBroadCaseHandler.UpdateAppConstant;
import com.obderel.flteacher.utils.SysUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新下载服务：由AppVersionUpdateHandler启动，通过UpdateAppBroadCaseHandler的广播收到更新内容后下载APK到
 * /sdcard/educationAppUpdate/teacher/teacher&lt;版本号&gt;.apk（先写入.tmp，完成后改名），
 * 按设置在通知栏显示进度、广播进度、下载完成后提示安装；响应状态查询、暂停、恢复、取消广播以及网络变化（仅WiFi下载时）
 */
public class AppUpdateDownloadService extends Service implements UpdateAppBroadCaseHandler.OnReceiveUpdateListener {
	private static final String TAG = "AppUpdateDownload";
	private static final int NOTIFICATION_ID = 0x4150;
	private static final String CHANNEL_ID = "app_update";
	private UpdateAppBroadCaseHandler broadCaseHandler;
	private UpdateAppBean updateAppBean;
	/**
	 * Bound to the main looper, so everything the thread posts runs on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private NotificationManager notificationManager;
	private DownloadThread downloadThread;
	/** 同一时间只允许一个下载线程写入临时文件 */
	private final Object fileLock = new Object();
	/** 是否正在下载 */
	private boolean isDownloading;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported. All control comes through the broadcasts registered in
		// onCreate.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26 on. Below that, the channel id passed to
		// the builder has no effect.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新",
					NotificationManager.IMPORTANCE_LOW));
		}
		// Registers one receiver per control action: new update, status query, cancel, pause,
		// restart and network change.
		broadCaseHandler = new UpdateAppBroadCaseHandler(this, this);
		broadCaseHandler.registerBroadCastReceiver(UpdateAppConstant.NOTIFACTION_UPDATE_BROAD_CASE_ACTION);
		broadCaseHandler.registerBroadCastReceiver(UpdateAppConstant.CHECK_SERVICE_STATE_ACTION);
		broadCaseHandler.registerBroadCastReceiver(UpdateAppConstant.CANCEL_UPDATE_SERVICE);
		broadCaseHandler.registerBroadCastReceiver(UpdateAppConstant.PAUSE_UPDATE_SERVICE);
		broadCaseHandler.registerBroadCastReceiver(UpdateAppConstant.RESTART_UPDATE_SERVICE);
		broadCaseHandler.registerBroadCastReceiver(UpdateAppConstant.NET_WORK_CHANGED_BROAD_CASE_ACTION);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is not recreated if the system kills it. Work only starts when an update
		// broadcast arrives.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// The thread is stopped before the receivers are removed.
		stopDownload();
		broadCaseHandler.unRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onReceiveUpdateApp(UpdateAppBean bean) {
		// A missing bean or an empty URL gives nothing to download, so the service stops itself.
		if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
			stopSelf();
			return;
		}
		// 已在下载同一版本时，只采用新的显示和安装设置
		boolean sameVersion = updateAppBean != null && updateAppBean.getVersionCode() == bean.getVersionCode();
		// Example: while version 12 is downloading, a new bean for version 12 only replaces the
		// settings. A bean for version 13, or any bean while idle, stops the current thread and
		// starts over.
		updateAppBean = bean;
		if (!(sameVersion && isDownloading)) {
			stopDownload();
			startDownload();
		}
	}

	@Override
	public void onReceiveNetWorkChanged() {
		// Only WiFi-only updates react to network changes.
		if (updateAppBean == null || !updateAppBean.isUpdateInWifi()) {
			return;
		}
		if (isWifi()) {
			if (!isDownloading) {
				startDownload();
			}
		} else if (isDownloading) {
			// 仅WiFi下更新：离开WiFi时暂停，回到WiFi后继续
			stopDownload();
		}
	}

	@Override
	public void onReceiveServiceStatus(boolean isServiceStart, boolean appFileIsExists, boolean isAutoRunningByAlransManager) {
	}

	@Override
	public void onReceiveRequestServiceStatus() {
		// Reports whether the finished APK for the current version is already on disk, not whether
		// a .tmp file exists.
		boolean exists = updateAppBean != null && getApkFile(updateAppBean.getVersionCode()).exists();
		broadCaseHandler.sendBroadCaseServiceDownloadStatus(isDownloading, exists, false);
	}

	@Override
	public void onReviceProgressChanged(long currentProgressSize, long totalProgressSize) {
	}

	@Override
	public void onReviceCancelUpdate() {
		stopDownload();
		if (updateAppBean != null) {
			// Deleting the partial file means a later download of this version starts from byte 0.
			getTempFile(updateAppBean.getVersionCode()).delete();
		}
		notificationManager.cancel(NOTIFICATION_ID);
		stopSelf();
	}

	@Override
	public void onRevicePauseUpdate() {
		// The .tmp file is kept, so a restart resumes from its length through a Range request.
		stopDownload();
	}

	@Override
	public void onReviceRestartUpdate() {
		if (updateAppBean != null && !isDownloading) {
			startDownload();
		}
	}

	private void startDownload() {
		File apkFile = getApkFile(updateAppBean.getVersionCode());
		// An APK already downloaded for this version is reused without any network call.
		if (apkFile.exists()) {
			onDownloaded(apkFile);
			return;
		}
		if (updateAppBean.isUpdateInWifi() && !isWifi()) {
			// 等待网络变化广播
			return;
		}
		isDownloading = true;
		// Each start gets a new thread object. A thread stopped earlier may still hold fileLock,
		// and the new one waits for it.
		downloadThread = new DownloadThread(updateAppBean.getUrl(), apkFile, getTempFile(updateAppBean.getVersionCode()));
		downloadThread.start();
	}

	private void stopDownload() {
		if (downloadThread != null) {
			// Cancel only sets a flag. The thread stops at its next read, and its pending posts
			// are dropped by their canceled checks.
			downloadThread.cancel();
			downloadThread = null;
		}
		isDownloading = false;
	}

	private void onProgress(long current, long total) {
		if (updateAppBean.isSendDownloadProgress()) {
			broadCaseHandler.sendProgressChangedBroadCaset(current, total);
		}
		if (updateAppBean.isShowLoadingNotifiaction()) {
			// Example: 5,000,000 of 20,000,000 bytes gives 25. An unknown total (≤ 0) gives 0 and
			// an indeterminate progress bar.
			int percent = total > 0 ? (int) (current * 100 / total) : 0;
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.tlogo)
					.setContentTitle(getString(R.string.app_name) + " 正在下载更新")
					.setContentText(percent + "%")
					.setProgress(100, percent, total <= 0)
					.setOngoing(true)
					.setOnlyAlertOnce(true);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
	}

	private void onDownloaded(File apkFile) {
		isDownloading = false;
		downloadThread = null;
		notificationManager.cancel(NOTIFICATION_ID);
		// Broadcasts that the download is idle and the APK file exists.
		broadCaseHandler.sendBroadCaseServiceDownloadStatus(false, true, false);
		Intent install = getInstallIntent(apkFile);
		if (updateAppBean.isShowLoadingNotifiaction()) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.tlogo)
					.setContentTitle(getString(R.string.app_name) + " 更新下载完成")
					.setContentText("点击安装")
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0, install,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
		// Auto-install and the notification are separate settings, so either, both or neither may
		// happen.
		if (updateAppBean.isAutoInstallOnDownloaded()) {
			startActivity(install);
		}
		stopSelf();
	}

	private void onDownloadFailed(String message) {
		Log.e(TAG, "下载更新失败：" + message);
		isDownloading = false;
		downloadThread = null;
		notificationManager.cancel(NOTIFICATION_ID);
		// Broadcasts that the download is idle and there is no APK. The partial .tmp file is left
		// in place.
		broadCaseHandler.sendBroadCaseServiceDownloadStatus(false, false, false);
		if (updateAppBean.isShowLoadingNotifiaction()) {
			SysUtil.showShortToast(this, "更新包下载失败，请稍后重试");
		}
		stopSelf();
	}

	private Intent getInstallIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Android 7起不能把file://交给安装器，改用FileProvider的content://并授予读取权限
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile) : Uri.fromFile(apkFile);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/** 与AppVersionUpdateHandler检查和安装时所用的路径相同（教师端） */
	private File getApkFile(int versionCode) {
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "educationAppUpdate"
				+ File.separator + "teacher");
		return new File(dir, "teacher" + versionCode + ".apk");
	}

	private File getTempFile(int versionCode) {
		File apkFile = getApkFile(versionCode);
		// The partial download sits next to the APK with ".tmp" added, so the rename stays in the
		// same directory.
		return new File(apkFile.getPath() + ".tmp");
	}

	private boolean isWifi() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only an active, connected WiFi network counts. No network at all reads as not WiFi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 下载线程：已有未完成的.tmp文件时从断点续传（Range），结果和进度回到主线程
	 */
	private class DownloadThread extends Thread {
		private final String url;
		private final File apkFile;
		private final File tempFile;
		/**
		 * Volatile so a cancel set on the main thread is seen by the download loop without
		 * locking.
		 */
		private volatile boolean canceled;

		DownloadThread(String url, File apkFile, File tempFile) {
			this.url = url;
			this.apkFile = apkFile;
			this.tempFile = tempFile;
		}

		void cancel() {
			canceled = true;
		}

		@Override
		public void run() {
			synchronized (fileLock) {
				// A thread cancelled while waiting for the lock exits without touching the file.
				if (canceled) {
					return;
				}
				HttpURLConnection connection = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					tempFile.getParentFile().mkdirs();
					// A leftover .tmp length becomes the resume offset.
					long downloaded = tempFile.exists() ? tempFile.length() : 0;
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					if (downloaded > 0) {
						connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
					}
					int status = connection.getResponseCode();
					// A 200 reply means the server sent the whole file and ignored the Range
					// header, so the count restarts at 0 and the file is overwritten. Any status
					// other than 200 or 206 is a failure.
					if (status == HttpURLConnection.HTTP_OK) {
						downloaded = 0;
					} else if (status != HttpURLConnection.HTTP_PARTIAL) {
						throw new Exception("HTTP " + status);
					}
					long length = connection.getContentLength();
					// Example: with 4,000,000 bytes already saved and a 206 reply of length
					// 6,000,000, the total is 10,000,000. An unknown length gives -1.
					final long total = length > 0 ? downloaded + length : -1;
					in = connection.getInputStream();
					// Appends only when resuming from a non-zero offset. Otherwise the file is
					// truncated.
					out = new FileOutputStream(tempFile, downloaded > 0);
					byte[] buffer = new byte[8192];
					int read;
					long lastPost = 0;
					while (!canceled && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						downloaded += read;
						long now = System.currentTimeMillis();
						// Progress is posted at most about once every 300 ms, so the main thread
						// is not flooded with notification updates.
						if (now - lastPost > 300) {
							lastPost = now;
							postProgress(downloaded, total);
						}
					}
					// The stream is closed before the rename, and out is cleared so the finally
					// block does not close it twice.
					out.close();
					out = null;
					// A cancelled run keeps its partial .tmp file and posts nothing more.
					if (canceled) {
						return;
					}
					// A final post at full size. With an unknown total, downloaded is used for
					// both values, so it shows 100%.
					postProgress(downloaded, total > 0 ? total : downloaded);
					if (!tempFile.renameTo(apkFile)) {
						throw new Exception("无法保存 " + apkFile);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again on the main thread because a cancel can arrive after
							// the post was queued.
							if (!canceled) {
								onDownloaded(apkFile);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!canceled) {
								onDownloadFailed(String.valueOf(e.getMessage()));
							}
						}
					});
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (connection != null) {
						// Disconnect runs on every path, including success, failure and cancel.
						connection.disconnect();
					}
				}
			}
		}

		private void postProgress(final long current, final long total) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!canceled) {
						onProgress(current, total);
					}
				}
			});
		}
	}
}

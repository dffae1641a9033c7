/*
 * Lets the app start, steer and watch a background download of an update APK run by
 * AppUpdateDownloadService. startUpdate writes the URL and version into the shared UpdateAppBean
 * and starts the service. About 500 ms later a Handler message broadcasts that bean through
 * UpdateAppBroadCaseHandler. The setters write into the same bean, so they only count if called
 * before that message is handled. Pause, cancel and restart are plain broadcasts. The inner
 * receiver passes service status and progress replies on to the listeners. The APK path is worked
 * out from external storage, app type and version code, and installApk hands that file to the
 * system installer.
 */
package com.obderel.flteacher.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Each instance owns one UpdateAppBean, and the delayed broadcast sends whatever that bean holds
 * at the moment it fires.
 */
public class AppVersionUpdateHandler {
	/**
	 * Callback given to the broadcast handler; only its status and progress methods do anything,
	 * and they forward to the two listener fields below.
	 */
	private BroadCaseReceiveForUpdateStatusListener broadCaseReceiver;
	/**
	 * Null until checkUpdateServiceStatus sets it; status replies that arrive while it is null are
	 * dropped.
	 */
	private UpdateServiceStatusListener updateServiceStatusListener;
	/**
	 * Null until setDownloadProgressListener sets it; progress broadcasts that arrive while it is
	 * null are dropped.
	 */
	private DownloadProgressListener downloadProgressListener;
	private UpdateAppBroadCaseHandler updateAppBroadCaseHandler;
	private UpdateAppBean updateAppBean;
	private Context context;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread building this object,
	 * so the instance must be created on a thread that has one, such as the main thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is posted only by startUpdate, and the bean is read when the message is
			// handled, not when it is posted.
			if(msg.what==1){ //更新内容广播
				updateAppBroadCaseHandler.sendUpdateContentBroadCaset(updateAppBean);
			}
		};
	};

	/**
	 * Nothing is registered here; the receiver is registered later by checkUpdateServiceStatus, or
	 * by the content broadcast when progress reporting is on.
	 */
	public AppVersionUpdateHandler(Context context) {
		this.context = context;
		broadCaseReceiver = new BroadCaseReceiveForUpdateStatusListener();
		updateAppBroadCaseHandler = new UpdateAppBroadCaseHandler(context, broadCaseReceiver);
		updateAppBean=new UpdateAppBean();
	}

	 /**
	  * Asks for up to 1024 running services and matches them by fully qualified class name against
	  * clasz.
	  */
	 private boolean isServiceWork(Context mContext, Class<?> clasz) {
	        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningServiceInfo> myList = activityManager.getRunningServices(1024);
	        String serviceName = clasz.getName();
	        boolean isWork = false;
	        // An empty list returns false, the same result as finding no match.
	        if (myList.size() > 0) {
	            for (int i = 0; i < myList.size(); i++) {
	                String mName = myList.get(i).service.getClassName().toString();
	                if (mName.equals(serviceName)) {
	                    isWork = true;
	                    break;
	                }
	            }
	        }else{
	        	return false;
	        }
	        return isWork;
	    }
	 
	 /**appType: 0 家长端, 1 教师端*/
	 private String getApkFilePath(int currentVersionCode,final int appType){
		 String fileFullName=null;
		 try{
				// Only MEDIA_MOUNTED counts, so storage mounted read-only also gives null.
				boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		    	if (sdCardExist){//SD卡不存在则不处理
		    		String rootName=null;
		    		if(appType==0){
		    			rootName="parent";
		    		}else{
		    			rootName="teacher";
		    		}
		    		File destFileRootDir=new File(Environment.getExternalStorageDirectory()
		    				+File.separator+"educationAppUpdate"+File.separator+rootName);

					String apkFileName=null;
		    		if(appType==0){
						apkFileName="parent"+currentVersionCode+".apk";
					}else if(appType==1){
						apkFileName="teacher"+currentVersionCode+".apk";
					}else{
						return fileFullName;
					}
					fileFullName=destFileRootDir+File.separator+apkFileName;
		    	}
			}catch(Exception e){
				e.printStackTrace();
			}
		 return fileFullName;
	 }
	 
	 /**
	  * Call the set... methods before this, or at least within the 500 ms before the queued
	  * message runs. Each call queues its own broadcast.
	  */
	 public final void startUpdate(String url,int currentAppVersion){
		 updateAppBean.setUrl(url);
		 updateAppBean.setVersionCode(currentAppVersion);
		 context.startService(new Intent(context, AppUpdateDownloadService.class));
		 handler.sendEmptyMessageDelayed(1, 500);
	 }
	 public final void unRegisterUpdateService(){
		 updateAppBroadCaseHandler.unRegisterReceiver();
	 }
	 
	 public final void pause(){
		 updateAppBroadCaseHandler.pauseUpdate();
	 }
	 
	 public final void cancel(){
		 updateAppBroadCaseHandler.cancelUpdate();
	 }
	 
	 public final void restart(){
		 updateAppBroadCaseHandler.restartUpdate();;
	 }

	 public final void setOnlyUpdateInWifi(boolean boo){
		 updateAppBean.setUpdateInWifi(boo);
	 }
	 
	 /**
	  * Also sets the bean flag that makes the content broadcast register the progress receiver;
	  * set after that broadcast, no progress receiver gets registered.
	  */
	 public final void setDownloadProgressListener(DownloadProgressListener downloadProgressListener){
		 this.downloadProgressListener=downloadProgressListener;
		 updateAppBean.setSendDownloadProgress(true);
	 }
	
	 public final void setAutoInstallOnDownloaded(boolean boo){
		 updateAppBean.setAutoInstallOnDownloaded(boo);
	 }

	 public final void setShowLoadingNitifiaction(boolean boo){
		 updateAppBean.setShowLoadingNotifiaction(boo);
	 }
	 
	 /**
	  * If the service is running, the reply comes later through the receiver with
	  * isServiceStarted=true. Otherwise the listener is called at once with all three flags false.
	  */
	 public final void checkUpdateServiceStatus(UpdateServiceStatusListener updateServiceStatusListener){
		 this.updateServiceStatusListener=updateServiceStatusListener;
		 final boolean isServiceWork=checkUpdateServiceIsRunning();
		 if(isServiceWork){
			 updateAppBroadCaseHandler.registerBroadCastReceiver(UpdateAppBroadCaseHandler.UpdateAppConstant.SEND_SERVICE_STATUS_ACTION);
			 updateAppBroadCaseHandler.sendBroadCastForRequestServiceState();
		 }else{
			 if(!isServiceWork&&updateServiceStatusListener!=null){
				 updateServiceStatusListener.onReceiveUpdateServiceStatus(false, false, false);
			 }
		 }
	 }
	 
	 
	 /**下载的app应用是否存在*/
	 public final boolean checkCurrentVersionApkFileIsExists(int currentVersionCode,int appType){
		 boolean isExits=false;
		 String fileFullName=getApkFilePath(currentVersionCode, appType);
		 if(!TextUtils.isEmpty(fileFullName)){
			 isExits=new File(fileFullName).exists();
		 }
		 return isExits;
	 }

	
	/**安装应用*/
	public final void installApk(int currentVersionCode,int appType) {
		boolean isExits = false;
		String fileFullName = getApkFilePath(currentVersionCode, appType);
		if (!TextUtils.isEmpty(fileFullName)) {
			isExits = new File(fileFullName).exists();
		}
		if (isExits) {
			File destApkFile = new File(fileFullName);
			if (destApkFile.exists()) {
				Intent intent = new Intent();
				// NEW_TASK lets startActivity work when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
						? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", destApkFile) : Uri.fromFile(destApkFile);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
			}
		}
	}
	 
	 
	 /**检查更新应用的服务是否正在运行*/
	 public final boolean checkUpdateServiceIsRunning(){
		 return isServiceWork(context, AppUpdateDownloadService.class);
	 }

	 /**当前网络是否为Wifi*/
	 public final boolean isWifi(){
		 ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetInfo=connectivityManager.getActiveNetworkInfo();
		 // No active network gives false.
		 return activeNetInfo!=null&&activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI;
	 }
	 
	 private class BroadCaseReceiveForUpdateStatusListener implements
		UpdateAppBroadCaseHandler.OnReceiveUpdateListener {
		
		@Override
		public void onReceiveUpdateApp(UpdateAppBean updateAppBean) {
		}

		@Override
		public void onReceiveNetWorkChanged() {
		}

		/**
		 * Forwards the reply with isServiceStarted fixed to true; appFileIsExists is not passed
		 * on.
		 */
		@Override
		public void onReceiveServiceStatus( boolean isDownloading,
				boolean appFileIsExists,boolean isAutoRunning) {
			if(updateServiceStatusListener!=null){
				updateServiceStatusListener.onReceiveUpdateServiceStatus(true, isDownloading, isAutoRunning);
			}
		}

		@Override
		public void onReceiveRequestServiceStatus() {
		}

		@Override
		public void onReviceProgressChanged(long currentProgress,long totalProgress) {
			if(downloadProgressListener!=null){
				downloadProgressListener.onReviceProgressListener(currentProgress, totalProgress);
			}
		}

		@Override
		public void onReviceCancelUpdate() {
		}

		@Override
		public void onRevicePauseUpdate() {
		}

		@Override
		public void onReviceRestartUpdate() {
		}
	}
	 
	 
	/**更新服务状态回调接口*/
	public interface UpdateServiceStatusListener{
		/**
		 * 
		 * @param isServiceStarted 服务是否已经启动
		 * @param isDownload
		 * @param isStartAutoBySystem
		 */
		public void onReceiveUpdateServiceStatus(boolean isServiceStarted,boolean isDownload,boolean isStartAutoBySystem);
	}
	
	/**下载进度接口*/
	public interface DownloadProgressListener{
		public void onReviceProgressListener(long currentProgress,long totalProgress);
	}	




}

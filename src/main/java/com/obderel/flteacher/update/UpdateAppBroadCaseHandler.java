/*
 * Sends and receives the app-local broadcasts that link the update handler and the download
 * service. The send methods set an action, put any extras under the keys in UpdateAppConstant, and
 * limit delivery to this package. One receiver instance is registered with a filter for a single
 * action each time registerBroadCastReceiver is called. It reads the action and its extras and
 * calls the matching OnReceiveUpdateListener method.
 */
package com.obderel.flteacher.update;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class UpdateAppBroadCaseHandler {
	private String TAG=getClass().getPackage().getName();
	private MyBroadCastReceiver receiver;
	private Context context;
	private OnReceiveUpdateListener listener;
	
	public UpdateAppBroadCaseHandler(Context context, OnReceiveUpdateListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Reuses one receiver object, so registering for a second action adds another filter to it. On
	 * API 33+ RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
	 */
	public void registerBroadCastReceiver(String broadCastAction){
		if(receiver==null){
			receiver  = new MyBroadCastReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(broadCastAction);
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}
	
	public void sendBroadCast(String action){
		Intent intent=new Intent();
		intent.setAction(action);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * Registers for progress before sending, so the progress broadcasts that follow the service's
	 * start can be caught.
	 */
	public void sendUpdateContentBroadCaset(UpdateAppBean updateAppBean){
		if(updateAppBean!=null&&updateAppBean.isSendDownloadProgress()){
			registerBroadCastReceiver(UpdateAppConstant.ON_DOWNLOAD_PROGRESS_CHANGED);
		}
		Intent intent = new Intent();
		intent.putExtra(UpdateAppConstant.UPDATE_APP_CONTENT_KEY, updateAppBean);
		intent.setAction(UpdateAppConstant.NOTIFACTION_UPDATE_BROAD_CASE_ACTION);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * The reply is expected on SEND_SERVICE_STATUS_ACTION, the action
	 * sendBroadCaseServiceDownloadStatus uses.
	 */
	public void sendBroadCastForRequestServiceState(){
		Intent intent=new Intent();
		intent.setAction(UpdateAppConstant.CHECK_SERVICE_STATE_ACTION);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public void sendProgressChangedBroadCaset(long currentProgress,long totalProgress){
		Intent intent = new Intent();
		intent.putExtra(UpdateAppConstant.KEY_CURRENT_PROGRESS, currentProgress);
		intent.putExtra(UpdateAppConstant.KEY_TOTAL_PROGRESS, totalProgress);
		intent.setAction(UpdateAppConstant.ON_DOWNLOAD_PROGRESS_CHANGED);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * isServiceStart is stored under KEY_IS_DOWNLOADING, and the receiver reads it back as
	 * isDownloading.
	 */
	public void sendBroadCaseServiceDownloadStatus(boolean isServiceStart,boolean appFileIsExists,boolean isServiceAutoRunning){
		Intent intent = new Intent();
		intent.putExtra(UpdateAppConstant.KEY_IS_DOWNLOADING, isServiceStart);
		intent.putExtra(UpdateAppConstant.KEY_APP_FILE_EXITES, appFileIsExists);
		intent.putExtra(UpdateAppConstant.KEY_SERVICE_IS_AUTO_RUNNING, isServiceAutoRunning);
		intent.setAction(UpdateAppConstant.SEND_SERVICE_STATUS_ACTION);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * Call once per registration: the field is not cleared, and the platform throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	public void unRegisterReceiver(){
		 if(receiver!=null){
			 context.unregisterReceiver(receiver); 
		 }
	}
	
	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Drops null intents, empty actions, and any intent that arrives while no listener is
			// set.
			if(intent!=null){
				if(listener==null||TextUtils.isEmpty(intent.getAction())){
					return;
				}
				String action=intent.getAction();;
				// Actions not listed are ignored. Missing boolean extras read as false, and
				// missing progress extras read as 0.
				switch (action) {
				// Reaches the listener only if some caller registered the receiver for this
				// action.
				case UpdateAppConstant.NET_WORK_CHANGED_BROAD_CASE_ACTION: //网络变化
					listener.onReceiveNetWorkChanged();
					break;
				case UpdateAppConstant.NOTIFACTION_UPDATE_BROAD_CASE_ACTION:  //更新应用
					// The bean comes back by deserialization and may be null if the extra is
					// missing.
					UpdateAppBean updateAppBean=(UpdateAppBean)intent.getSerializableExtra(UpdateAppConstant.UPDATE_APP_CONTENT_KEY);
					listener.onReceiveUpdateApp(updateAppBean);
					break;
				case UpdateAppConstant.SEND_SERVICE_STATUS_ACTION:  //获取服务是否在下载
					boolean isDownloading=intent.getBooleanExtra(UpdateAppConstant.KEY_IS_DOWNLOADING, false);
					boolean isExits=intent.getBooleanExtra(UpdateAppConstant.KEY_APP_FILE_EXITES, false);
					boolean isAutorunning=intent.getBooleanExtra(UpdateAppConstant.KEY_SERVICE_IS_AUTO_RUNNING, false);
					listener.onReceiveServiceStatus(isDownloading,isExits,isAutorunning);
					break;
				case UpdateAppConstant.CHECK_SERVICE_STATE_ACTION:   //请求同步服务是否正在下载
					listener.onReceiveRequestServiceStatus();
					break;
				case UpdateAppConstant.ON_DOWNLOAD_PROGRESS_CHANGED:    //下载进度
					long currentProgressSize=intent.getLongExtra(UpdateAppConstant.KEY_CURRENT_PROGRESS, 0);
					long totalProgressSize=intent.getLongExtra(UpdateAppConstant.KEY_TOTAL_PROGRESS, 0);
					listener.onReviceProgressChanged(currentProgressSize,totalProgressSize );
					break;
				case UpdateAppConstant.CANCEL_UPDATE_SERVICE:   //取消更新应用
					listener.onReviceCancelUpdate();
					break;
				case UpdateAppConstant.PAUSE_UPDATE_SERVICE:   //暂停更新应用
					listener.onRevicePauseUpdate();
					break;
				case UpdateAppConstant.RESTART_UPDATE_SERVICE:   //恢复暂停的更新应用
					listener.onReviceRestartUpdate();
					break;
				}
			}
		}
	}
	
	/**
	 * Sender and receiver must use these same strings, because the receiver matches actions and
	 * extras by exact value.
	 */
	public interface UpdateAppConstant{
		/**网络发生变化广播*/
		public static final String NET_WORK_CHANGED_BROAD_CASE_ACTION="android.net.conn.CONNECTIVITY_CHANGE";
		/**应用更新广播*/
		public static final String NOTIFACTION_UPDATE_BROAD_CASE_ACTION="com.yjkj.teacher.action.notifiction.service.update";
		/**下载进度更新广播*/
		public static final String ON_DOWNLOAD_PROGRESS_CHANGED="com.yjkj.teacher.action.update.on.download.progress.changed";
		/**发送服务状态的广播*/
		public static final String SEND_SERVICE_STATUS_ACTION="com.yjkj.teacher.action.send.update.app.service.status";
		/**请求查询服务状态的广播*/
		public static final String CHECK_SERVICE_STATE_ACTION="com.yjkj.teacher.action.check.update.app.service.status";
		
		/**取消服务*/
		public static final String CANCEL_UPDATE_SERVICE="com.yjkj.teacher.action.update.cancel.update.service";
		/**暂停下载服务*/
		public static final String PAUSE_UPDATE_SERVICE="com.yjkj.teacher.action.update.pause.update.service";
		/**恢复暂停的下载服务*/
		public static final String RESTART_UPDATE_SERVICE="com.yjkj.teacher.action.restart.pause.update.service";
		
		public static final String UPDATE_APP_CONTENT_KEY="UPDATE_APP_CONTENT_KEY";
		/**服务是否有效，表示服务是否已经启动,是否在下载中*/
		public static final String KEY_IS_DOWNLOADING="KEY_IS_DOWNLOADING";
		/**服务是否自动重启*/
		public static final String KEY_SERVICE_IS_AUTO_RUNNING="KEY_SERVICE_IS_AUTO_RUNNING";
		/**文件是否存在*/
		public static final String KEY_APP_FILE_EXITES="KEY_APP_FILE_EXITES";
		/**表示当前下载的进度*/
		public static final String KEY_CURRENT_PROGRESS="KEY_CURRENT_PROGRESS";
		/**表示当前总共需要下载的进度*/
		public static final String KEY_TOTAL_PROGRESS="KEY_TOTAL_PROGRESS";
	}

	/**
	 * Same lookup as in AppVersionUpdateHandler: up to 1024 running services, matched by class
	 * name, plus a log of the name sought. An empty list gives false.
	 */
	public boolean isServiceWork(Context mContext, Class<?> clasz) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = activityManager.getRunningServices(1024);
		String serviceName = clasz.getName();
		Log.i(TAG, serviceName);
		boolean isWork = false;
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
	
	/**
	 * The receiver is registered without a Handler, so these callbacks run on the main thread.
	 */
	public interface OnReceiveUpdateListener{
		/**接收到更新应用*/
		public void onReceiveUpdateApp(UpdateAppBean updateAppBean);
		/**网络变化*/
		public void onReceiveNetWorkChanged();
		/**接收到服务下载状态*/
		public void onReceiveServiceStatus(boolean isServiceStart,boolean appFileIsExists,boolean isAutoRunningByAlransManager);
		/**请求服务状态*/
		public void onReceiveRequestServiceStatus();
		/**进度更新广播*/
		public void onReviceProgressChanged(long currentProgressSize,long totalProgressSize);
		/**取消应用更新-接收到该广播的时候注意移除Notifiction*/
		public void onReviceCancelUpdate();
		/**暂停应用下载*/
		public void onRevicePauseUpdate();
		/**暂停应用恢复下载*/
		public void onReviceRestartUpdate();
	}

	
	/**
	 * Pause, cancel and restart each send their action with no extras.
	 */
	public void pauseUpdate(){
		sendBroadCast(UpdateAppConstant.PAUSE_UPDATE_SERVICE);
	}
	
	public void cancelUpdate(){
		sendBroadCast(UpdateAppConstant.CANCEL_UPDATE_SERVICE);
	}
	
	public void restartUpdate(){
		sendBroadCast(UpdateAppConstant.RESTART_UPDATE_SERVICE);
	}

}

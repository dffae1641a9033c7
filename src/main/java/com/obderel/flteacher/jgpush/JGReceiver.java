/*
 * Receives JPush broadcasts, stores the device registration id, and turns each custom message into
 * an in-app reaction. send parses the message type and picks a target screen and title. It then
 * does one of three things: shows a dialog on the resumed activity, forwards the message by
 * broadcast to the target screen when that screen is on top, or posts a system notification that
 * opens the screen. Foreground checks read the top running task, and the resumed activity is found
 * by reflection into ActivityThread. User info and permissions are read as JSON from preferences.
 * Forwarding to an on-top target also fires a statistics request, whose reply comes back through
 * onEventRunEnd and is upserted into the local database.
 */
package com.obderel.flteacher.jgpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.activity.bean.AttendanceTypeBean;
import com.obderel.flteacher.activity.bean.AuthorityManagementBena;
import com.obderel.flteacher.activity.bean.DrumStatistics;
import com.obderel.flteacher.activity.bean.DrumStatisticsBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlResponse;
import com.obderel.flteacher.activity.bean.PushTypeBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.attendance.activity.AttendanceActivity;
import com.obderel.flteacher.attendance.activity.AttendanceForSchoolManagerFragmentActivity;
import com.obderel.flteacher.db.DrumStatisticsDB;
import com.obderel.flteacher.jgpush.utils.BroadSenderUtils;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.study.activity.ActivityManageClassStudent;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.study.activity.LeaveAcitivty;
import com.obderel.flteacher.study.activity.NoticeActivity;
import com.obderel.flteacher.study.activity.NoticeAuditActivity;
import com.obderel.flteacher.study.activity.PublicMaintenanceRecordActivity;
import com.obderel.flteacher.study.activity.PublicRepairActivity;
import com.obderel.flteacher.study.activity.ScoreCheckActivity;
import com.obderel.flteacher.study.activity.WorkManagementFranmetActivity;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.OnEventListener;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.dialog.AttendanceDialog;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收器
 */
public class JGReceiver extends BroadcastReceiver implements OnEventListener{
	private static final String TAG = "JPush";
	private Gson gson = new Gson();
	/**
	 * Created lazily on the first statistics request and then reused, with this receiver as its
	 * listener, so replies arrive in onEventRunEnd.
	 */
	private HttpRunnme runnme;
	/**
	 * Holds the statistics row that onEventRunEnd inserts or updates.
	 */
	private DrumStatisticsDB db ;//动态消息数据库操作对象
	public JGReceiver() {
		// A receiver constructor gets no context, so the application singleton supplies one for
		// the database helper.
		db = new DrumStatisticsDB(TeacherApplication.getInstance().getApplicationContext());
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		System.out.println("----推送来了："+intent.getAction()+ ", extras: " + printBundle(bundle));
		// Dispatches on the action string; only the registration and custom-message branches
		// change state, and the other branches only log.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			System.out.println("注册 ID:"+regId);
			PreferencesService.setSetting_Str(context, "EXTRA_REGISTRATION_ID_TEA", regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			// The home-screen new-message flag is set for every custom message, before the login
			// and emptiness checks below.
			PreferencesService.setSetting_Boo(context,"KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", true);
			System.out.println("教师自定义消息EXTRA_MESSAGE:"+bundle.getString("cn.jpush.android.MESSAGE"));
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息EXTRA_MESSAGE: " + bundle.getString("cn.jpush.android.MESSAGE"));
			// Messages are handled only when a teacher is stored and the payload is non-empty;
			// loadDrumStatistics relies on this because it dereferences the stored user without a
			// null check.
			if(!ValidateUtil.isEmpty(getUsetIfor())&&!ValidateUtil.isEmpty(bundle.getString("cn.jpush.android.MESSAGE"))){
				send(context,bundle);
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            System.out.println("收到了通知的ID:"+notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
        	System.out.println("用户点击了通知");
        	Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
        }else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction()))  {
            System.out.println("------执行ACTION_RICHPUSH_CALLBACK  回调");
        	Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
        	System.out.println("-----执行ACTION_CONNECTION_CHANGE  连接变化");
        	// Reads as false when the extra is absent.
        	boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        	Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	System.out.println("-----执行默认---");
        	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
	}

	/**
	 * 发送广播
	 * @param context
	 * @param bundle
	 */
	private void send(Context context,Bundle bundle) {
		// Re-checks the payload so an empty message does nothing here.
		boolean empty = ValidateUtil.isEmpty(bundle.getString("cn.jpush.android.MESSAGE"));
		PushTypeBean typeBean;
		try {
			if (!empty) {
				typeBean = gson.fromJson(bundle.getString("cn.jpush.android.MESSAGE"), PushTypeBean.class);
				boolean isUpdateDrum = false;
				boolean isAttendance=false;
				boolean isDialogShow = false;
				Class<?> clazz ;
				// Maps messageType to the screen to open and to the title used by the dialog,
				// toast and notification; e.g. 4 opens LeaveAcitivty titled 请假, while unlisted
				// values such as 5 or 7 fall to MainActivity with 新消息.
				switch (typeBean.getMessageType()) {
				case 1:
					//作业
					if(isHaveWMPermission(0, context)){
						clazz = JobActivity.class;
					}else{
						clazz = WorkManagementFranmetActivity.class;
					}
					typeBean.setTitle("作业");
					break;
				case 2:
					//通知
					clazz = NoticeActivity.class;
					typeBean.setTitle("通知");
					break;
				case 3:
					//成绩界面
					clazz = ScoreCheckActivity.class;
					typeBean.setTitle("成绩");
					break;
				case 4:
					//请假
					clazz = LeaveAcitivty.class;
					typeBean.setTitle("请假");
					break;
				case 6:
					//班级管理
					clazz = ActivityManageClassStudent.class;
					typeBean.setTitle("班级管理");
					break;
				case 8:
					//公物报修
					clazz = PublicRepairActivity.class;
					typeBean.setTitle("公物报修");
					break;
				case 9:
					//公物维修
					clazz =PublicMaintenanceRecordActivity.class;
					typeBean.setTitle("公物维修");
					break;
				// Attendance opens the school-wide view only if the stored authority list contains
				// LOOK_SCHOOL_ATTENDANCE, and it is one of the two types that ask for an in-app
				// dialog.
				case 10:
					//考勤
					if(getPermissions(context, AuthorityManagementType.LOOK_SCHOOL_ATTENDANCE))
						clazz=AttendanceForSchoolManagerFragmentActivity.class;
					else
						clazz=AttendanceActivity.class;
					isUpdateDrum = false;
					typeBean.setTitle("考勤");
					isDialogShow=true;
					isAttendance=true;
					break;
				// Notice audit also asks for a dialog.
				case 14:
					//通知审核
					clazz = NoticeAuditActivity.class;
					isUpdateDrum = false;
					typeBean.setTitle("通知审核");
					isDialogShow=true;
					break;
				default:
					//默认跳转到主界面
					clazz = MainActivity.class;
					isUpdateDrum = false;
					typeBean.setTitle("新消息");
					break;
				}
				/*
				 * 1，判断应用是否在前台，2如果在前台，是否有consumer，3如果没有，发通知
				 */
				if(isCurrentApplication()&&isDialogShow){
					Activity activity = null;
					try {
						activity = getGlobleActivity();
					} catch (Exception e) {
						Log.e(TAG, "获取当前Activity失败", e);
					}
					if(activity != null){
						showDialogTip(typeBean, isAttendance, activity,clazz);
					}else{
						sendNotification(context,typeBean,clazz);
					}
				}else{
					//发广播
					if(clazz != null && isTopActivy(clazz.getName())){
						BroadSenderUtils.sendBroadcast(context,clazz,bundle.getString("cn.jpush.android.MESSAGE"));
						loadDrumStatistics();//发送广播，更新动态消息
					}else{
						// Otherwise a notification is posted; if the main screen is showing,
						// HomeActivity also receives the message so its dynamic-message view can
						// update.
						sendNotification(context,typeBean,clazz);
						//如果顶层Activity是主界面,则更新动态消息的界面
						if(isTopActivy(MainActivity.class.getName())){
							BroadSenderUtils.sendBroadcast(context,HomeActivity.class,bundle.getString("cn.jpush.android.MESSAGE"));
							if(isUpdateDrum)//如果是特定的，则更新成绩 ，作业，见通知等是否有动态消息
								BroadSenderUtils.sendBroadcast(context,HomeActivity.class,bundle.getString("cn.jpush.android.MESSAGE"));
							}
					}
				}
			}
		}  catch (Exception e) {
			// Any exception here, such as malformed JSON, is logged and ends handling of this
			// message.
			Log.e(TAG, "处理推送消息失败", e);
		}
	}
	/**
	 * Chooses among three reactions. Attendance always gets the attendance dialog with the message
	 * content. If the resumed activity is already the target class, only a short toast is shown.
	 * Otherwise a non-cancelable dialog offers a button that opens the notice-audit screen or one
	 * that dismisses.
	 */
	private void showDialogTip(PushTypeBean typeBean, boolean isAttendance,
			final Activity ac, final Class<?> clazz) {
		if(isAttendance){
			AttendanceDialog dialog = new AttendanceDialog(ac,new AttendanceTypeBean());
			dialog.setContent(typeBean.getContent());
			dialog.show();
		}else if(ac.getClass() == clazz){
			SysUtil.showShortToast(ac, "新"+typeBean.getTitle()+"到来，请查看");
		}else{
			AlertDialog dialog = new AlertDialog(ac).builder();
			dialog.setTitle(typeBean.getTitle());
			dialog.setMsg(typeBean.getContent());
			dialog.setCancelable(false);
			dialog.setPositiveButton("去看看",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ac.startActivity(new Intent(ac,NoticeAuditActivity.class));
				}
			});
			dialog.setNegativeButton("知道了",null);
			dialog.show();
		}
	}
	
	/**
	 * Returns true only if the authority JSON saved under KEY_AUTHORITY_MANAGEMENT parses and its
	 * int array contains authorityValue; a missing or empty setting, or a null array, yields
	 * false.
	 */
	private boolean getPermissions(Context context, int authorityValue){
		String authorityInfoJson = PreferencesService.getSetting_Str(context, "KEY_AUTHORITY_MANAGEMENT", "");
		AuthorityManagementBena authority = null;
		if(!TextUtils.isEmpty(authorityInfoJson)){
			authority = gson.fromJson(authorityInfoJson, AuthorityManagementBena.class);
		}
		if (authority != null&&authority.getAuthority()!=null ) {
			int[] authorityInfo = authority.getAuthority();
			for (int i = 0; i < authorityInfo.length; i++) {
				if(authorityValue==authorityInfo[i])
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 自定义-发送通知
	 * @param context
	 * @param typeBean
	 */
	private void sendNotification(Context context,PushTypeBean typeBean,Class<?> clazz){
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		notificationConfiguration(context,mBuilder,typeBean,clazz);
		// The message type is the notification id, so a newer push of the same type replaces the
		// earlier notification while different types stack; e.g. two homework pushes leave one
		// notification.
		mNotificationManager.notify(typeBean.getMessageType(), mBuilder.build());
		
	}
	/**
	 * 配置通知内容
	 * @param context
	 * @param mBuilder
	 * @param typeBean
	 */
	private void notificationConfiguration(Context context,NotificationCompat.Builder mBuilder,PushTypeBean typeBean,Class<?> clazz){
		// DEFAULT_ALL adds the default sound, vibration and lights, and the ticker shows the app
		// name.
		mBuilder.setContentTitle(typeBean.getTitle())
		.setContentText(typeBean.getContent())
		.setContentIntent(openActivity(context,clazz,typeBean))
		.setTicker(context.getString(R.string.app_name))
		.setWhen(System.currentTimeMillis())
		.setPriority(Notification.PRIORITY_DEFAULT)
		.setOngoing(false)
		.setDefaults(Notification.DEFAULT_ALL)
		.setSmallIcon(R.drawable.tlogo);
	}
	
	/**
	 * 打开指定的Activity
	 * @param context
	 * @return
	 */
	private PendingIntent openActivity(Context context,Class<?> clazz,PushTypeBean typeBean) {
		Intent intent = new Intent(context, clazz);
		// These extras let the opened screen tell that it was launched from a push and of which
		// type.
		intent.putExtra("isClikePushNotification", true);//如果是通知点击进来的添加这个标识符
		intent.putExtra("messageType", typeBean.getMessageType());//标记推送的类别
		// The request code is the message type and FLAG_UPDATE_CURRENT is set, so a later push of
		// the same type reuses the pending intent with refreshed extras instead of creating a
		// second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, typeBean.getMessageType(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if(key.equals("cn.jpush.android.EXTRA")){
				// An empty extras string is skipped with a log line instead of being parsed.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A parse failure only logs, and keys already appended stay in the output.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		String extras = bundle.getString("cn.jpush.android.EXTRA");
	}
	/**
	 * 判断Activity 是否在上面时用
	 * 是判断 RunningTask（正在运行的活动任务列表）的栈顶Activity（顶层Activity）是否是当前Activity。
	 * @param cmpNameTemp
	 * @return
	 */
	public boolean isTopActivy(String cmpNameTemp){
		boolean result = false;
		String cmpName = null;
		ActivityManager am = (ActivityManager)TeacherApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if(!ValidateUtil.isEmpty(runningTaskInfos)){
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			if(topActivity != null && TeacherApplication.getInstance().getApplicationContext().getPackageName().equals(topActivity.getPackageName())){
				cmpName = runningTaskInfos.get(0).topActivity.toString();
			}
		}
		result = ValidateUtil.isEmpty(cmpName)?false:cmpName.contains(cmpNameTemp);
		return result;
	}
	/**
	 * 判断我们的app 是否在前台
	 * @return
	 */
	public boolean isCurrentApplication(){
		boolean result = false;
		ActivityManager am = (ActivityManager)TeacherApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if(!ValidateUtil.isEmpty(runningTaskInfos)){
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			if(topActivity != null && TeacherApplication.getInstance().getApplicationContext().getPackageName().equals(topActivity.getPackageName())){
				result = true ;
			}
		}
		return result;
	}
	
	/**
	 * 获取当前的Activity activity 被意外销毁，返回的是null
	 */
	public Activity getGlobleActivity() throws ClassNotFoundException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException{
		Activity activity = null;
		Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
		Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
		Field activitiesField = activityThreadClass
				.getDeclaredField("mActivities");
		activitiesField.setAccessible(true);
		Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
		for (Object activityRecord : activities.values())
		{
			Class<?> activityRecordClass = activityRecord.getClass();
			Field pausedField = activityRecordClass.getDeclaredField("paused");
			pausedField.setAccessible(true);
			if (!pausedField.getBoolean(activityRecord))
			{
				Field activityField = activityRecordClass
						.getDeclaredField("activity");
				activityField.setAccessible(true);
				activity = (Activity) activityField
						.get(activityRecord);
				break;
			}
		}
		return activity;
	}
	
	
	/**
	 * Returns the teacher parsed from the USER_TEACHER preference, or null when nothing is stored.
	 */
	public TeacherBean getUsetIfor(){
		TeacherBean bean = null;
		String userinfo = PreferencesService.getSetting_Str(TeacherApplication.getInstance().getApplicationContext(),"USER_TEACHER", "");
		if(!TextUtils.isEmpty(userinfo)){
			bean = gson.fromJson(userinfo, TeacherBean.class);
		}
		return bean;
	}
	@Override
	public void onEventRunEnd(int actionCode, String result) {
		// Action code 2 matches the one loadDrumStatistics sends; a successful reply (code 200
		// with a response body) is stored as row 2, inserted the first time and updated after
		// that.
		switch (actionCode) {
		case 2:
			DrumStatistics ds = gson.fromJson(result, DrumStatistics.class);
			if(ds!= null && 200 == ds.code && ds.response!= null){
				DrumStatisticsBean bean = ds.response;
				bean.setDs_id(2);
				if(db.select(2)==null){
					db.save(bean);
				}else {
					db.update(bean);
				}
			}
			break;
		}
	}
	
	/**
	 * Request errors are ignored, leaving any stored statistics unchanged.
	 */
	@Override
	public void onExceptionEolor(int actionCode, String result) {
	}
	/**
	 * Requires a stored teacher, since getUsetIfor() is dereferenced; send reaches this only after
	 * onReceive checked that.
	 */
	private void loadDrumStatistics(){
		if(runnme==null){
			runnme = new HttpRunnme();
			runnme.setOnEventListener(this);
		}
		Map<String,String> event = new HashMap<String, String>();
		event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		event.put("UserType", String.valueOf(1));
		//发送消息
		runnme.pushEvent(2,HttpURL.HTTP_AccountNumber,event);
	}
	
	/**
	 * 验证 作业，通知，成绩 权限
	 */
	public boolean isHaveWMPermission(int type,Context context){
		boolean result = false;
		TeacherBean info = getUsetIfor();
		if(info != null ){
			String json = PreferencesService.getSetting_Str(context, "KEY_GET_GRADUATION_AND_URL"+"?userId="+info.getFK_USERID(),"");
			if(!TextUtils.isEmpty(json)){
				GraduationAndUrlResponse res = (GraduationAndUrlResponse) ParseUtils.parseJson(json, GraduationAndUrlResponse.class);
				 if( res!= null && res.getResponse() != null && res.getResponse().size() > 0){
					 GraduationAndUrlBean bean = res.getResponse().get(0);
					 String item = bean.getWMOPENITEMS();
					 if(!TextUtils.isEmpty(item)){
						 switch (type) {
						case 0:
							if(item.length() > 0 && item.substring(0,1).equals("1")){
								result = true;
							}
							break;
						case 1:
							if(item.length() > 1 && item.substring(1,2).equals("1")){
								result = true;
							}
							break;
						case 2:
							if(item.length() > 2 && item.substring(2,3).equals("1")){
								result = true;
							}
							break;

						default:
							break;
						}
					 }
				 }
			}
		}
		return result;
		
	}
}

/*
 * Application singleton that starts process-wide services and exposes static helpers used across
 * the app. onCreate records the instance and the screen metrics first, so the bitmap bounds and
 * the getInstance-based helpers work. It then starts crash handling, the image loaders, offline
 * push, JPush, Bugly and xUtils. In the main process, offline IM pushes become system
 * notifications titled with the group name or sender nickname, and each opens the class group
 * screen. Static helpers keep a shared activity list, render one-letter bitmaps, load images
 * through FinalBitmap with a resource-id bitmap cache, and check connectivity.
 */
package com.obderel.flteacher.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obderel.flteacher.R;
import com.obderel.flteacher.im.activity.ClassGroupActivity;
import com.obderel.flteacher.im.bean.Foreground;
import com.obderel.flteacher.im.bean.SortModel;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.study.messageOA.bean.AllOAInfoBean;
import com.obderel.flteacher.utils.CrashedHandler;
import com.obderel.flteacher.utils.SysUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSettings;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.xutils.x;

@SuppressLint("InlinedApi")
public class TeacherApplication extends Application {
	/**
	 * Set in both attachBaseContext and onCreate; static helpers such as getContext, getBitmap and
	 * getResBitmap read it and throw a NullPointerException if called before either runs.
	 */
	private static TeacherApplication instance;
	public static FinalBitmap fb;
	/**
	 * Activities registered by callers; finishAllActivity and finishActivity walk and shrink this
	 * plain LinkedList, which has no locking.
	 */
	public static List<Activity> mList = new LinkedList<Activity>();// 所有存在的activity
	private static int sScreenWidth;// 当前屏幕宽度
	private static int sScreenHeight;// 当前屏幕高度
	private static int sScreenDpi;// 当前屏幕 dpi
	/**
	 * Default decode bounds for the setBitmapEx overloads that take no explicit size; onCreate
	 * sets both to the screen width, e.g. 1080 by 1080 on a screen 1080 pixels wide.
	 */
	protected static int bmpMaxWidth;// 默认下载宽度
	protected static int bmpMaxHeight;// 默认下载高度
	public static ClassInfo teacherClassInfo = null; // 教师正在管理的班级
	/**
	 * Maps a drawable resource id to its bitmap through soft references, so the garbage collector
	 * may clear entries under memory pressure; getResBitmap reloads any cleared entry.
	 */
	private static SparseArray<SoftReference<Bitmap>> mapResIdToBitmap = new SparseArray<SoftReference<Bitmap>>();
	// 首次点击 默认跳转的好友
	public static SortModel model = null;
	/**
	 * Read and written only through getImgVersion and setImgVersion; starts at 0.
	 */
	private static int imgVersion = 0;
	/**
	 * 所有OA信息
	 */
	public static AllOAInfoBean mAllOAInfoBean;

	public static String updatePWD = "0";

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so code reached from the initializers below can call
		// getInstance.
		instance = this;
		Foreground.init(this);
		fb = FinalBitmap.create(this);
		// 获取当前屏幕的大小
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Captured once at startup; nothing shown here updates these fields afterwards, for
		// example after rotation.
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
		sScreenDpi = dm.densityDpi;
		// Must come after the sScreenWidth assignment, because getScreenWidth just returns that
		// field; the height copies the width, giving a square bound.
		bmpMaxWidth = getScreenWidth();
		bmpMaxHeight = bmpMaxWidth;
		CrashedHandler crashHandler = CrashedHandler.getInstance();
		crashHandler.init(getApplicationContext(),this);
		initImageLoader();
		// Configures offline push and, in the main process, registers the listener that turns
		// pushes into notifications.
		isMainProcess();
		initJPush();
		initBugly();
		x.Ext.init(this);
		x.Ext.setDebug(false); // 不输出debug日志
		initPhotoError();
	}

	private void initBugly() {
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}
	
	// 设置空的 VmPolicy，不检测 file:// Uri 暴露
	private void initPhotoError(){
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}
	
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Also set here: a host may build the manifest's receivers (JGReceiver reads getInstance())
        // between attach and onCreate.
        instance = this;
        // Installed here, before onCreate, so classes kept in secondary dex files can be loaded
        // while onCreate runs.
        MultiDex.install(base);
    }
	/**
	 * Finishes every registered activity that is not already finishing, then empties the list. The
	 * list is cleared once after the index loop rather than item by item, so indices stay valid
	 * during iteration.
	 */
	public static void finishAllActivity() {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				Activity activity = mList.get(i);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			mList.clear();
		}
	}

	/**
	 * Returns the stored instance's application context; valid once attachBaseContext has run.
	 */
	public static Context getContext() {
		return instance.getApplicationContext();
	}

	@SuppressWarnings("unused")
	private void initGroupSettings() {
		TIMGroupSettings setting = new TIMGroupSettings();
		TIMGroupSettings.Options optioninfo = setting.new Options();
		long flag = 0x573fL;
		optioninfo.setFlags(flag);
		setting.setGroupInfoOptions(optioninfo);
		TIMGroupSettings.Options optionmember = setting.new Options();
		long nflag = 0x502fL;
		optionmember.setFlags(nflag);
		setting.setMemberInfoOptions(optionmember);
	}

	/**
	 * 极光初始化
	 */
	private void initJPush() {
		// JPush初始化
		JPushInterface.init(this);
		IMManager.initJPIM(this);

	}

	/**
	 * Offline push is enabled in every process, but the listener is set only when MsfSdkUtils
	 * reports the main process, so other processes post no notifications from here.
	 */
	private void isMainProcess() {
		TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
		settings.setEnabled(true);
		TIMManager.getInstance().configOfflinePushSettings(settings);
		if (MsfSdkUtils.isMainProcess(this)) {
			TIMManager.getInstance().setOfflinePushListener(
					new TIMOfflinePushListener() {
						@Override
						public void handleNotification(
								TIMOfflinePushNotification notification) {
							// Only conversations whose receive option is ReceiveAndNotify raise a
							// notification; pushes with any other option are dropped. Group
							// conversations look up the group name, all others look up the sender
							// profile, and both lookups complete asynchronously.
							if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
								if (notification
										.getConversationType()
										.equals(TIMConversationType.Group)) {// 群
									getGroupDetailInfo(notification);

								} else {
									getUsersProfile(notification);
								}
							}
						}
					});
		}
	}

	/**
	 * Treats the conversation id as a user id, fetches that profile and posts a notification
	 * titled with its nickname.
	 */
	private void getUsersProfile(final TIMOfflinePushNotification notification) {
		List<String> users = new ArrayList<String>();
		users.add(notification.getConversationId());
		TIMFriendshipManager.getInstance().getUsersProfile(users,
				new TIMValueCallBack<List<TIMUserProfile>>() {
					// A failed lookup posts nothing.
					@Override
					public void onError(int code, String desc) {
					}

					@Override
					public void onSuccess(List<TIMUserProfile> profiles) {
						NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
								.getSystemService(
										Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								getApplicationContext());
						// Uses the first profile, which belongs to the single id requested.
						mBuilder.setContentTitle(profiles.get(0).getNickName())
								.setContentText(notification.getContent())
								.setContentIntent(
										openActivity(
												getApplicationContext(),
												ClassGroupActivity.class))
								.setTicker(getApplicationContext().getString(R.string.app_name))
								.setPriority(Notification.PRIORITY_DEFAULT)
								.setOngoing(false)
								.setDefaults(Notification.DEFAULT_ALL)
								.setSmallIcon(R.drawable.tlogo).setAutoCancel(true);
						// The tag is the conversation id and the id is fixed at 520. A newer
						// message in the same conversation therefore replaces its notification,
						// while different conversations each keep their own.
						mNotificationManager.notify(notification.getConversationId(),520,mBuilder.build());
					}
				});
	}

	public void getGroupDetailInfo(
			final TIMOfflinePushNotification notification) {
		// 获取群详细资料
		List<String> groupId = new ArrayList<String>();
		groupId.add(notification.getConversationId());
		TIMGroupManager.getInstance().getGroupDetailInfo(groupId,
				new TIMValueCallBack<List<TIMGroupDetailInfo>>() {

					@Override
					public void onSuccess(List<TIMGroupDetailInfo> data) {
						// An empty result posts nothing; otherwise the first entry, for the single
						// requested group, supplies the title.
						if (data.size() > 0) {
							TIMGroupDetailInfo info = data.get(0);
							NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
									.getSystemService(
											Context.NOTIFICATION_SERVICE);
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
									getApplicationContext());
							mBuilder.setContentTitle(data.get(0).getGroupName())
									.setContentText(notification.getContent())
									.setContentIntent(
											openActivity(
													getApplicationContext(),
													ClassGroupActivity.class))
									.setTicker(getApplicationContext().getString(R.string.app_name))
									.setPriority(
											Notification.PRIORITY_DEFAULT)
									.setOngoing(false)
									.setDefaults(Notification.DEFAULT_ALL)
									.setSmallIcon(R.drawable.tlogo).setAutoCancel(true);
							// Uses the same tag and id scheme as one-to-one chats, so the
							// replace-per-conversation rule holds for groups too.
							mNotificationManager.notify(notification.getConversationId(),520,mBuilder.build());
						}
					}

					// Lookup failures are ignored and no notification appears.
					@Override
					public void onError(int code, String desc) {
					}
				});
	}

	/**
	 * Builds a PendingIntent that starts the given activity. Request code 1 with
	 * FLAG_UPDATE_CURRENT means every notification shares one PendingIntent per class, so tapping
	 * any of them opens the same screen with no per-conversation data.
	 */
	private PendingIntent openActivity(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		PendingIntent pending = PendingIntent.getActivity(context, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pending;
	}

	private void initImageLoader() {
		// Uses the default configuration; the shared ImageLoader must be initialized before any
		// display call elsewhere.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);
	}

	@SuppressWarnings("unused")
	private void Iminti() {
		TIMManager.getInstance().init(this);
	}

	public static TeacherApplication getInstance() {
		return instance;
	}

	/**
	 * 获取当前屏幕的宽
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		return sScreenWidth;
	}

	/**
	 * 获取当前屏幕的高
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		return sScreenHeight;
	}

	/**
	 * 获取屏幕分辨率dpi
	 * 
	 * @return
	 */
	public static int getScreenDpi() {
		return sScreenDpi;
	}

	public static ClassInfo getTeacherClassInfo() {
		return teacherClassInfo;
	}

	public static void setTeacherClassInfo(ClassInfo teacherClassInfo) {
		TeacherApplication.teacherClassInfo = teacherClassInfo;
	}

	/**
	 * 根据界面类名找到指定界面并关闭
	 */
	public static void finishActivity(String className) {
		// Matches by substring: an entry closes when className contains its local class name, so a
		// fully qualified name matches too. Only the first match is finished and removed.
		if (className != null) {
			for (Activity temp : mList) {
				String name = temp.getLocalClassName();
				System.out.println(name);
				if (temp != null
						&& className.contains(temp.getLocalClassName())) {
					temp.finish();
					// Removing inside the for-each is followed at once by break, which ends the
					// iteration before the iterator would next be advanced.
					mList.remove(temp);
					break;
				}
			}
		}
	}

	/**
	 * Renders the first character of str in white 10sp text on a random color background and
	 * returns it as a bitmap, built on the application instance.
	 */
	public static Bitmap getBitmap(Context context, String str) {
		RelativeLayout.LayoutParams layoutpare = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams tParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		RelativeLayout relativeLayout = new RelativeLayout(getInstance());
		
		// The padding sets the output size: a glyph 14 by 20 px yields a 54 by 50 bitmap, and an
		// empty str yields 40 by 30.
		relativeLayout.setPadding(20, 15, 20, 15);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		relativeLayout.setLayoutParams(layoutpare);
		// The background resource comes from SysUtil; any failure is printed and the layout keeps
		// no background.
		try {
			relativeLayout.setBackgroundResource(SysUtil.getColor(SysUtil
					.randomColor()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView textView = new TextView(getInstance());
		textView.setLayoutParams(tParams);
		// A null or empty str leaves the text blank instead of failing in substring.
		if (!TextUtils.isEmpty(str)) {
			textView.setText(str.substring(0, 1));
		}

		textView.setTextSize(10);
		textView.setTextColor(getInstance().getResources().getColor(
				android.R.color.white));
		relativeLayout.addView(textView);
		relativeLayout.setDrawingCacheEnabled(true);
		// A detached view has no size, so it must be measured with UNSPECIFIED (its natural size)
		// and laid out before getDrawingCache has anything to draw.
		relativeLayout.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(),
				relativeLayout.getMeasuredHeight());
		Bitmap cacheBitmap = relativeLayout.getDrawingCache();
		// Copies the drawing cache, which belongs to the view, so the returned bitmap stands on
		// its own.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		return bitmap;
	}

	/**
	 * Same rendering with a caller-given background resource and 12sp text.
	 */
	public static Bitmap getBitmap(Context context, String str, int bg) {
		return getBitmap(context, str, bg, 12);
	}

	public static Bitmap getBitmap(Context context, String str, int bg, int size) {
		RelativeLayout.LayoutParams layoutpare = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams tParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		RelativeLayout relativeLayout = new RelativeLayout(getInstance());
		relativeLayout.setPadding(20, 15, 20, 15);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		relativeLayout.setLayoutParams(layoutpare);
		try {
			// An invalid resource id is caught and printed, leaving no background.
			relativeLayout.setBackgroundResource(bg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView textView = new TextView(getInstance());
		textView.setLayoutParams(tParams);
		if (!TextUtils.isEmpty(str)) {
			textView.setText(str.substring(0, 1));
		}
		textView.setTextSize(size);
		textView.setTextColor(getInstance().getResources().getColor(
				android.R.color.white));
		relativeLayout.addView(textView);
		relativeLayout.setDrawingCacheEnabled(true);
		relativeLayout.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(),
				relativeLayout.getMeasuredHeight());
		Bitmap cacheBitmap = relativeLayout.getDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		return bitmap;
	}

	public static void setBitmapEx(ImageView iv, String fileName,
			Bitmap defaultIv) {
		// With an empty file name and a non-null default, the default is shown directly. Every
		// other case, including an empty name with a null default, goes to FinalBitmap.
		// FinalBitmap loads within the screen-width square and shows defaultIv while loading and
		// on failure.
		if (TextUtils.isEmpty(fileName) && defaultIv != null) {
			if (iv instanceof ImageView) {
				((ImageView) iv).setImageBitmap(defaultIv);
			} else {
				iv.setImageBitmap(defaultIv);
			}
		} else {
			Bitmap defaultBitmap = defaultIv;
			Bitmap loadFailBitmap = defaultIv;
			FinalBitmap.create(getInstance()).display(iv, fileName, bmpMaxWidth, bmpMaxHeight, defaultBitmap,
					loadFailBitmap);
		}
	}

	/**
	 * Resource-id variant: id 0 means no default, and the default goes to the image for an
	 * ImageView or to the background for any other view.
	 */
	public static void setBitmapEx(View iv, String fileName, int defaultResId) {
		if (TextUtils.isEmpty(fileName) && defaultResId != 0) {
			if (iv instanceof ImageView) {
				((ImageView) iv).setImageResource(defaultResId);
			} else {
				iv.setBackgroundResource(defaultResId);
			}
		} else {
			// Converted through the cached getResBitmap; id 0 or a drawable that is not a
			// BitmapDrawable leaves both placeholders null.
			Bitmap defaultBitmap = getResBitmap(defaultResId);
			Bitmap loadFailBitmap = defaultBitmap;
			FinalBitmap.create(getInstance()).display(iv, fileName, bmpMaxWidth, bmpMaxHeight, defaultBitmap,
					loadFailBitmap);
		}
	}

	/**
	 * Same as the resource-id variant, but decodes to the caller's bounds instead of the
	 * screen-width square.
	 */
	public static void setBitmapEx(View iv, String fileName, int bmpWidth,
			int bmpHeight, int defaultResId) {
		if (TextUtils.isEmpty(fileName) && defaultResId != 0) {
			if (iv instanceof ImageView) {
				((ImageView) iv).setImageResource(defaultResId);
			} else {
				iv.setBackgroundResource(defaultResId);
			}
		} else {
			Bitmap defaultBitmap = getResBitmap(defaultResId);
			Bitmap loadFailBitmap = defaultBitmap;
			FinalBitmap.create(getInstance()).display(iv, fileName, bmpWidth, bmpHeight, defaultBitmap,
					loadFailBitmap);
		}
	}

	/**
	 * 使用 FinalBitmap 加载图片并添加渐显动画
	 * 
	 */
	public static void setBitmapUseAnimation(View iv, String fileName,
			int bmpWidth, int bmpHeight, int defaultResId) {
		// Same placeholder logic, but the load goes through a BitmapDisplayConfig so the image
		// fades in from transparent over 1500 ms once loaded.
		if (TextUtils.isEmpty(fileName) && defaultResId != 0) {
			if (iv instanceof ImageView) {
				((ImageView) iv).setImageResource(defaultResId);
			} else {
				iv.setBackgroundResource(defaultResId);
			}
		} else {
			Bitmap defaultBitmap = getResBitmap(defaultResId);
			Bitmap loadFailBitmap = defaultBitmap;
			FinalBitmap finalBitmap = FinalBitmap.create(getInstance());
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			// 设置图片的渐显时间
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1500);
			config.setAnimation(animation);
			config.setBitmapWidth(bmpWidth);
			config.setBitmapHeight(bmpHeight);
			config.setLoadfailBitmap(loadFailBitmap);
			config.setLoadingBitmap(defaultBitmap);
			finalBitmap.display(iv, fileName, config);
		}
	}

	/**
	 * 使用 FinalBitmap 加载图片并添加渐显动画
	 * 
	 */
	public static void setBitmapUseAnimation(View iv, String fileName,
			int bmpWidth, int bmpHeight, int defaultResId,long durationTime) {
		// Variant taking the fade length in milliseconds instead of the fixed 1500.
		if (TextUtils.isEmpty(fileName) && defaultResId != 0) {
			if (iv instanceof ImageView) {
				((ImageView) iv).setImageResource(defaultResId);
			} else {
				iv.setBackgroundResource(defaultResId);
			}
		} else {
			Bitmap defaultBitmap = getResBitmap(defaultResId);
			Bitmap loadFailBitmap = defaultBitmap;
			FinalBitmap finalBitmap = FinalBitmap.create(getInstance());
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			/* 设置图片的渐显时间 */
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(durationTime);
			config.setAnimation(animation);
			config.setBitmapWidth(bmpWidth);
			config.setBitmapHeight(bmpHeight);
			config.setLoadfailBitmap(loadFailBitmap);
			config.setLoadingBitmap(defaultBitmap);
			finalBitmap.display(iv, fileName, config);
		}
	}

	/**
	 * Returns the bitmap behind a drawable resource, cached softly by id. It returns null for id
	 * 0, for drawables that are not BitmapDrawable, and when decoding runs out of memory. A null
	 * result is not cached, so the next call tries again.
	 */
	protected static Bitmap getResBitmap(int resId) {
		Bitmap bitmap = null;
		if (resId != 0) {
			// A cleared soft reference yields null here and falls through to a reload.
			SoftReference<Bitmap> sf = mapResIdToBitmap.get(resId);
			if (sf != null) {
				bitmap = sf.get();
			}
			if (bitmap == null) {
				try {
					Drawable d = instance.getResources().getDrawable(resId);
					if (d instanceof BitmapDrawable) {
						bitmap = ((BitmapDrawable) d).getBitmap();
					}
					if (bitmap != null)
						mapResIdToBitmap.put(resId, new SoftReference<Bitmap>(
								bitmap));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public static int getImgVersion() {
		return imgVersion;
	}

	public static void setImgVersion(int imgVersion) {
		TeacherApplication.imgVersion = imgVersion;
	}
	/**
	 * True as soon as any network reports CONNECTED; false when the service is absent or reports
	 * no networks.
	 */
	public static boolean isNetworkAvailable() {
		boolean networkAvailable = false;

		ConnectivityManager connectivityManager = (ConnectivityManager)getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						networkAvailable = true;
						break;
					}
				}
			}
		}
		return networkAvailable;
	}

}

/*
 * Drives the launch screen: it chooses between a three-page first-run guide, an advertising poster
 * with a countdown, and going straight to the login or main screen. onCreate starts two
 * independent paths: network requests for login and poster data, and a delayed handler message.
 * doShowPostByStatus acts only after both have reported, through the shared isSleepAfter and
 * getPostDataStatus fields. A loaded poster starts a Timer whose task posts ticks to the
 * main-thread handler, which counts post_show_time down and then calls startpage. For a returning
 * user with stored teacher info and a network, startpage fires permission and graduation requests,
 * and the graduation reply opens MainActivity; most failure paths open LoginActivity instead.
 */
package com.obderel.flteacher.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.FacilityLoginBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlResponse;
import com.obderel.flteacher.activity.bean.StartOrHomePosterBean;
import com.obderel.flteacher.activity.bean.StartPosterResponse;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.UserInfoBean;
import com.obderel.flteacher.activity.bean.WMUserInforBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.utils.MD5Utils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.HttpWMUrl;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.TIMManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager strat_vp;
	/** 首次启动app */
	private final static String KEY_ISFIRSTSTARTAPP = "S";
	/**
	 * Filled by getMacAddress, possibly later by its background polling thread; if it is still
	 * empty, getFacilityLoginSSK sends SysUtil.getUniqueRandom() in its place.
	 */
	public static String mac = "";
	private TeacherBean userInfor;// 老师信息
	private RelativeLayout rl_post;
	private View frame_layout_logo_iv;
	private ImageView iv_post;
	private TextView tv_skip_post;
	/**
	 * Poster from the advert reply (flag 2), read for its image URL, display time and detail page
	 * URL.
	 */
	private StartOrHomePosterBean.PosterBean postBean;

	/**
	 * Set once delay message 0 has been handled. Together with getPostDataStatus it makes
	 * doShowPostByStatus act only when both the splash delay and the poster reply are done,
	 * whichever finishes last.
	 */
	private boolean isSleepAfter = false;
	private int getPostDataStatus = 0;// 0初始 1请求广告成功且广告不为空 2 请求广告为空或失败
	private float post_show_time = 3;// 广告显示时间单位秒
	private StartPagerAdapter adapter;
	private boolean isShowPage = false;// 是否显示引导页
	private String tag = "StartActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMacAddress(getApplication());
		Log.i("ACTIVITY", getClass().getName());
		// 设置布局
		setContentView(R.layout.activity_start);
		frame_layout_logo_iv = findViewById(R.id.frame_layout_logo_iv);
		TIMManager.getInstance().logout();
		userInfor = getUsetIfor();
		strat_vp = (ViewPager) findViewById(R.id.strat_vp);
		adapter = new StartPagerAdapter();
		strat_vp.setAdapter(adapter);
		// Read before initPoster, because on first launch initPoster's startpage call clears the
		// first-start flag.
		boolean isFirstStart = isFirst();
		initPoster();
		if (isFirstStart) {
			// Sent after initPoster has started its requests, so the splash stays up at least 1.5
			// s on first launch and 1 s otherwise before message 0 can show the guide or poster.
			myHander.sendEmptyMessageDelayed(0, 1500);// 传递0到handler
		} else {
			myHander.sendEmptyMessageDelayed(0, 1000);// 传递0到handler
		}
	}

	/**
	 * Sends the HTTP user agent (or the device model if that is empty) and the MAC address as code
	 * 1; the reply arrives in getSuccess.
	 */
	private void getFacilityLoginSSK() {
		String ua = System.getProperty("http.agent");
		if (ValidateUtil.isEmpty(ua)) ua = Build.MODEL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("ua", ua);
		map.put("mac", !ValidateUtil.isEmpty(mac) ? mac : SysUtil.getUniqueRandom());
		httpGet(1, "/index.php?r=dsapi/user/login", map, null, false);
	}

	/** 获取返回结果时调用 可在这里面更新UI */
	@Override
	public void getSuccess(int code, String result) {
		// Code 1 saves the reply when no ssk is stored or the stored one differs, then signs in to
		// the whiteboard service. Code 2 stores user data only on status 0 but opens MainActivity
		// either way. A parse error in either case opens LoginActivity.
		super.getSuccess(code, result);
		switch (code) {
			case 1:// 获得ssk
				try {
					if (!TextUtils.isEmpty(result)) {
						FacilityLoginBean login = gson.fromJson(result, FacilityLoginBean.class);
						FacilityLoginBean bean = getSSK();
						if (bean != null && !TextUtils.isEmpty(bean.getSsk())) {
							if (login != null && !bean.getSsk().equals(login.getSsk())) {
								PreferencesService.setSetting_Str(this, "KEY_LOGIN_FACILITY", result);
							}
						} else {
							PreferencesService.setSetting_Str(this, "KEY_LOGIN_FACILITY", result);
						}
					}
					// Runs even when the reply is empty.
					loginToWMService();
				} catch (Exception e) {
					e.printStackTrace();
					LoginActivity.launch(this);
					finish();
				}
				break;
			case 2:
				try {
					WMUserInforBean loginWM = gson.fromJson(result, WMUserInforBean.class);
					if(loginWM!=null && loginWM.getStatus()==0){
						PreferencesService.setSetting_Str(this, "KEY_USER_INFOR_DATA", result);
					}
					MainActivity.launch(this, userInfor);
					finish();
				}catch (Exception e) {
					e.printStackTrace();
					LoginActivity.launch(this);
					finish();
				}
				break;
		}
	}

	/**
	 * On first launch no request is made and startpage only marks the guide for display. Otherwise
	 * a saved token is checked first by a login request (flag 10010) whose success then asks for
	 * the poster; without a token the poster request (flag 2) goes out at once.
	 */
	private void initPoster() {
		rl_post = (RelativeLayout) findViewById(R.id.rl_post);
		iv_post = (ImageView) findViewById(R.id.iv_post);
		tv_skip_post = (TextView) findViewById(R.id.tv_skip_post);
		tv_skip_post.setOnClickListener(this);
		iv_post.setOnClickListener(this);
		if (isFirst()) {
			startpage();
		} else {
			String token = PreferencesService.getSetting_Str("teacher_user_token", "");
			if (TextUtils.isEmpty(token)) {
				getPostDatas();
			}else {
				Login();
			}
		}
	}

	/**
	 * The reply is handled under flag 10010 in onEventRunEnd, where a forced password change
	 * redirects to login.
	 */
	private void Login() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserType", "1");
		map.put("DeviceType", "" + 1);
		map.put("DeviceDesc", Build.BRAND);
		pushEvent(10010, false, HttpURL.HTTP_LOGIN, map);
	}

	private void getPostDatas() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserType", "1");
		pushEvent(2, false, HttpURL.HTTP_GetAdver, map);
	}
	/**
	 * Reads the MAC from the current Wi-Fi connection info. If none is available, it switches
	 * Wi-Fi on and polls up to 10 times, 300 ms apart, on a new thread. So mac may be filled about
	 * 3 s later or never, and callers reading it right away can see an empty string.
	 */
	public static void getMacAddress(final Application ac) {
		final WifiManager wm = (WifiManager) ac.getSystemService("wifi");
		// try get the mac info
		final WifiInfo info = wm.getConnectionInfo();
		if (info != null && info.getMacAddress() != null) {
			mac = info.getMacAddress();
		} else {
			// enable the wifi model
			if (!wm.isWifiEnabled()) wm.setWifiEnabled(true);

			// try 10 times
			new Thread( new Runnable(){
				public void run() {
					// Maybe later it return the right value.
					for (int tryCount = 0; tryCount < 10; tryCount++) {
						final WifiInfo info = wm.getConnectionInfo();
						if (info != null && info.getMacAddress() != null) {
							mac = info.getMacAddress();
							break;
						}
						SystemClock.sleep(300);
					}
				}
			}).start();
		}
	}


	/**
	 * Called both from the handler and from the poster callbacks, so only the later of the two
	 * acts. On first launch startpage has already cleared the flag, so isFirst is false here. The
	 * status then stays 0 because no poster was requested, and the guide pager alone remains.
	 */
	private void doShowPostByStatus() {
		if (isSleepAfter) {
			if (isFirst()) {
				startpage();
			} else {
				if (getPostDataStatus == 1) {
					// Status 1 is set in the same onEventRunEnd branch that assigns postBean, so
					// it is non-null here.
					loadNetImage(iv_post, postBean.getADVERURL());
				} else if (getPostDataStatus == 2) {
					startpage();
				}
			}
		}
	}

	@Override
	public void getFailur(int code, HttpException error, String msg) {
		// Codes 1, 2 and 10010 all open LoginActivity and close this screen.
		super.getFailur(code, error, msg);
		switch (code) {
			case 1:
			case 10010:
				LoginActivity.launch(StartActivity.this);
				finish();
				break;
			case 2:
				LoginActivity.launch(StartActivity.this);
				finish();
				break;
		}
	}

	/**
	 * 判断程序跳转
	 */
	protected void startpage() {
		// For a returning user the three requests run side by side. The screen change comes from
		// the graduation reply (flag 4) or its error, and both open MainActivity.
		if (!isFirst()) {
			if (!ValidateUtil.isEmpty(userInfor)) {
				if (TeacherApplication.isNetworkAvailable()) {
					if (userInfor != null) {
						getModulePermission();
						getGraduationAndUrl();
						startFunctionService();
					} else {
						LoginActivity.launch(StartActivity.this);
						finish();
					}
				} else {
					LoginActivity.launch(StartActivity.this);
					finish();
				}
			} else {
				LoginActivity.launch(StartActivity.this);
				finish();
			}
		} else {
			// Navigates nowhere: it only flags the guide pager and stores false, so every later
			// start takes the branch above.
			isShowPage = true;
			PreferencesService.setSetting_Boo(StartActivity.this, KEY_ISFIRSTSTARTAPP, false);
		}
	}

	private void getGraduationAndUrl() {
		// The reply (flag 4) is stored per user and sets the whiteboard host before MainActivity
		// opens.
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserType", "1");
		map.put("UserID_ParentID", "" + userInfor.getFK_USERID());
		pushEvent(4, false, HttpURL.HTTP_GetGraduationAndUrl, map);
	}

	/** 获取模块权限 */
	private void getModulePermission() {
		// The reply (flag 1) is saved as-is under KEY_AUTHORITY_MANAGEMENT.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("UserID", String.valueOf(userInfor.getFK_USERID()));
		pushEvent(1, false, HttpURL.HTTP_GetAllFUNCTION, maps);
	}

	/** 登陆白板 */
	private void loginToWMService() {
		// Posts the account and the upper-case MD5 of the stored password as code 2. A null
		// userInfor throws here, inside getSuccess's try block, which then opens LoginActivity.
		Map<String, String> map = new HashMap<>();
		map.put("name",userInfor.getACCOUNT());
		map.put("pwd", MD5Utils.getMD5(userInfor.getPASSWROD()).toUpperCase());
		map.put("rememberme","0");
		map.put("type","1");
		httpPOST(2,"/index.php?r=dsapi/user/signin",new HashMap<String, String>(),map,false);
	}

	private void loadNetImage(final ImageView iv, String netUrl) {
		// Loads at screen size in RGB_565, two bytes per pixel instead of ARGB_8888's four, cached
		// in memory and on disk. Success shows the poster, fades it in over 500 ms and starts the
		// countdown; failure continues with startpage as if there were no poster.
		ImageSize mImageSize = new ImageSize(TeacherApplication.getScreenWidth(), TeacherApplication.getScreenHeight());
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().loadImage(netUrl, mImageSize, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				rl_post.setVisibility(View.VISIBLE);
				iv.setImageBitmap(loadedImage);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(500);
				iv.startAnimation(alphaAnimation);
				startPostCutDown();
				Log.i(tag, "onLoadingComplete加载广告图片成功 开始倒计时");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				startpage();
				Log.i(tag, "onLoadingFailed加载广告图片失败 直接走app的登录或者指引页流程");
			}
		});
	}

	private Timer myTimer;

	/** 开始倒计时 */
	private void startPostCutDown() {
		// Uses the poster's ADVERTIME when it is positive, otherwise the 3 s default. The first
		// tick fires immediately, then every 500 ms. With 3 s the handler sees 3, 2.5, …, 0 over
		// seven ticks and leaves after about 3 s.
		if (postBean != null) {
			if (postBean.getADVERTIME() > 0)
				post_show_time = postBean.getADVERTIME();
		}
		myTimer = new Timer();
		myTimer.schedule(new MyTimerTask(), 0, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_post:
				// The poster opens its detail page only while at least half a second remains and a
				// detail URL exists. The timer is cancelled first so no later tick calls startpage
				// after the hand-over.
				if (post_show_time >= 0.5f) {
					if (postBean != null) {
						if (!TextUtils.isEmpty(postBean.getADVERHTMLURL())) {
							if (myTimer != null) {
								myTimer.cancel();
								myTimer = null;
							}
							WebViewForPostDetailsActivity.launch(this, postBean,1);
							finish();
						}
					}
				}
				break;
			case R.id.tv_skip_post:
				// Disabled at once so repeated taps cannot call startpage twice. Skipping needs at
				// least one second left; otherwise the tap is ignored and the countdown finishes
				// on its own.
				tv_skip_post.setClickable(false);
				if (post_show_time >= 1f) {
					if (myTimer != null) {
						myTimer.cancel();
						myTimer = null;
					}
					startpage();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the screen is gone.
		if (myTimer != null) {
			myTimer.cancel();
		}
	}

	@Override
	public void onEventRunEnd(int flag, String result) {
		// Flag 2 records 1 only when the reply holds a start-page poster, otherwise 2, then lets
		// doShowPostByStatus decide. Flag 10010 sends users with a short password back to login,
		// otherwise it continues to the poster request.
		super.onEventRunEnd(flag, result);
		switch (flag) {
			case 1:
				PreferencesService.setSetting_Str(StartActivity.this, "KEY_AUTHORITY_MANAGEMENT", "" + result);
				break;
			case 2:
				StartPosterResponse res = (StartPosterResponse) ParseUtils.parseJson(result, StartPosterResponse.class);
				if (res == null || res.getResponse() == null || res.getResponse().getSTARTPAGE() == null) {
					getPostDataStatus = 2;
				} else {
					getPostDataStatus = 1;
					postBean = res.getResponse().getSTARTPAGE();
				}
				doShowPostByStatus();
				break;
			case 4:
				getGraduationAndUrlBack(result);
				break;
			case 10010:
				UserInfoBean response = gson.fromJson(result, UserInfoBean.class);
				// 强制修改密码状态(1:需要修改（paasword长度小于12位）,0:不需要)
				String updatePWD = response.response.updatePWD;
				if ("1".equals(updatePWD)) {
					SysUtil.showShortToast(this, "您的密码小于12位，请修改密码");
					LoginActivity.launch(StartActivity.this);
					finish();
					return;
				}
				getPostDatas();
				break;
		}
	}

	private void getGraduationAndUrlBack(String event) {
		// Saves the raw reply under a key that includes the user id and takes the whiteboard URL
		// from the first entry when it is non-empty. Every branch, including an unparsable or
		// empty reply, opens MainActivity.
		GraduationAndUrlResponse res = (GraduationAndUrlResponse) ParseUtils.parseJson(event, GraduationAndUrlResponse.class);
		if (res != null && res.getResponse() != null && res.getResponse().size() > 0 && userInfor != null) {
			PreferencesService.setSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + userInfor.getFK_USERID(), event);
			GraduationAndUrlBean bean = res.getResponse().get(0);
			if (!TextUtils.isEmpty(bean.getWMURL())) HttpWMUrl.IP = bean.getWMURL();
			// 是否开启白板模块(0:未开启，1:开启)
			if (bean.getWMOPENED() == 1) {
				MainActivity.launch(this, userInfor);
				finish();
			} else {
				MainActivity.launch(this, userInfor);
				finish();
			}
		} else {
			MainActivity.launch(this, userInfor);
			finish();
		}
	}

	@Override
	public void onExceptionEolor(int flag, String msg) {
		// isLogin runs first, so a 403 or the empty-token 499 opens LoginActivity before the flag
		// switch may act too. A poster error counts as no poster, and a graduation error still
		// opens MainActivity.
		super.onExceptionEolor(flag, msg);
		isLogin(flag, msg);
		switch (flag) {
			case 2:
				getPostDataStatus = 2;
				doShowPostByStatus();
				break;
			case 4:
				MainActivity.launch(this, userInfor);
				finish();
				break;
			case 10010:
				LoginActivity.launch(StartActivity.this);
				finish();
				break;
		}
	}

	// 拦截token 拦截器
	private void isLogin(int code, String msg) {
		if (403 == code) {
			LoginActivity.launch(StartActivity.this);
			finish();
		}
		// A 499 redirects only with this exact message; other 499 replies pass through.
		if ("token值为空！".equals(msg) && 499 == code) {
			LoginActivity.launch(StartActivity.this);
			finish();
		}
	}

	/**
	 * 是否首次启动 存在本地，判断是否存在
	 * 
	 * @return
	 */
	protected boolean isFirst() {
		// Defaults to true when the preference was never written, so a fresh install counts as
		// first launch until startpage stores false.
		boolean isfirst = PreferencesService.getSetting_Boo(this, KEY_ISFIRSTSTARTAPP, true);
		return isfirst;
	}

	/** 添加延时 */
	private Handler myHander = new Handler() {
		// Runs on the main thread, so ticks posted from the Timer thread touch views safely here.
		// Message 0 ends the splash delay; message 1 is one 500 ms countdown tick.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (isShowPage) {
						strat_vp.setVisibility(View.VISIBLE);
						frame_layout_logo_iv.setVisibility(View.GONE);
					} else {
						strat_vp.setVisibility(View.GONE);
						frame_layout_logo_iv.setVisibility(View.VISIBLE);
					}
					isSleepAfter = true;
					doShowPostByStatus();
					break;
				case 1:
					// Exact equality is reached only when the starting time is a multiple of 0.5,
					// as the default 3 is. The decrement after cancelling leaves -0.5, below both
					// thresholds in onClick, so neither tap handler acts afterwards.
					if (post_show_time == 0) {
						myTimer.cancel();
						myTimer = null;
						startpage();
					}
					post_show_time = post_show_time - 0.5f;
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Only posts a message, because TimerTask runs on the Timer's own thread.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			myHander.sendEmptyMessage(1);
		}
	}

	@Override
	public void onBackPressed() {
		// 重写此方法，不做响应
	}

	/**
	 * viewpager适配器
	 */
	private class StartPagerAdapter extends PagerAdapter implements View.OnClickListener {
		/**
		 * Views are built once per position and kept. destroyItem only hides them, and
		 * instantiateItem shows and reuses them, adding each to the container the first time only.
		 */
		private SparseArray<View> mMapPosToView = new SparseArray<View>();

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Three guide images; position 2 is the only clickable page.
			return 3;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = mMapPosToView.get(position);
			view.setVisibility(View.GONE);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mMapPosToView.get(position);
			if (null == v) {
				v = getView(position);
				mMapPosToView.put(position, v);
				if (v.getParent() == null) {
					container.addView(v);
				}
			}
			// Reset on every instantiation so only the last page reacts to taps.
			if (position == 2) {
				v.setOnClickListener(this);
			} else {
				v.setOnClickListener(null);
			}
			v.setVisibility(View.VISIBLE);
			return v;
		}

		protected View getView(int nPos) {
			// Positions outside 0–2 would get an image view with no picture set.
			ImageView imageView = (ImageView) LayoutInflater.from(StartActivity.this).inflate(R.layout.activity_start_image, null);
			if (nPos == 0) {
				imageView.setImageResource(R.drawable.strat_pager_neo);
			}
			if (nPos == 1) {
				imageView.setImageResource(R.drawable.strat_pager_two);
			}
			if (nPos == 2) {
				imageView.setImageResource(R.drawable.strat_pager_three);
			}
			return imageView;
		}

		@Override
		public void onClick(View v) {
			// Tapping the last guide page is how the first-run guide moves on to LoginActivity.
			LoginActivity.launch(StartActivity.this);
			finish();
		}
	}
}

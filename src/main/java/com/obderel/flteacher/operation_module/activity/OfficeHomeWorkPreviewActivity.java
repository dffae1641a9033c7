/*
 * Shows one homework resource above a two-page pager that lists the students who finished it and
 * those who did not. The resource comes from the SituationItemsBean passed in by launch, and its
 * resource type decides whether it is an Office document, audio, video or an image. onCreate reads
 * the bean, binds the views and wires the listeners; then setOfficeType picks the visible panel
 * and show fills it: documents load in the WebView through an office viewer URL, audio goes to
 * VoiceimagView, video to the GSY player and images to page_vp. The tab buttons and the ViewPager
 * stay in step through onPageSelected, which also slides iv_indicator. EventBus and the players
 * are released in onDestroy.
 */
package com.obderel.flteacher.operation_module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.operation_module.activity.frament.HomeWorkFinishStateListFragment;
import com.obderel.flteacher.operation_module.bean.SituationItemsBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.SystemUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.view.Listener.SampleListener;
import com.obderel.flteacher.view.StandardGSYVideoPlayer;
import com.obderel.flteacher.view.VoiceimagView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfficeHomeWorkPreviewActivity extends BaseFranmetActivity implements View.OnClickListener {

	/**
	 * The bean travels as an extra under the key "situationItemsBean", and getIntentData reads it
	 * back with getSerializableExtra under that same key, so the two keys must stay identical.
	 */
	public static void launch(Activity activity, SituationItemsBean situationItemsBean) {
		Intent intent = new Intent(activity, OfficeHomeWorkPreviewActivity.class);
		intent.putExtra("situationItemsBean", situationItemsBean);
		activity.startActivity(intent);
	}

	private LinearLayout ll_, h_ll, ll_file_progress, h_ll_v;

	/**
	 * Set by setOfficeType to 0 for document and guided-study types and to 2 for PPT; show only
	 * changes WebView viewport settings for 0 or 1, so with 2 the settings stay as they were.
	 */
	private int currentOfficeType;// 办公类型
	private SituationItemsBean situationItemsBean;

	private WebView webView;

	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_online_show;
	private Button but_finished, but_not_finish;

	private ViewPager vp_pager;
	private LinearLayout leave_ll_select_column;

	private StandardGSYVideoPlayer videoPlayer;
	private RelativeLayout video_background_rl;

	private ImageView page_vp;

	// 音频
	private VoiceimagView voice_image_vv;

	/**
	 * Holds the finished fragment at index 0 and the unfinished fragment at index 1; PagerAdapter
	 * serves them by index, and onPageSelected and the tab buttons rely on that order.
	 */
	private List<BaseFrament> listFragments = new ArrayList<BaseFrament>();

	private PagerAdapter pagerAdapter;
	private ImageView iv_indicator;
	/**
	 * Width in pixels of one tab, as returned by initIndocator; the indicator animates between 0
	 * and this value.
	 */
	private int offset;
	/**
	 * Base height of the media area; onCreate replaces it with one third of the screen height,
	 * e.g. 1920 pixels gives 640.
	 */
	private int heigth = 400;
	private ImageView cover_iv;

	/**
	 * Called for events the video player posts and hides the image view the event carries; it only
	 * receives events between registration at the end of onCreate and unregistration in onDestroy.
	 */
	@Subscribe
	public void onEventMainThread(StandardGSYVideoPlayer.VideoPlayerEvent event) {
		if (event != null) {
			event.getIv().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_home_work_preview);
		// Set before initViews, which sizes the player, its background, the audio view and the
		// image view from this value.
		heigth = TeacherApplication.getScreenHeight() / 3;
		getIntentData();
		// Order matters: initEvents looks up iv_indicator, which init then sizes; setOfficeType
		// inside init sets currentOfficeType before load calls show, which reads it.
		initViews();
		initEvents();
		init();
		load();
		EventBus.getDefault().register(this);
	}

	private void load() {
		boolean isWifi = SystemUtils.isWifi(this);
		show();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// If the intent is null or has no bean, execution falls through to a toast and
			// finish().
			situationItemsBean = (SituationItemsBean) intent.getSerializableExtra("situationItemsBean");
			if (situationItemsBean != null)
				return;
		}
		SysUtil.showShortToast(this, "初始化失败！");
		finish();
	}

	private void initViews() {
		ll_ = (LinearLayout) findViewById(R.id.notificationFileShow_ll_);
		h_ll = (LinearLayout) findViewById(R.id.h_ll);
		h_ll_v = (LinearLayout) findViewById(R.id.h_ll_v);

		ll_file_progress = (LinearLayout) findViewById(R.id.notificationFileShow_ll_file_progress);
		iv_icon = (ImageView) findViewById(R.id.notificationFileShow_iv_icon);
		tv_name = (TextView) findViewById(R.id.notificationFileShow_tv_name);
		tv_online_show = (TextView) findViewById(R.id.notificationFileShow_tv_online_show);
		webView = (WebView) findViewById(R.id.notificationFileShow_WebView);

		but_finished = (Button) findViewById(R.id.but_finished);
		but_not_finish = (Button) findViewById(R.id.but_not_finish);

		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		leave_ll_select_column = (LinearLayout) findViewById(R.id.leave_ll_select_column);

		videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_player);
		video_background_rl = (RelativeLayout) findViewById(R.id.video_background_rl);

		voice_image_vv = (VoiceimagView) findViewById(R.id.voice_image_vv);

		page_vp = (ImageView) findViewById(R.id.page_vp);

		// With heigth 640, the player and its background are 640 high, and the audio and image
		// views are 768 (1.2 times).
		videoPlayer.getLayoutParams().height = heigth;
		video_background_rl.getLayoutParams().height = heigth;
		voice_image_vv.getLayoutParams().height = (int) (heigth * 1.2);
		page_vp.getLayoutParams().height = (int) (heigth * 1.2);
		intiVdeo();
	}

	private void intiVdeo() {
		videoPlayer.setShrinkImageRes(R.drawable.btnshrinkagescreen);
		videoPlayer.setEnlargeImageRes(R.drawable.btnfullscreen);
		// Thumbnail shown before playback: a placeholder drawable cropped to fill the player area.
		cover_iv = new ImageView(this);
		cover_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cover_iv.setImageResource(R.drawable.bg_noimg);
		videoPlayer.setThumbImageView(cover_iv);

		videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

		videoPlayer.getBackButton().setVisibility(View.VISIBLE);
		videoPlayer.getCollectImageView().setVisibility(View.GONE);
		videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resolveFullBtn(videoPlayer);
			}
		});
		videoPlayer.getCollectImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// The player's own back button goes through onBackPressed, the same path as the system
		// back key.
		videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		videoPlayer.setRotateViewAuto(true);
		videoPlayer.setLockLand(true);
		// 设置播放tag，在一个列表播放器中，为了区分压哪个视频
		videoPlayer.setPlayTag("TAG");
		// 打开动画
		videoPlayer.setShowFullAnimation(true);
		videoPlayer.setStandardVideoAllCallBack(new SampleListener() {

			@Override
			public void onPrepared(String url, Object... objects) {
				super.onPrepared(url, objects);
				Debuger.printfLog("onPrepared");

				// Sound is switched on when playback is prepared inline; entering or leaving full
				// screen switches it on as well, so these callbacks only ever unmute.
				if (!videoPlayer.isIfCurrentIsFullscreen()) {
					GSYVideoManager.instance().setNeedMute(false);
				}
			}

			@Override
			public void onQuitFullscreen(String url, Object... objects) {
				super.onQuitFullscreen(url, objects);
				GSYVideoManager.instance().setNeedMute(false);
			}

			@Override
			public void onEnterFullscreen(String url, Object... objects) {
				super.onEnterFullscreen(url, objects);
				GSYVideoManager.instance().setNeedMute(false);
			}
		});
	}

	private void resolveFullBtn(StandardGSYVideoPlayer standardGSYVideoPlayer) {
		standardGSYVideoPlayer.startWindowFullscreen(this, false, true);
	}

	private void initEvents() {
		tv_online_show.setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		but_finished.setOnClickListener(this);
		but_not_finish.setOnClickListener(this);
		iv_indicator = (ImageView) findViewById(R.id.iv_indicator);
		// Page 0 selects the finished button and slides the indicator from offset back to 0; page
		// 1 selects the unfinished button and slides it from 0 to offset. For example, with offset
		// 540 the bar moves 540 pixels right for page 1. Other positions change nothing.
		vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					but_finished.setSelected(true);
					but_not_finish.setSelected(false);
					translateAnimation(offset, 0, 0, 0);
				} else if (position == 1) {
					but_not_finish.setSelected(true);
					but_finished.setSelected(false);
					translateAnimation(0, offset, 0, 0);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void init() {
		setOfficeType();
		// iv_indicator must already have been found in initEvents; with 2 tabs offset becomes half
		// the screen width.
		offset = initIndocator(iv_indicator, 2);
		tv_name.setText(situationItemsBean.getTitle());
		initViewPager();
		initWebView();
	}

	private void initViewPager() {
		HomeWorkFinishStateListFragment hf = new HomeWorkFinishStateListFragment();
		hf.setStudentData(situationItemsBean.getFinished());
		listFragments.add(hf);
		HomeWorkFinishStateListFragment hf2 = new HomeWorkFinishStateListFragment();
		hf2.setStudentData(situationItemsBean.getUnfinish());
		listFragments.add(hf2);

		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		vp_pager.setAdapter(pagerAdapter);

	}

	/**
	 * Sets the cursor view's width to the screen width divided by size, shifts its image matrix
	 * right by that same amount and returns the width; a 1080-pixel screen with size 2 gives 540.
	 */
	public int initIndocator(ImageView cursor, int size) {
		ViewGroup.LayoutParams ll;
		ll = cursor.getLayoutParams();
		int screenW = TeacherApplication.getScreenWidth() / size;
		ll.width = screenW;
		cursor.setLayoutParams(ll);
		Matrix matrix = new Matrix();
		matrix.postTranslate(screenW, 0);
		cursor.setImageMatrix(matrix);

		return screenW;
	}

	/**
	 * getItem hands back the fragments already built in initViewPager instead of creating new
	 * ones, and getCount follows the list size, which is 2 here.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listFragments.get(position);
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}

	}

	/**
	 * Chooses the visible panel from the resource type. Types 17, 18 and 30 show the document area
	 * h_ll; type 2 shows audio, 24 to 27 video and 37 an image, each inside h_ll_v. The title is
	 * set too. Any other type leaves visibility as the layout set it.
	 */
	private void setOfficeType() {
		switch (situationItemsBean.getResourceType()) {
		case 17:// 文档类型
		{
			setDefinedTitle("教案资源");
			currentOfficeType = 0;
			iv_icon.setImageResource(R.drawable.icon_word);
			videoPlayer.setVisibility(View.GONE);
			page_vp.setVisibility(View.GONE);
			voice_image_vv.setVisibility(View.GONE);
			h_ll.setVisibility(View.VISIBLE);
			h_ll_v.setVisibility(View.GONE);
		}
			break;
		case 18:// PPT
		{
			setDefinedTitle("课件资源");
			currentOfficeType = 2;
			iv_icon.setImageResource(R.drawable.icon_ppt);
			videoPlayer.setVisibility(View.GONE);
			page_vp.setVisibility(View.GONE);
			voice_image_vv.setVisibility(View.GONE);
			h_ll.setVisibility(View.VISIBLE);
			h_ll_v.setVisibility(View.GONE);
		}
			break;
		case 30:// 导学案类型
		{
			setDefinedTitle("导学案资源");
			currentOfficeType = 0;// 导学案 先加载文档
			iv_icon.setImageResource(R.drawable.icon_word);
			videoPlayer.setVisibility(View.GONE);
			voice_image_vv.setVisibility(View.GONE);
			page_vp.setVisibility(View.GONE);
			h_ll.setVisibility(View.VISIBLE);
			h_ll_v.setVisibility(View.GONE);
		}
			break;
		case 2: {
			if (situationItemsBean != null)
				setDefinedTitle("" + situationItemsBean.getTitle());
			// 加载音频
			h_ll.setVisibility(View.GONE);
			voice_image_vv.setVisibility(View.VISIBLE);
			videoPlayer.setVisibility(View.GONE);
			page_vp.setVisibility(View.GONE);
			h_ll_v.setVisibility(View.VISIBLE);
			h_ll_v.getLayoutParams().height = (int) (heigth * 1.2);
		}
			break;
		case 24:
		case 25:// 视频
		case 26:
		case 27: {
			if (situationItemsBean != null)
				setDefinedTitle("" + situationItemsBean.getTitle());
			video_background_rl.setVisibility(View.VISIBLE);
			h_ll.setVisibility(View.GONE);
			h_ll_v.setVisibility(View.VISIBLE);
			videoPlayer.setVisibility(View.VISIBLE);
			voice_image_vv.setVisibility(View.GONE);
			page_vp.setVisibility(View.GONE);
			// Video gets a shorter h_ll_v than audio and image, which use 1.2 times heigth; for
			// example, 640 gives 440 here and 768 there.
			h_ll_v.getLayoutParams().height = (heigth - 200);
		}
			break;
		case 37: {
			if (situationItemsBean != null)
				setDefinedTitle("" + situationItemsBean.getTitle());
			// 加载图片
			h_ll.setVisibility(View.GONE);
			h_ll_v.setVisibility(View.VISIBLE);
			voice_image_vv.setVisibility(View.GONE);
			videoPlayer.setVisibility(View.GONE);
			page_vp.setVisibility(View.VISIBLE);
			h_ll_v.getLayoutParams().height = (int) (heigth * 1.2);
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.notificationFileShow_tv_online_show:
			show();
			break;
		case R.id.but_finished: {
			if (!but_finished.isSelected())
				vp_pager.setCurrentItem(0);
		}
			break;
		case R.id.but_not_finish:

		{
			if (!but_not_finish.isSelected())
				vp_pager.setCurrentItem(1);
		}

		default:
			break;
		}
	}

	/**
	 * Slides the indicator horizontally over 200 ms. setFillAfter keeps it drawn at the end
	 * position, because the animation does not move the view itself.
	 */
	private void translateAnimation(int from, int to, int fromy, int toy) {
		TranslateAnimation animation = new TranslateAnimation(from, to, fromy, toy);
		animation.setFillAfter(true);
		animation.setDuration(200);
		iv_indicator.startAnimation(animation);
	}

	/**
	 * Fills the panel setOfficeType made visible. getUrl returns an Object: a String for
	 * documents, audio and video, and a List of image URLs for type 37, where only the first is
	 * shown. Unhandled types make h_ll INVISIBLE.
	 */
	private void show() {
		switch (situationItemsBean.getResourceType()) {
		case 17:// 文档类型
		case 18:// PPT
		case 30:// 导学案类型
		{
			ll_.setVisibility(View.GONE);
			ll_file_progress.setVisibility(View.VISIBLE);

			if (currentOfficeType == 0) {
				webView.getSettings().setUseWideViewPort(false);
				webView.getSettings().setLoadWithOverviewMode(false);
			} else if (currentOfficeType == 1) {
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
			}
			// The document URL is the office viewer base from getGetGraduationAndUrlData, then
			// "?src=" with the resource URL and fixed query parameters. Nothing loads when
			// ValidateUtil reports the resource URL empty.
			if (!ValidateUtil.isEmpty(situationItemsBean.getUrl())) {

				GraduationAndUrlBean andUrlBean = getGetGraduationAndUrlData();
				String url0 = andUrlBean.WM_KT_OFFICE_URL + "?src=";
				Object url1 = situationItemsBean.getUrl();
				String url2 = "&access_token=1&access_token_ttl=0&wdMobileHost=2";
				webView.loadUrl(url0 + url1 + url2);
			}
		}
			break;
		case 2: {
			voice_image_vv.setPath((String) (situationItemsBean.getUrl()));
		}
			break;
		case 24:
		case 25:// 视频
		case 26:
		case 27: {

			videoPlayer.setUp((String) situationItemsBean.getUrl(), true, null, situationItemsBean.getTitle());
			videoPlayer.getTitleTextView().setText(situationItemsBean.getTitle());
		}
			break;
		case 37: {
			// 加载图片
			List<String> imageList = (List<String>) situationItemsBean.getUrl();
			if (imageList != null && imageList.size() > 0) {
				AsyncLoadImage.displayNetImage(page_vp, imageList.get(0), 0);
			}
		}
			break;
		default:
			h_ll.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * GSYVideoManager is paused and resumed with the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		GSYVideoManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GSYVideoManager.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.getSettings().setJavaScriptEnabled(true);// 支持js
		webView.getSettings().setLoadsImagesAutomatically(true);// 设置自动加载图片
		webView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码设置
		webView.getSettings().setAppCacheEnabled(true);// 启用H5应用缓存

		// Links open in this same WebView: the client calls loadUrl and returns true. When a page
		// finishes, the progress panel hides and the WebView becomes visible.
		webView.setWebViewClient(new WebViewClient() {
			// 当你点击界面上的某些链接想让你打开另外一个网页时，并且覆盖当前的页面，则需要重写此方法
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("执行shouldOverrideUrlLoading-----------------");
				view.loadUrl(url);// 在当前的webView中跳转到新的url
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("进入onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("进入onPageFinished");
				ll_file_progress.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println("进入onProgressChanged");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters from EventBus first so no more events arrive, then releases every GSY player
		// and the audio view before the base teardown.
		EventBus.getDefault().unregister(this);
		GSYVideoPlayer.releaseAllVideos();
		voice_image_vv.release();
		super.onDestroy();
	}
}

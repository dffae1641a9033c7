/*
 * Shows a swipeable full-screen pager over a list of image URLs or local file paths taken from the
 * intent, starting at a given position, with an "n/total" page counter. Each page is a
 * TouchImageView. Network images are loaded through TeacherApplication and local files through
 * AsyncLoadImage. Tapping an image fades the title bar in or out. The Save button stores the page
 * the adapter last recorded as primary into the album.
 */
package com.obderel.flteacher.activity;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.FileUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.view.TouchImageView;

import java.io.IOException;
import java.util.List;

/**
 * 
 * 查看大图（网络图片或本地图片）
 */
public class LookBigPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	//标题
	private TextView title_centre_tv;
	//保存按钮
	private Button btn_function;
	// 装载图片URL
	private List<String> listPhotos;
	// 当前显示页
	private int firstPage;
	//适配器
	private LookBigPictureAdapter mAdapter;
	// 当前显示页码
	private TextView tvTipNum;

	private ViewPager viewPager;

	// 是否为网络图片
	private boolean isNetPicture;
	// 标题栏
	private View rlTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_big_picture);
		getIntentData();
		initViews();
		initEvents();
		init();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			// init reads the size of this list, so the caller has to supply it under
			// "photoListKey".
			listPhotos = (List<String>) intent.getSerializableExtra("photoListKey");
			firstPage = intent.getIntExtra("position", 0);
			// Defaults to true, so entries are treated as URLs unless the caller says otherwise.
			isNetPicture = intent.getBooleanExtra("isNetPicture", true);
		}
	}

	private void initViews() {
		tvTipNum = (TextView) findViewById(R.id.tv_tip_num);
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		btn_function = (Button) findViewById(R.id.btn_function);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		findViewById(R.id.back_tv).setOnClickListener(this);
		rlTitleBar = findViewById(R.id.title_bar);
	}

	private void initEvents() {
		viewPager.setOnPageChangeListener(this);
		btn_function.setOnClickListener(this);
	}

	private void init() {
		title_centre_tv.setText("查看大图");
		//显示保存按钮
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("保存");
		mAdapter = new LookBigPictureAdapter(listPhotos);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(firstPage);
		// The counter is 1-based: position 0 of a list of 5 shows "1/5".
		tvTipNum.setText(firstPage + 1 + "/" + listPhotos.size());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		tvTipNum.setText(arg0 + 1 + "/" + listPhotos.size());
	}

	// 弹出动画
	private void startAlmation(float start, float end) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
		alphaAnimation.setDuration(300);
		// setFillAfter keeps the final alpha after the animation ends, and the caller also sets
		// the matching visibility.
		alphaAnimation.setFillAfter(true);
		rlTitleBar.startAnimation(alphaAnimation);
	}

	private class LookBigPictureAdapter extends PagerAdapter implements View.OnClickListener {
		private List<String> listPhotos;
		//当前显示视图
		private TouchImageView mCurrentView;

		public LookBigPictureAdapter(List<String> listPhotos) {
			super();
			this.listPhotos = listPhotos;
		}

		@Override
		public int getCount() {
			return listPhotos.size();
		}

		/**
		 * 用于获取图片的旋转角度
		 * @param filepath
		 * @return
		 */
		private int getBitmapDegree(String filepath) {
			// Maps the EXIF orientation to 90, 180 or 270; any other orientation, or a read
			// failure, gives 0.
			int degree = 0;
			try {
				// 从指定路径下读取图片，并获取其EXIF信息
				ExifInterface exifInterface = new ExifInterface(filepath);
				// 获取图片的旋转信息
				int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return degree;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(container.getContext());
			img.setOnClickListener(this);
			if (isNetPicture) {// 网络图片
				// Asks for images decoded at half the screen width and height, with bg_noimg as
				// the fallback.
				TeacherApplication.setBitmapUseAnimation(img, listPhotos.get(position),
						TeacherApplication.getScreenWidth() / 2, TeacherApplication.getScreenHeight() / 2, R.drawable.bg_noimg);
			} else {// 本地图片
				// The rotation angle is computed only for this log line; the image itself is
				// loaded without rotating.
				Log.i("ttt", "path="+listPhotos.get(position)+"   Degree="+getBitmapDegree(listPhotos.get(position)));
				AsyncLoadImage.loadLocalImage(img, listPhotos.get(position), TeacherApplication.getScreenWidth() / 2,
						TeacherApplication.getScreenHeight() / 2, R.drawable.bg_noimg);
			}
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The pager calls this with the current page's view; savePic reads it through
			// getPrimaryItem.
			mCurrentView = (TouchImageView) object;
		}
		
		//获取当前显示视图
		public TouchImageView getPrimaryItem(){
			return mCurrentView;
		}

		@Override
		public void onClick(View arg0) {
			// Toggles between INVISIBLE and VISIBLE; any other visibility state leaves the bar
			// unchanged.
			if (rlTitleBar.getVisibility() == View.INVISIBLE) {
				startAlmation(0, 1);
				rlTitleBar.setVisibility(View.VISIBLE);
			} else if (rlTitleBar.getVisibility() == View.VISIBLE) {
				startAlmation(1, 0);
				rlTitleBar.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.btn_function://保存
			savePic();
			break;
		default:
			break;
		}
	}
	
	//保存图片
	private void savePic(){
		TouchImageView primaryItem = mAdapter.getPrimaryItem();
		// The file name is the current time in milliseconds, and the returned flag chooses which
		// toast is shown.
		boolean boo = FileUtils.saveImageToAlbum(this, primaryItem, "DCIM", System.currentTimeMillis()+"");
		if(boo){
			SysUtil.showShortToast(this, "保存成功！");
		}else{
			SysUtil.showShortToast(this, "保存失败！");
		}
	}

}

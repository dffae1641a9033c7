/*
 * Hosts two pages in a CustomViewPager: recent conversations at index 0 and the user's groups at
 * index 1. The tab buttons and page swipes both lead to setButtonColor and translateAnimation,
 * which recolour the tabs and slide a cursor image. The cursor is half the screen width, and the
 * offset it moves by is computed once in setProgressWidth. Two further buttons open group creation
 * and the scanning screen.
 */
package com.obderel.flteacher.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.GetRCodeForLoginActivity;
import com.obderel.flteacher.utils.adapter.FragmentAdapter;
import com.obderel.flteacher.view.CustomViewPager;

/**
 * 班级群组页面，Fragment有最近联系人和我的群组;该页面有加人和扫一扫的功能
 */
public class ClassGroupActivity extends BaseFranmetActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private Button my_group_bt;
	private Button recent_contacts_bt;
	public CustomViewPager management_vp;
	private ImageView cursor_iv;
	/**
	 * Half the screen width in pixels, set in setProgressWidth. It is the cursor's width and its x
	 * position under the second tab; at 1080 px it is 540.
	 */
	private int offset;// 屏幕滚动的偏移量

	private FragmentAdapter adapter;
	private ConversationFragment recentContactsFragment;
	private MyGroupFragment yGroupFragment;

	private LoginPresenter loginPresenter;
	private long messageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_group);
		inti();
	}

	private void inti() {
		// 最近联系人会话
		recent_contacts_bt = (Button) findViewById(R.id.recent_contacts_bt);
		my_group_bt = (Button) findViewById(R.id.my_group_bt);
		cursor_iv = (ImageView) findViewById(R.id.cursor_iv);

		management_vp = (CustomViewPager) findViewById(R.id.management_vp);
		management_vp.setCanNotScrollItems(new int[] { 0 });
		adapter = new FragmentAdapter(getSupportFragmentManager());// 新建Fragment适配器

		// 设置监听
		recent_contacts_bt.setOnClickListener(this);
		my_group_bt.setOnClickListener(this);

		// 初始化ViewPager
		management_vp.setAdapter(adapter);
		// 最近联系人跟我的群组是两个fragment，注册进我们的fragment
		recentContactsFragment = new ConversationFragment();
		yGroupFragment = new MyGroupFragment();

		// The add order fixes the page indexes used by onClick and onPageSelected: conversations
		// are 0 and groups are 1.
		adapter.addFragment(recentContactsFragment);
		adapter.addFragment(yGroupFragment);
		setProgressWidth();// 设置游标滚动条的长度

		management_vp.setOnPageChangeListener(this);

		findViewById(R.id.home_add_btn).setOnClickListener(this);
		findViewById(R.id.title_scanning_iv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_add_btn:
				// 创建群组
				CrateGroupActivity.launch(this);
				break;
			case R.id.title_scanning_iv:
				openActivity(GetRCodeForLoginActivity.class);
				break;
			case R.id.recent_contacts_bt:
				// The guard skips the colour change and animation when the tab is already shown.
				// The animation starts at offset because the cursor rests under the second tab.
				if (management_vp.getCurrentItem() != 0) {
					setButtonColor(my_group_bt, recent_contacts_bt);
					translateAnimation(offset, 0, 0, 0);
					management_vp.setCurrentItem(0);
				}
				break;
			case R.id.my_group_bt:
				if (1 != management_vp.getCurrentItem()) {
					setButtonColor(recent_contacts_bt, my_group_bt);
					translateAnimation(0, offset, 0, 0);
					management_vp.setCurrentItem(1);
				}
				break;
			case R.id.btn_function:
				// 加号
				CrateGroupActivity.launch(this);
				break;

			default:
				break;
		}

	}

	/**
	 * 设置游标的宽度
	 */
	private void setProgressWidth() {
		// 设置滚动条的长度为屏幕宽度的一半
		ViewGroup.LayoutParams layoutParams = cursor_iv.getLayoutParams();
		// Must run before any tab switch, since the animations read offset; while offset is still
		// 0 the cursor would not move.
		offset = getWindowManager().getDefaultDisplay().getWidth() / 2;
		layoutParams.width = offset;
		cursor_iv.setLayoutParams(layoutParams);// 重新设置相关属性
												// 让修改生效；初始化图片的偏移位置

		Matrix matrix = new Matrix();
		// Shifts the drawn image content by offset inside the view.
		matrix.postTranslate(offset, 0);
		cursor_iv.setImageMatrix(matrix);// 初始化图片的偏移位置
	}

	/**
	 * 设置游标滚动
	 * 
	 * @param fromX
	 *            开始坐标X轴
	 * @param toX
	 *            结束坐标X轴
	 * @param fromY
	 *            开始坐标Y轴
	 * @param toY
	 *            结束坐标Y轴
	 */
	private void translateAnimation(int fromX, int toX, int fromY, int toY) {
		Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);// 设置滚动动画
		// TranslateAnimation does not move the view's layout position; fill-after keeps the cursor
		// drawn at its end point. For this reason each new animation starts from 0 or offset,
		// where the last one ended.
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor_iv.startAnimation(animation);
	}

	/**
	 * 设置按钮文字颜色
	 * 
	 * @param hei_grayn
	 * @param cyan
	 */
	private void setButtonColor(Button hei_grayn, Button cyan) {
		hei_grayn.setTextColor(getResources().getColor(R.color.text_hei_grayn));
		cyan.setTextColor(getResources().getColor(R.color.text_cyan_tv));
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ClassGroupActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		if (index == 0) {
			setButtonColor(my_group_bt, recent_contacts_bt);
			translateAnimation(offset, 0, 0, 0);
		} else {
			setButtonColor(recent_contacts_bt, my_group_bt);
			translateAnimation(0, offset, 0, 0);
		}
	}

}

/*
 * Hosts the message screen's two pages in a CustomViewPager, with two tab buttons and a sliding
 * cursor image under them. inti builds the pager with the conversation and group fragments, sizes
 * the cursor through setProgressWidth, and wires up clicks and page changes. A tab tap only
 * changes the pager's current item; onPageSelected then recolours the tabs and slides the cursor,
 * so every way of changing page takes the same route. The add and scan buttons open the
 * group-creation and scan screens.
 */
package com.obderel.flteacher.jgim.activity;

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
import com.obderel.flteacher.im.activity.CrateGroupActivity;
import com.obderel.flteacher.jgim.fragment.IMConversationFragment;
import com.obderel.flteacher.jgim.fragment.IMMyGroupFragment;
import com.obderel.flteacher.utils.adapter.FragmentAdapter;
import com.obderel.flteacher.view.CustomViewPager;

/**
 * 消息页（主页的聊天标签）：第 0 页是最近会话，第 1 页是我的群组；可以建群和扫一扫。
 */
public class IMMainActivity extends BaseFranmetActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private Button my_group_bt;
	private Button recent_contacts_bt;
	/**
	 * IMOnTouchListener turns a left swipe on the conversation list into page 1.
	 */
	public CustomViewPager management_vp;
	private ImageView cursor_iv;
	private int offset;// 游标的宽度，也是两个标签之间的距离

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_group);
		inti();
	}

	private void inti() {
		recent_contacts_bt = (Button) findViewById(R.id.recent_contacts_bt);
		my_group_bt = (Button) findViewById(R.id.my_group_bt);
		cursor_iv = (ImageView) findViewById(R.id.cursor_iv);
		management_vp = (CustomViewPager) findViewById(R.id.management_vp);
		// Page 0 does not follow a finger swipe, so the rows' swipe-to-delete keeps working there.
		management_vp.setCanNotScrollItems(new int[] { 0 });
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		management_vp.setAdapter(adapter);
		// The order of addFragment sets the page indexes: the conversation fragment is page 0 and
		// the group fragment page 1, matching the tab buttons and onPageSelected.
		adapter.addFragment(new IMConversationFragment());
		adapter.addFragment(new IMMyGroupFragment());
		// Runs before page changes are listened for, so offset is already set when onPageSelected
		// first animates.
		setProgressWidth();
		management_vp.setOnPageChangeListener(this);
		recent_contacts_bt.setOnClickListener(this);
		my_group_bt.setOnClickListener(this);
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
				management_vp.setCurrentItem(0);
				break;
			case R.id.my_group_bt:
				management_vp.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

	/**
	 * 游标的宽度为屏幕的一半
	 */
	private void setProgressWidth() {
		ViewGroup.LayoutParams layoutParams = cursor_iv.getLayoutParams();
		// Half the display width, e.g. 1080 px gives an offset of 540, which is both the cursor's
		// width and its travel between the tabs.
		offset = getWindowManager().getDefaultDisplay().getWidth() / 2;
		layoutParams.width = offset;
		cursor_iv.setLayoutParams(layoutParams);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor_iv.setImageMatrix(matrix);
	}

	private void translateAnimation(int fromX, int toX) {
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		// A view animation does not move the view itself, so setFillAfter keeps the cursor drawn
		// at the animation's end position.
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor_iv.startAnimation(animation);
	}

	/**
	 * The first button gets the inactive grey colour and the second the active cyan one.
	 */
	private void setButtonColor(Button hei_grayn, Button cyan) {
		hei_grayn.setTextColor(getResources().getColor(R.color.text_hei_grayn));
		cyan.setTextColor(getResources().getColor(R.color.text_cyan_tv));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Tab colours and cursor follow the page, whether it changed by a tap, a swipe or
	 * IMOnTouchListener.
	 */
	@Override
	public void onPageSelected(int index) {
		// Page 0 slides the cursor from offset back to 0, and any other page slides it from 0 to
		// offset; with two pages, only index 1 reaches the else branch.
		if (index == 0) {
			setButtonColor(my_group_bt, recent_contacts_bt);
			translateAnimation(offset, 0);
		} else {
			setButtonColor(recent_contacts_bt, my_group_bt);
			translateAnimation(0, offset);
		}
	}
}

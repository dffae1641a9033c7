package com.obderel.flteacher.study.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.study.activity.Franmet.HistoryTecordFrament;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.study.bean.GragedClassBeanResponse;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.adapter.FragmentAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.CustomViewPager;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业管理
 */
public class WorkManagementFranmetActivity extends BaseFranmetActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener{

	private TextView title_centre_tv;
	private ImageView cursor_iv;
	private Button lately_publish_bt;
	private Button history_record_bt;
	/**
	 * Two pages: page 0 is recent publications and page 1 is the history record; the tab buttons
	 * and the cursor follow that order.
	 */
	public CustomViewPager management_vp;
	private FragmentAdapter adapter;
	private int offset;
	private com.obderel.flteacher.study.activity.Franmet.LatelyPublishFrament latelyPublishFrament;
	private HistoryTecordFrament historyTecordFrament;
	private List<GragedClassBean> bean = new ArrayList<GragedClassBean>();
	private GragedClassBean classBean;
	private RelativeLayout title_rl;
	private GragedClassBeanResponse response;
	private Button btn_function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_management_franmet);
		inti();
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		// Request code 1 loads the teacher's classes; the reply is handled in onEventRunEnd case
		// 1.
		pushEvent(1, true, HttpURL.HTTP_TeacherClassSubject, map);
		cancelNotification(4);
	}

	private void inti() {
		TextView text_back = (TextView) findViewById(R.id.back_tv); // 返回键
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv); // 头部中间按钮
		btn_function = (Button) findViewById(R.id.btn_function);
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		// When isHaveWMPermission(0) is true the publish button is hidden; otherwise it is shown
		// as "发布".
		if (isHaveWMPermission(0)) {
			btn_function.setVisibility(View.GONE);
		} else {
			btn_function.setVisibility(View.VISIBLE);
			btn_function.setText("发布");
		}
		Button btn_popwindow = (Button) findViewById(R.id.btn_popwindow);
		btn_popwindow.setVisibility(View.VISIBLE);
		lately_publish_bt = (Button) findViewById(R.id.lately_publish_bt); // 最近发布
		history_record_bt = (Button) findViewById(R.id.history_record_bt); // 历史记录
		cursor_iv = (ImageView) findViewById(R.id.cursor_iv); // 移动的图片
		management_vp = (CustomViewPager) findViewById(R.id.management_vp); // 装fragment的
		management_vp.setCanNotScrollItems(new int[] { 0 });
		adapter = new FragmentAdapter(getSupportFragmentManager());
		management_vp.setAdapter(adapter); // 适配器
		// Must run before the pages are used, since it sets offset, which every cursor animation
		// reads.
		setProgressWidth();
		latelyPublishFrament = new com.obderel.flteacher.study.activity.Franmet.LatelyPublishFrament();
		historyTecordFrament = new HistoryTecordFrament();
		adapter.addFragment(latelyPublishFrament);
		adapter.addFragment(historyTecordFrament); // 添加fragment
		management_vp.setOnPageChangeListener(this); // viewpage滑动监听

		lately_publish_bt.setOnClickListener(this); // 点击监听
		history_record_bt.setOnClickListener(this);
		text_back.setOnClickListener(this);
		title_rl.setOnClickListener(this);
		btn_function.setOnClickListener(this);

		title_centre_tv.setTextSize(16); // 重新对头部中间按钮进行设置
		View circleBg = new View(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ScreanUtils.dip2px(this, 160), ScreanUtils.dip2px(this, 30));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		circleBg.setLayoutParams(layoutParams);
		circleBg.setBackgroundResource(R.drawable.shape_blue_bg_for_evaliate_student_title_bar_theme);
		// Inserted at index 0 so the rounded background is drawn behind the existing title views.
		title_rl.addView(circleBg, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			onBackPressed();
			break;
		case R.id.lately_publish_bt: // 最近发布点击事件--viewpage为第一个
			setButtonColor(history_record_bt, lately_publish_bt);
			if (management_vp.getCurrentItem() == 1) {
				translateAnimation(offset, 0, 0, 0);
			}
			management_vp.setCurrentItem(0);
			break;
		case R.id.history_record_bt: // 历史记录---viewpage为第二个
			setButtonColor(lately_publish_bt, history_record_bt);
			if (management_vp.getCurrentItem() == 0) {
				translateAnimation(offset, 0, 0, 0);
			}
			management_vp.setCurrentItem(1);
			break;
		case R.id.title_rl:
			final ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.builder();
			// The class sheet cannot be dismissed by tapping outside it or by the back key.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// Lists one item per deduplicated class, in the same order as bean.
			for (final GragedClassBean info : bean) {
				dialog.addSheetItem(info.getGRADENAME() + info.getCLASSNAME(),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// The code treats which as 1-based, so item 1 maps to bean[0].
								GragedClassBean classs = bean.get((which - 1));
								classBean = classs;
								latelyPublishFrament.setGradClassVule(classs);
								historyTecordFrament.setGradClassVule(classs);
								title_centre_tv.setText(classBean.getGRADENAME()
										+ classBean.getCLASSNAME());
							}
						});
			}
			dialog.show();
			break;
		case R.id.btn_function:
			// Publishing is possible only after the class list has arrived; earlier taps do
			// nothing.
			if(response != null){
				PublishManagementActivityt.launch(WorkManagementFranmetActivity.this, response.getResponse());
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
	}
	
	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
		case 1:
			response = gson.fromJson(event,
					GragedClassBeanResponse.class);
			if (response != null && response.getResponse() != null
					&& response.getResponse().size() > 0) {
				// 按班级ID去重，并跳过未加入班级的记录
				Map<Integer, GragedClassBean> clearMap = new HashMap<Integer, GragedClassBean>();
				for (GragedClassBean gragedClassBean : response.getResponse()) {
					// A class ID of 0 or less is skipped, and only the first record for each class
					// ID is kept.
					if (!clearMap.containsKey(gragedClassBean.getFK_CLASSID()) && gragedClassBean.getFK_CLASSID() > 0) {
						clearMap.put(gragedClassBean.getFK_CLASSID(),
								gragedClassBean);
						bean.add(gragedClassBean);
					}
				}

				if (bean != null && bean.size() > 0) {
					// The first class is selected by default and passed to both fragments so they
					// load the same class.
					classBean = bean.get(0);
					latelyPublishFrament.setGradClassVule(classBean);
					historyTecordFrament.setGradClassVule(classBean);
					title_centre_tv.setText(classBean.getGRADENAME()
							+ classBean.getCLASSNAME());
				}
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * 改变头部按钮颜色
	 */
	private void setButtonColor(Button hei_grayn, Button cyan) {
		hei_grayn.setTextColor(getResources().getColor(R.color.text_hei_grayn));
		cyan.setTextColor(getResources().getColor(R.color.text_cyan_tv));
	}

	// 设置游标宽度为屏幕一半
	private void setProgressWidth() {
		ViewGroup.LayoutParams layoutParams = cursor_iv
				.getLayoutParams();
		// The cursor spans half the screen, e.g. a 1080 px wide display gives offset 540, which is
		// also the distance the cursor moves between tabs.
		offset = getWindowManager().getDefaultDisplay().getWidth() / 2;
		layoutParams.width = offset;
		cursor_iv.setLayoutParams(layoutParams);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor_iv.setImageMatrix(matrix);
	}

	/**
	 * 滑动动画
	 */
	private void translateAnimation(int fromXDelta, int toXDelta,
			int fromYDelta, int toYDelta) {
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		// Keeps the cursor at its end position after the animation instead of snapping back.
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor_iv.startAnimation(animation);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			setButtonColor(history_record_bt, lately_publish_bt);
			// Page 0 moves the cursor from offset back to 0; page 1 moves it from 0 to offset.
			translateAnimation(offset, 0, 0, 0);
		} else {
			setButtonColor(lately_publish_bt, history_record_bt);
			translateAnimation(0, offset, 0, 0);
		}

	}
	
	public static void launch(Activity activity){
		Intent intent=new Intent(activity, WorkManagementFranmetActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only result 1653 for request 1654 refreshes the recent-publications page; other results
		// leave it unchanged.
		case 1654:
			if(resultCode == 1653){
				latelyPublishFrament.refreshData();
			}
			break;

		default:
			break;
		}
	}

}

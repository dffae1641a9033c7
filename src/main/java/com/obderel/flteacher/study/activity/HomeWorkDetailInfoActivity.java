/*
 * Shows one homework's details to a teacher. onCreate reads homeWorkId from the intent, sets up
 * the views and the image grid, then getNetDatas sends a content request (event 0) and a read
 * report (event 3) through BaseActivity.pushEvent. Replies come back through onEventRunEnd and
 * onExceptionEolor keyed by that event number, and only event 0 is handled: it switches between
 * the content layout and the no-data layout. initViewDatas sorts media by type into the grid's
 * image list, an audio URL for the seek bar and a video URL, and the read and unread counters open
 * ParentLookHomeWorkStatusActivity. The seek bar is stopped in onPause and released in onDestroy.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.adapter.HomeWorkDetailsImagesAdapter;
import com.obderel.flteacher.study.bean.HomeWorkBean;
import com.obderel.flteacher.study.bean.NewHomeWorkDetailsBean;
import com.obderel.flteacher.study.response.HomeWorkResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.PlayerSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWorkDetailInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private HomeWorkDetailsImagesAdapter adapterImages;

	private TextView tv_looked_tip, tv_unlook_numder, tv_content;
	private GridViewEx gv_images;

	private CircularImage iv_subject_icon;

	private TextView tv_subject_name, tv_time;

	private PlayerSeekBar player_seek_bar;
	private LinearLayout ll_home_work_content;
	private RelativeLayout rl_default_no_data;
	/**
	 * Backing list shared by reference with adapterImages, so appending to it and calling
	 * notifyDataSetChanged refreshes the grid; only media of type 0 go here, and onItemClick reads
	 * the same list to build the viewer URLs.
	 */
	private List<HomeWorkBean.Media> listImages = new ArrayList<HomeWorkBean.Media>();
	private NewHomeWorkDetailsBean.Static statis;

	private TextView tv_delay_time;

	private LinearLayout ll_status;
	/**
	 * Filled from media of type 1 and type 2 respectively; only audioUrl drives a view on this
	 * screen.
	 */
	private String audioUrl, vidoUrl;
	private HomeWorkBean homeWorkBean;

	/**
	 * Defaults to 0 when the intent lacks the extra, and that 0 is then sent unchanged as the
	 * HomeworkID.
	 */
	private int homeWorkId;
	private TeacherBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_details);
		getIntentData();
		initViews();
		initEvents();
		// init must follow initViews because initGridView attaches the adapter to gv_images;
		// getNetDatas comes last so userInfo is already loaded when uploadLookedMessage checks it.
		init();
		getNetDatas();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			homeWorkId = intent.getIntExtra("homeWorkId", 0);
		}
	}

	private void initViews() {
		ll_home_work_content = (LinearLayout) findViewById(R.id.ll_home_work_content);
		rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
		iv_subject_icon = (CircularImage) findViewById(R.id.iv_subject_icon);
		tv_subject_name = (TextView) findViewById(R.id.tv_subject_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_unlook_numder = (TextView) findViewById(R.id.tv_unlook_numder);
		tv_looked_tip = (TextView) findViewById(R.id.tv_looked_tip);
		tv_content = (TextView) findViewById(R.id.tv_content);
		player_seek_bar = (PlayerSeekBar) findViewById(R.id.player_seek_bar);
		gv_images = (GridViewEx) findViewById(R.id.gv_images);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		tv_delay_time = (TextView) findViewById(R.id.tv_delay_time);
	}

	private void initEvents() {
		findViewById(R.id.but_reload).setOnClickListener(this);
		findViewById(R.id.ll_unlook).setOnClickListener(this);
		findViewById(R.id.ll_looked).setOnClickListener(this);
		gv_images.setOnItemClickListener(this);
	}

	private void init() {
		userInfo = getUsetIfor();
		setDefinedTitle("作业");
		setBackListener();
		initGridView();
	}

	private void initGridView() {
		gv_images.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapterImages = new HomeWorkDetailsImagesAdapter(this, listImages,
				R.layout.item_home_work__details_image);
		gv_images.setAdapter(adapterImages);
	}

	private void getNetDatas() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("HomeworkID", "" + homeWorkId);
		// Request code 0 routes the reply to onGetHomeWorkBack through onEventRunEnd, while the
		// read report below uses 3, which onEventRunEnd ignores.
		pushEvent(0, HttpURL.HTTP_GetContentByHomeworkIDWithTeacher, map);
		uploadLookedMessage(homeWorkId);
	}

	/**
	 * Reports to the server that the teacher has read this homework.
	 */
	private void uploadLookedMessage(int homeworkId) {

		// Without a logged-in teacher no report is sent; the reload button calls getNetDatas, so
		// the report is sent again on each reload.
		if (userInfo != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userInfo.getFK_USERID() + "");
			map.put("UserType", "1");
			map.put("AppCode", "0");
			map.put("ID", homeworkId + "");
			pushEvent(3, false, HttpURL.HTTP_IsReadReport, map);
		}
	}

	@Override
	public void onEventRunEnd(int what, String event) {
		super.onEventRunEnd(what, event);
		switch (what) {
		case 0:
			onGetHomeWorkBack(event);
			break;

		default:
			break;
		}
	}

	private void onGetHomeWorkBack(String data) {
		HomeWorkResponse res = (HomeWorkResponse) ParseUtils.parseJson(data,
				HomeWorkResponse.class);
		// A parse failure and a reply without a response body both end in the no-data layout.
		if (res != null && res.getResponse() != null) {
			rl_default_no_data.setVisibility(View.GONE);
			ll_home_work_content.setVisibility(View.VISIBLE);
			homeWorkBean = res.getResponse();
			initViewDatas(res.getResponse());
		} else {
			if (res != null) {
				if (!TextUtils.isEmpty(res.getMsg())) {
				}
			}
			rl_default_no_data.setVisibility(View.VISIBLE);
			ll_home_work_content.setVisibility(View.GONE);
		}
	}

	private void initViewDatas(HomeWorkBean bean) {
		MediaUtils.displayImageHeadicon(this, iv_subject_icon,
				bean.getSUBJECTID() + "", bean.getSUBJECTNAME(), "123");
		tv_subject_name.setText(bean.getSUBJECTNAME());
		tv_time.setText("要求完成时间："
				+ TimeUtil.getSimpleDateFormat(bean.getLATEFINISHTIME())
				+ " 完成");
		tv_content.setText(bean.getHOMEWORKCONTENT());
		tv_delay_time.setText(TimeUtil.getSimpleDateFormat(bean
				.getPUBLISHTIME()) + "发布");
		// Example: media types [0, 1, 0] put two images in the grid and show the seek bar playing
		// the type-1 URL; if several type-1 entries arrive, the last one wins.
		if (bean.getMEDIA() != null) {
			if (bean.getMEDIA().size() > 0) {
				for (int i = 0; i < bean.getMEDIA().size(); i++) {
					HomeWorkBean.Media media = bean.getMEDIA().get(i);
					if (media.getMEDIATYPE() == 0) {
						listImages.add(media);
					} else if (media.getMEDIATYPE() == 1) {
						audioUrl = media.getMEDIAURL();
					} else if (media.getMEDIATYPE() == 2) {
						vidoUrl = media.getMEDIAURL();
					}
				}
				// An empty image list hides the grid instead of showing an empty adapter.
				if (listImages.size() > 0) {
					adapterImages.notifyDataSetChanged();
				} else {
					gv_images.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(audioUrl)) {
					player_seek_bar.setVisibility(View.VISIBLE);
					player_seek_bar.setPath(audioUrl);
				} else {
					player_seek_bar.setVisibility(View.GONE);
				}
			} else {
				player_seek_bar.setVisibility(View.GONE);
				gv_images.setVisibility(View.GONE);
			}
		} else {
			player_seek_bar.setVisibility(View.GONE);
			gv_images.setVisibility(View.GONE);
		}
		// The counters show the sizes of the NOTREAD and ISREAD lists; a null list leaves the
		// layout's default text in place.
		if (bean.getNOTREAD() != null) {
			tv_unlook_numder.setText(bean.getNOTREAD().size() + "");
		}
		if (bean.getISREAD() != null) {
			tv_looked_tip.setText(bean.getISREAD().size() + "");
		}
	}

	public static void launch(Context context, int homeWorkId) {
		Intent intent = new Intent(context, HomeWorkDetailInfoActivity.class);
		intent.putExtra("homeWorkId", homeWorkId);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 未查看
		case R.id.ll_unlook:
			// Opens the status list only when it has at least one entry, so a tap before the data
			// arrives or on a zero count does nothing; the unread tap passes 1 and the read tap
			// passes 2.
			if (homeWorkBean != null && homeWorkBean.getNOTREAD() != null
					&& homeWorkBean.getNOTREAD().size() > 0) {
				ParentLookHomeWorkStatusActivity.launch(this, 1, homeWorkBean);
			}
			break;
		// 已经查看
		case R.id.ll_looked:
			if (homeWorkBean != null && homeWorkBean.getISREAD() != null
					&& homeWorkBean.getISREAD().size() > 0) {
				ParentLookHomeWorkStatusActivity.launch(this, 2, homeWorkBean);
			}
			break;
		case R.id.but_reload:
			getNetDatas();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is released after super.onDestroy; it was already stopped in onPause.
		player_seek_bar.release();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Builds the large-image URLs in grid order so that the clicked position picks the same
		// image in the viewer.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < listImages.size(); i++) {
			list.add(listImages.get(i).getBIGMEDIAURL());
		}
		toLookBigPicture(list, position, true);
	}

	@Override
	public void onExceptionEolor(int what, String data) {
		// Only a failed content request (0) reaches the base handler and shows the no-data layout;
		// a failed read report (3) is dropped here.
		switch (what) {
		case 0:
			super.onExceptionEolor(what, data);
			ll_home_work_content.setVisibility(View.GONE);
			rl_default_no_data.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped whenever the screen leaves the foreground, not only when it is
		// destroyed.
		player_seek_bar.stop();
	}

}

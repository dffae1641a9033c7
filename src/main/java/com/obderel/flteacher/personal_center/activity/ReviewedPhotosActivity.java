/*
 * Shows a class's photos awaiting review in a two-column staggered grid, loads them page by page
 * from the server, and lets the user pick photos and send a pass or fail verdict. Each request
 * goes through pushEvent with a numeric code, and onEventRunEnd routes each reply by that code: 0
 * for list pages, 1 for the review, 2 for the read report, and 10010 for the reload after a
 * review. The load handlers and the scroll listener share the paging state in currentPage and
 * upload. The refreshLayout flag turns off pull-to-refresh and paging while select mode is open.
 * The class extra has to be present, because onCreate starts a load that reads it.
 */
package com.obderel.flteacher.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.contacts.event.LookPhotoDynamicEvent;
import com.obderel.flteacher.personal_center.adapter.SpacesItemDecoration;
import com.obderel.flteacher.personal_center.adapter.WillBeReviewPhotoAdapter;
import com.obderel.flteacher.personal_center.bean.WillBeReviewPhotoBean;
import com.obderel.flteacher.personal_center.response.WillBeReviewPhotoResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 待审核照片页面
 */
public class ReviewedPhotosActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener{
	private TextView tvBack;
	private TextView tvTitle;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView pgvPhoto;
	private TeacherClassRoleInfo currentClassInfo;
	/**
	 * Backs the adapter. The load handlers clear and append to this same list, and each bean holds
	 * its own checked state, so the list object must stay the one handed to the adapter in init.
	 */
	private List<WillBeReviewPhotoBean> listPhotos;


	private WillBeReviewPhotoAdapter mAdapter;
	private TextView compile_tv;
	/**
	 * True after a page comes back non-empty and false after an empty or unparsable reply; the
	 * scroll listener asks for another page only while it is true.
	 */
	private boolean upload;
	private LinearLayout llDoPass;
	private Button cancel_bt,butPass,butUnpass;
	//查询记录的页数,和每页最大的数量
	private int currentPage = 0,pageSize=20;
	/**
	 * True means the next tap on the select-all control checks every photo; false means that tap
	 * unchecks them all.
	 */
	private boolean select=true;
	private LinearLayout select_LL;
	private ImageView select_iv;
	private RelativeLayout rl_default_no_data;
	/**
	 * Holds the list size recorded on the last scroll callback; the idle check compares it with
	 * the adapter count.
	 */
	private int lastVisibleItem = 0;
	/**
	 * False while select mode is open, which blocks both pull-to-refresh and scroll paging so the
	 * list does not change under a selection.
	 */
	private boolean refreshLayout=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviewed_photos);
		getIntentData();
		initViews();
		initEvents();
		init();
		// The first load uses code 0 while currentPage is still 0, so its reply replaces the list.
		getPhotoDatas(0);
		Map<String, String> map = new HashMap<>();
		map.put("UserID", "" + getUsetIfor().getFK_USERID());
		map.put("ClassID", "" + currentClassInfo.getFK_CLASSID());


	}
	private void getIntentData(){
		Intent intent = getIntent();
		if(intent!=null){
			// Stays null if the extra is absent, but getPhotoDatas reads the class ID from it
			// without a null check.
			currentClassInfo = (TeacherClassRoleInfo) intent.getSerializableExtra("currentClass");
		}
	}
	/**
	 * Requests one page of unreviewed photos for the class; the code picks the reply handler, 0
	 * for normal loads and 10010 for the reload after a review.
	 */
	private void getPhotoDatas(int code){
		Map<String, String> map = new HashMap<String, String>();
		map.put("ClassID", currentClassInfo.getFK_CLASSID()+"");
		// PageNO is the count of pages already loaded: with pageSize 20 the first call sends 0, a
		// non-empty reply moves currentPage to 1, and the next scroll request sends 1.
		map.put("PageNO", currentPage+"");
		map.put("PageSize", pageSize+"");
		pushEvent(code, true,HttpURL.HTTP_GetUnreviewClassAlbumPhotosWithClassID, map);
	}
	private void init() {
		tvTitle.setText("待审核");
		listPhotos = new ArrayList<>();
		mAdapter = new WillBeReviewPhotoAdapter(this, listPhotos);
		pgvPhoto.setAdapter(mAdapter);

		SpacesItemDecoration decoration=new SpacesItemDecoration(15);
		pgvPhoto.addItemDecoration(decoration);



	}
	private void initEvents() {
		tvBack.setOnClickListener(this);
		butPass.setOnClickListener(this);
		butUnpass.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		pgvPhoto.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Asks for the next page only when scrolling stops, the recorded size matches the
				// adapter count, the last page was non-empty, and select mode is off.
				if(newState==RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem==mAdapter.getItemCount()&&currentClassInfo!=null&&upload&&refreshLayout){
					getPhotoDatas(0);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Records the list size rather than a position from the layout manager.
				lastVisibleItem = listPhotos.size();

			}
		});
	}
	private void initViews() {
		tvBack = (TextView) findViewById(R.id.back_tv);
		tvTitle = (TextView) findViewById(R.id.title_centre_tv);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		pgvPhoto = (RecyclerView) findViewById(R.id.pgv_photo);
		pgvPhoto.setLayoutManager(new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL));
		compile_tv = (TextView) findViewById(R.id.compile_tv);
		llDoPass = (LinearLayout) findViewById(R.id.ll_do_pass);
		cancel_bt= (Button) findViewById(R.id.cancel_bt);
		butPass= (Button) findViewById(R.id.but_pass);
		butUnpass= (Button) findViewById(R.id.but_unpass);
		select_LL= (LinearLayout) findViewById(R.id.select_LL);
		findViewById(R.id.but_reload).setOnClickListener(this);
		select_iv= (ImageView) findViewById(R.id.select_iv);
		rl_default_no_data= (RelativeLayout) findViewById(R.id.rl_default_no_data);
		compile_tv.setOnClickListener(this);
		cancel_bt.setOnClickListener(this);
		select_LL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancel_bt:
				// Leaving select mode hides the pass/fail bar, shows the edit button again and
				// turns refresh and paging back on. The photos keep their checked flags.
				if(llDoPass.getVisibility()==View.VISIBLE){
					llDoPass.setVisibility(View.GONE);
				}
				if(compile_tv.getVisibility()==View.GONE){
					compile_tv.setVisibility(View.VISIBLE);
				}
				refreshLayout=true;
				break;
			case R.id.back_tv:
				finish();
				break;
			case R.id.compile_tv:
				// Entering select mode. Paging and refresh stay off until cancel is tapped or a
				// review is sent.
				refreshLayout=false;
				if(llDoPass.getVisibility()==View.GONE){
					llDoPass.setVisibility(View.VISIBLE);
				}
				if(compile_tv.getVisibility()==View.VISIBLE){
					compile_tv.setVisibility(View.GONE);
				}
				break;
			case R.id.but_pass:
				doPass(1);
				break;
			case R.id.but_unpass:
				doPass(2);
				break;
			case R.id.select_LL:
				// For example, with select true a tap checks every photo and flips select to false
				// with the 'on' icon; the next tap unchecks them all and flips it back.
				if(select){
					for(WillBeReviewPhotoBean bean:listPhotos){
						bean.setChecked(select);
					}
					select=false;
					select_iv.setImageResource(R.drawable.ico_select_on);
				}else{
					for(WillBeReviewPhotoBean bean:listPhotos){
						bean.setChecked(select);
					}
					select=true;
					select_iv.setImageResource(R.drawable.ico_select);
				}
				mAdapter.notifyDataSetChanged();
				break;
			//重试
			case R.id.but_reload:
				// A retry restarts from page 0, so the reply replaces the list.
				if(currentClassInfo!=null){
					currentPage = 0;
					getPhotoDatas(0);
				}
			default:
				break;
		}
	}

	/**
	 * 审核方法
	 * @param i 审核状态
	 */
	private void doPass(int i) {
		// Collects the ID of each checked photo in list order.
		List<String> listIds=new ArrayList<>();
		for(int j=0;j<listPhotos.size();j++){
			WillBeReviewPhotoBean bean=listPhotos.get(j);
			if(bean.isChecked()){
				listIds.add(bean.getCLASSALBUMPHOTOID());
			}
		}
		// With nothing checked, no request is sent and select mode stays open.
		if(listIds.size() == 0){
			SysUtil.showShortToast(this, "请选择要审核的照片");
		}else{
			// Turns refresh and paging back on as soon as the request is sent, before the reply
			// arrives.
			refreshLayout=true;
			Gson gson=new Gson();
			// All IDs go out as one JSON array string, so two checked photos become an array of
			// two quoted IDs.
			String ids=gson.toJson(listIds);

			Map<String, String> map = new HashMap<String, String>();
			// The reviewer ID comes from the class role info, not from the logged-in user bean.
			map.put("ReviewUserID", currentClassInfo.getFK_USERID()+"");
			map.put("ReviewStatus",i+"");// 1通过 2不通过
			map.put("ClassAlbumPhotoID", ids);//照片id
			pushEvent(1, true, HttpURL.HTTP_ReviewClassAlbumPhotos, map);
		}

	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch(code){
			case 1:
				onReviewPhotoBack(event);
				break;
			case 0:
				onGetPhotoDataBack(event);
				break;
			//更新图片库中未看数量
			case 2:
				SimpleResponse res2=(SimpleResponse)ParseUtils.parseJson(event, SimpleResponse.class);
				// Only a response code of "200" posts LookPhotoDynamicEvent; any other code or a
				// parse failure does nothing.
				if(null!=res2&&!TextUtils.isEmpty(res2.getCode()) && res2.getCode().equals("200")){
					EventBus.getDefault().post(new LookPhotoDynamicEvent());
				}
				break;
			//获取照片
			case 10010:
				onGetPhotoDataBackNew(event);
				break;
			default:
				break;
		}
	}
	private void onReviewPhotoBack(String json)
	{

		// Success is judged only by the reply parsing to a non-null object.
		ReviewedPhotoResponse res=gson.fromJson(json, ReviewedPhotoResponse.class);
		upLoadLooked();//更新图片已读消息
		if (null!=res){
			// Resets paging and reloads with code 10010. Because the page is back at 0, that
			// handler treats an empty reply as an empty list.
			currentPage = 0;
			getPhotoDatas(10010);
			sendMegToClassPhtotActivity();//通知classphotoActivity更新
			if(res.getOther() != null){
				OtherBean bean = res.getOther();
				//获取积分的弹出事件
				new GetIntegralTipDialog(ReviewedPhotosActivity.this,bean.getADDINTEGRATION(),
						bean.getISFULL(),"审核照片成功",new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
					@Override
					public void onIntegtalDilogDismiss() {
					}
				}).show();
			}else{
				SysUtil.showShortToast(this, "审核照片成功");
			}
		}
		else{
			SysUtil.showShortToast(this, "审核照片失败");
		}
	}

	//通知classphotoActivity更新
	private void sendMegToClassPhtotActivity() {
		// Posts the plain string "ok" on the default EventBus, where subscribers to String events
		// receive it.
		EventBus.getDefault().post("ok");
	}

	private void onGetPhotoDataBack(String event) {
		swipeRefreshLayout.setRefreshing(false);
		WillBeReviewPhotoResponse res=(WillBeReviewPhotoResponse)ParseUtils.parseJson(event, WillBeReviewPhotoResponse.class);
		// A null reply, a null list or an empty list all take the else branch.
		if(res!=null&&res.getResponse()!=null &&res.getResponse().size()>0){
			rl_default_no_data.setVisibility(View.GONE);
			compile_tv.setVisibility(View.VISIBLE);
			// Page 0 replaces the list; later pages are appended to it.
			if(currentPage==0){
				listPhotos.clear();
			}
			currentPage++;
			upload=true;
			listPhotos.addAll(res.getResponse());
			mAdapter.notifyDataSetChanged();
		}else{
			upload=false;
			// An empty later page while photos are shown means the end was reached. On page 0 or
			// with nothing shown, the empty view takes over and the edit controls are hidden.
			if (currentPage == 0 || mAdapter.getItemCount() == 0) {
				rl_default_no_data.setVisibility(View.VISIBLE);
				listPhotos.clear();
				mAdapter.notifyDataSetChanged();
				llDoPass.setVisibility(View.GONE);
				compile_tv.setVisibility(View.GONE);

			} else {
				Toast.makeText(this, "没有更多....", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Works like onGetPhotoDataBack, but on success it leaves the edit button as it is, and on an
	 * empty reply it always shows the empty view rather than a no-more toast.
	 */
	private void onGetPhotoDataBackNew(String event) {
		swipeRefreshLayout.setRefreshing(false);
		WillBeReviewPhotoResponse res=(WillBeReviewPhotoResponse)ParseUtils.parseJson(event, WillBeReviewPhotoResponse.class);
		if(res!=null&&res.getResponse()!=null &&res.getResponse().size()>0){
			rl_default_no_data.setVisibility(View.GONE);
			if(currentPage==0){
				listPhotos.clear();
			}
			currentPage++;
			upload=true;
			listPhotos.addAll(res.getResponse());
			mAdapter.notifyDataSetChanged();
		}else{
			upload=false;
			rl_default_no_data.setVisibility(View.VISIBLE);
			listPhotos.clear();
			mAdapter.notifyDataSetChanged();
			llDoPass.setVisibility(View.GONE);
			compile_tv.setVisibility(View.GONE);
		}
	}
	/**
	 * 更新班级相册查看人数
	 */
	private void upLoadLooked(){
		//新增未读数目请求
		TeacherBean info = getUsetIfor();
		// Sent only when both the class and the logged-in user are known; its reply comes back
		// under code 2.
		if(currentClassInfo != null&& info != null){
			Map<String, String> map = new HashMap<String, String>();
			map.put("ClassID", ""+currentClassInfo.getFK_CLASSID());
			map.put("UserID", ""+info.getFK_USERID());
			pushEvent(2, HttpURL.HTTP_ReportPhotoRead, map);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the tapped photo, then updates the select-all icon from the new state.
		boolean check=!listPhotos.get(position).isChecked();
		listPhotos.get(position).setChecked(check);
		mAdapter.notifyDataSetChanged();
		setSelectAllForOnItem(check);
	}

	/**
	 * 选择照片事件
	 * @param isChecked
	 */
	private void setSelectAllForOnItem(boolean isChecked) {
		// Checking a photo shows the 'on' icon only if every photo is now checked; unchecking one
		// always resets the icon. An empty list counts as all selected.
		if(isChecked){
			boolean isSelectAll=true;//表示全部选择
			if(!ValidateUtil.isEmpty(listPhotos)){
				for(WillBeReviewPhotoBean photoBean : listPhotos){
					if(!photoBean.isChecked()){
						isSelectAll=false;
						break;
					}
				}
			}
			if(isSelectAll){
				select=false;
				select_iv.setImageResource(R.drawable.ico_select_on);
			}else{
				select=true;
				select_iv.setImageResource(R.drawable.ico_select);
			}
		}else{
			select=true;
			select_iv.setImageResource(R.drawable.ico_select);
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		// Failures of list loads (codes 0 and 10010) and the review request (code 1) reach the
		// base handler and stop the spinner. Failures for other codes are ignored here.
		switch(code){
			case 0:
			case 10010:
			case 1:
				super.onExceptionEolor(code, event);
				swipeRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// In select mode the pull is cancelled at once by stopping the spinner.
		if(refreshLayout) {
			if (currentClassInfo != null) {
				// Reloads from page 0 and puts the select-all control back in its 'select all'
				// state.
				currentPage = 0;
				getPhotoDatas(0);
				select = true;
				select_iv.setImageResource(R.drawable.ico_select);
			}
		}else{
			swipeRefreshLayout.setRefreshing(false);
		}
	}

}

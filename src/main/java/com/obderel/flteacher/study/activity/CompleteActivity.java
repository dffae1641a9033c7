/*
 * Lists the homework published to one class of the signed-in teacher, page by page. onCreate asks
 * for the teacher's classes with request code 2. onEventRunEnd keeps one entry per class ID in
 * bean, selects the first as classBean and triggers a page-0 load with code 1. Pull-down resets
 * pageNO to 0 and pull-up fetches the next page through loadPublicData; the code-1 reply replaces
 * or extends the adapter and turns pull-up off once the last page has arrived. Tapping the title
 * opens a sheet that switches classBean and reloads, and tapping an item opens its details for the
 * selected class.
 */
package com.obderel.flteacher.study.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.study.bean.CompleteBean;
import com.obderel.flteacher.study.bean.CompleteBeanResponse;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.study.bean.GragedClassBeanResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.adapter.SimpleSlidingAroundAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.obderel.flteacher.view.dialog.ActionSheetDialog.SheetItemColor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteActivity extends BaseActivity implements
		OnRefreshListener2<ListView> ,AdapterView.OnItemClickListener,View.OnClickListener{
	
	/**
	 * Local database, used here only to look up a colour for each subject ID when rows are bound.
	 */
	private  SQLManagement  db;
	private  Context context;
	private PullToRefreshListView v_homework_check_LV;
	private CompleteFragmentAdapter adapter;
	/**
	 * Raw reply to the class request; it stays null until that reply arrives.
	 */
	private GragedClassBeanResponse response;
	/**
	 * Classes offered in the title sheet, one per class ID, in reply order.
	 */
	private List<GragedClassBean> bean = new ArrayList<>();
	private TextView reBtn;
	private RelativeLayout title_rl,on_date_Rl;
	private TextView title_centre_tv;
	/**
	 * Class whose homework is shown; every list request and the details screen use it.
	 */
	private GragedClassBean classBean;
	private Button btn_function,btn_popwindow;
	/**
	 * Static flag read in onRestart; while it is true, each return to this screen reloads page 0.
	 */
	public  static boolean publish = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_complete);	
		// Views and listeners must exist before any reply arrives, since replies touch the list
		// view and the adapter.
		inti();
		Map<String, String> map = new HashMap<>();
		map.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		// Code 2 is the value onEventRunEnd switches on for the class list reply.
		pushEvent(2, true,
				HttpURL.HTTP_TeacherClassSubject, map);
	}
	
	private void inti() {
		db=new SQLManagement(this);
		context= this;
		TextView text_back = (TextView) findViewById(R.id.back_tv);
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		btn_function = (Button) findViewById(R.id.btn_function);
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("布置作业");
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		on_date_Rl = (RelativeLayout ) findViewById(R.id.on_date_Rl);
		reBtn = (TextView)findViewById(R.id.no_data_tv_text_btn);
		btn_popwindow = (Button ) findViewById(R.id.btn_popwindow);
		btn_popwindow.setVisibility(View.VISIBLE);
		v_homework_check_LV = (PullToRefreshListView) findViewById(R.id.v_homework_check_LV);
		// Both pull directions start enabled; onEventRunEnd narrows this to pull-down only once no
		// further page is left.
		v_homework_check_LV.setMode(Mode.BOTH);
		adapter = new CompleteFragmentAdapter();
		v_homework_check_LV.setAdapter(adapter);
		v_homework_check_LV.setOnRefreshListener(this);
		v_homework_check_LV.setOnItemClickListener(this);
		title_rl.setOnClickListener(this);
		text_back.setOnClickListener(this);
		btn_function.setOnClickListener(this);
		reBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (publish) {
			onPullDownToRefresh(v_homework_check_LV);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.no_data_tv_text_btn:
			// Resetting pageNO makes the next reply replace the list instead of appending to it.
			pageNO = 0;
			loadPublicData();
			break;
		case R.id.title_rl:
			// Each tap builds a fresh sheet from the current bean list, so it offers whatever
			// classes have been loaded so far; an empty list gives a sheet with no items.
			ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.builder();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			for(final GragedClassBean info :bean){
				dialog.addSheetItem(info.getGRADENAME()+info.getCLASSNAME(),SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The index is taken as which minus one, so which 1 selects
								// bean.get(0).
								GragedClassBean classs =bean.get(which- 1);
								classBean = classs;
								onPullDownToRefresh(v_homework_check_LV);
							}
						});
					}
			dialog.show();
			break;
		case R.id.btn_function:
			// The publish screen gets its class list from the class reply, so the button does
			// nothing until that reply is in.
			if(response!=null){
				PublishManagementActivityt.launch(this, response.getResponse());
			}
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The item is looked up through the parent list view; a null result is ignored.
		Object itme=  parent.getItemAtPosition(position);
		  if(itme!=null){
			  CompleteBean  bean = (CompleteBean)itme;
			  // The details screen receives the homework ID together with the currently selected
			  // class.
			  NewHomeWorkDetailsActivity.launch(this,bean.getHOMEWORKID(),classBean);
		  }
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 0 makes the reply replace the adapter contents.
		this.pageNO = 0;
		loadPublicData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNO already points at the next unread page, because each non-empty reply increments
		// it.
		loadPublicData();
	}

	private void loadPublicData() {
		// Nothing is requested until a class has been selected.
		if(classBean!=null){
		Map<String, String> map = new HashMap<>();
		map.put("UserID", getUsetIfor().getFK_USERID()+"");
		map.put("UserType", "1");
		map.put("ClassID", String.valueOf(classBean
				.getFK_CLASSID()));
		map.put("PageNO", String.valueOf(pageNO));
		map.put("PageSize", String.valueOf(pageSize));
		// Code 1 routes the reply to the homework branch of onEventRunEnd.
		pushEvent(1, false,HttpURL.HTPP_GetAllHomeworkList, map);
		}
	}
	
	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		// Ends the pull animation after a failed request so the list can be pulled again.
		if(v_homework_check_LV.isRefreshing()){
			v_homework_check_LV.onRefreshComplete();
		}
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
			switch (code) {
			case 1:
				Log.i("TAG", event);
				if(v_homework_check_LV.isRefreshing()){
					v_homework_check_LV.onRefreshComplete();
				}
				title_centre_tv.setText(classBean.getGRADENAME()+classBean.getCLASSNAME());
				CompleteBeanResponse responseUp = gson.fromJson(event, CompleteBeanResponse.class);
				if (responseUp != null) {
					// A non-empty page updates pageCount, then page 0 replaces the rows and later
					// pages append. With pageCount 3, the replies for pages 0 and 1 leave pageNO
					// at 1 and 2 with both pull directions on; the reply for page 2 raises pageNO
					// to 3, equal to pageCount, so pull-up is turned off.
					if (responseUp.getResponse().size() > 0) {
						this.pageCount = responseUp.getPageCount();
						if (pageNO == 0) {
							adapter.replaceAll(responseUp.getResponse());
						} else {
							adapter.addAll(responseUp.getResponse());
						}
						pageNO++;
						if (pageNO == pageCount) {
							v_homework_check_LV.setMode(Mode.PULL_FROM_START);
						} else {
							v_homework_check_LV.setMode(Mode.BOTH);
						}
						
									if(adapter.getCount()>0){
										on_date_Rl.setVisibility(View.GONE);
									}
					} else {
						// An empty page changes the list only when it is page 0: replaceAll gets
						// the empty list and the no-data view is shown if the adapter then holds
						// nothing; an empty later page leaves the rows and the mode unchanged.
						if (pageNO == 0) {
							adapter.replaceAll(responseUp.getResponse());
									if(adapter.getCount()>0){
										v_homework_check_LV.setMode(Mode.PULL_FROM_START);
										on_date_Rl.setVisibility(View.GONE);
									}else{
										v_homework_check_LV.setMode(Mode.PULL_FROM_START);
										on_date_Rl.setVisibility(View.VISIBLE);
									}
						}
					}
				}else{
					// A null parse result shows the no-data view and allows only pull-down.
					v_homework_check_LV.setMode(Mode.PULL_FROM_START);
					on_date_Rl.setVisibility(View.VISIBLE);
				}
				
				break;
			case 2:
				 response= gson.fromJson(event, GragedClassBeanResponse.class);
				if (response != null ) {
					if(response.getResponse().size() > 0){
					// Keeps the first entry for each class ID and drops IDs of zero or below.
					// Entries for class 5 twice and class 7 once add two classes to bean, 5 then
					// 7.
					Map<Integer, GragedClassBean> clearMap =new HashMap<>();
					for (GragedClassBean  gragedClassBean:response.getResponse()) {
						if (!clearMap.containsKey(gragedClassBean.getFK_CLASSID())) {
							if(gragedClassBean.getFK_CLASSID() > 0 ){
								clearMap.put(gragedClassBean.getFK_CLASSID(),gragedClassBean );
								this.bean.add(gragedClassBean);
							}
			            }
					}
					// The first kept class becomes the selection and its page 0 is loaded at once.
					if(this.bean !=null && this.bean.size() >0){
						classBean = this.bean.get(0);
						onPullDownToRefresh(v_homework_check_LV);
						 GragedClassBean  bean=  this.bean.get(0);
					}
				}
				}	
				break;
			}
	}
	
	/**
	 * Binds homework rows: subject icon and colour, subject name, title and formatted publish
	 * time.
	 */
	class CompleteFragmentAdapter extends SetBaseAdapter<CompleteBean>{

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			// Inflated rows keep their holder in the view tag, so recycled rows skip the view
			// lookups.
			ViewHoder hoder;
			if(convertView==null){
				convertView = LayoutInflater.from(CompleteActivity.this).inflate(R.layout.adapter_complete, null);
				hoder = new ViewHoder(convertView);
				convertView.setTag(hoder);
			}else{
				hoder = (ViewHoder) convertView.getTag();
			}
			CompleteBean bean=(CompleteBean)getItem(position);
			hoder.setVule(bean);
			return convertView;
		}
		
		class ViewHoder{
			private CircleImageView subject_image_iv;
			private TextView title_tv,class_tv,time_tv;
			private int color;
			public ViewHoder(View view){
				subject_image_iv =		(CircleImageView) view.findViewById(R.id.subject_image_iv); 
				title_tv =		(TextView)view.findViewById(R.id.title_tv);
				class_tv =		(TextView)view.findViewById(R.id.class_tv);
				time_tv =		(TextView)view.findViewById(R.id.time_tv);	
			}
			public void setVule(CompleteBean bean) {
				if(bean!=null){
					// The colour is keyed by subject ID and the icon is drawn from the subject
					// name. A null bitmap clears the image.
					color = db.setColors(String.valueOf(bean.getSUBJECTID()));
					Bitmap map= TeacherApplication.getBitmap(CompleteActivity.this, bean.getSUBJECTNAME(), color);
					if(map!=null){
						subject_image_iv.setImageBitmap(map);
					}else{
						subject_image_iv.setImageDrawable(null);
					}
					title_tv.setText(bean.getSUBJECTNAME());
					class_tv.setText(bean.getTITLE());
					// An empty publish time clears time_tv.
					if(!TextUtils.isEmpty(bean.getPUBLISHTIME())){
						String itme=TimeUtil.getSimpleDateFormat(bean.getPUBLISHTIME());
						time_tv.setText(itme);
					}else{
						time_tv.setText("");
					}
				}	
			}
		}
	}
	/**
	 * Adapter for class entries, showing the first two characters of the grade name and the class
	 * name.
	 */
	class ClassGradeAdapter extends SimpleSlidingAroundAdapter<GragedClassBean> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolde viewHolde;
			if (convertView == null) {
				convertView = LayoutInflater.from(CompleteActivity.this).inflate(
						R.layout.list_item, null);
				viewHolde = new ViewHolde(convertView);
				convertView.setTag(viewHolde);
			} else {
				viewHolde = (ViewHolde) convertView.getTag();
			}
			GragedClassBean classSubjectInfo = (GragedClassBean) getItem(position);
			viewHolde.setVulefo(classSubjectInfo);
			return convertView;
		}

		class ViewHolde {
			private LinearLayout background_iv;
			private TextView class_tv, grade_tv;

			public ViewHolde(View view) {
				background_iv = (LinearLayout) view
						.findViewById(R.id.background_iv);
				// The random background is chosen once per inflated view, so a recycled view keeps
				// its colour for later items.
				background_iv.setBackgroundResource(SysUtil
						.randomColorValue());
				class_tv = (TextView) view.findViewById(R.id.class_tv);
				grade_tv = (TextView) view.findViewById(R.id.grade_tv);
			}

			public void setVulefo(GragedClassBean classSubjectInfo) {
				// Grade names shorter than two characters leave class_tv untouched.
				if (classSubjectInfo.getGRADENAME().length() >= 2) {
					class_tv.setText(classSubjectInfo.getGRADENAME().substring(
							0, 2));
				}
				grade_tv.setText(classSubjectInfo.getCLASSNAME());
			}
		}
	}
	/**
	 * Starts this screen with no extras; the class to show comes from the class reply.
	 */
	public  static  void  launch(Activity  activity){
		Intent intent = new Intent(activity,CompleteActivity.class);
		activity.startActivity(intent);
	}
}

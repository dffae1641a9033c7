/*
 * Shows a paged list of a class's leave requests, sent with IsApproved set to 0, in a list that
 * reloads when pulled down and loads more when pulled up. The paging fields (pageNO, pageSize,
 * pageCount, backPageSize, isRefresh) and gson are inherited; loadData sends the current pageNO,
 * and onEventRunEnd updates pageCount and backPageSize. Tapping a row opens
 * LeaveDisposeDetailActivity for a result, and the row is removed locally when that screen reports
 * isRefresh. DisposeAdapter renders each row with a recycled ViewHolder.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.study.activity.LeaveDisposeDetailActivity;
import com.obderel.flteacher.study.bean.Leave;
import com.obderel.flteacher.study.bean.LeaveBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class LeaveDisposeFragment extends BaseFrament implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {
	private Context context;
	private PullToRefreshListView listView;
	/**
	 * Set on each row tap and read back in onActivityResult to know which row to remove.
	 */
	private LeaveBean currentLeaveBean;//当前选中请假记录
	private DisposeAdapter disposeAdapter;
	TeacherClassRoleInfo classInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are looked up later through getView in onActivityCreated, which is why
		// findView runs there and not here.
		return inflater.inflate(R.layout.fragment_leave_dispose, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		setListener();
		init();
	}
	
	@Override
	public void onEventRunEnd(int tag, String value) {
		super.onEventRunEnd(tag, value);
		switch (tag) {
		case 0:
			// The pull indicator is stopped before the reply is checked, so it also stops on an
			// error code or an empty reply.
			if(listView.isRefreshing()){
				listView.onRefreshComplete();
			}
			Leave leave = gson.fromJson(value, Leave.class);
			if(leave!=null){
				// Only code 200 with a non-empty response changes the rows or paging state; any
				// other reply keeps the current rows.
				if(200==leave.code&&!ValidateUtil.isEmpty(leave.response)){
					pageCount = leave.pageCount;
					backPageSize = leave.response.size();
					// loadData's caller decides: a pull-down or retry replaces all rows, and a
					// pull-up appends the next page.
					if(isRefresh){
						disposeAdapter.replaceAll(leave.response);
					}else{
						disposeAdapter.addAll(leave.response);
					}
				}
			}
			// Pulling is enabled only while there are rows. With none, the no-data view, which
			// gets this fragment as its listener, is the way to reload.
			if (disposeAdapter.getCount()>0) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			noDataShow(getView(), disposeAdapter.getCount(), this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int tag, String value) {
		super.onExceptionEolor(tag, value);
		if(listView.isRefreshing()){
			listView.onRefreshComplete();
		}
		// A failed refresh clears every row; a failed load-more keeps them and steps pageNO back.
		if(isRefresh){
			disposeAdapter.clear();
		}else{
			// This undoes the increment made in onPullUpToRefresh, so the next pull-up asks for
			// the same page again.
			pageNO--;
		}
		noDataShow(getView(), disposeAdapter.getCount(), this);
	}

	
	/**
	 * pageNO is not changed here; callers set it before calling.
	 */
	public void loadData(boolean isRefresh){
		if(classInfo==null){
			SysUtil.showShortToast(context, R.string.data_eorr);
		}else{
			this.isRefresh = isRefresh;
			Map<String, String> event = new HashMap<String, String>();
			event.put("ClassID", String.valueOf(classInfo.getFK_CLASSID()));
			event.put("IsApproved", "0");
			event.put("PageNO", String.valueOf(pageNO));
			event.put("PageSize", String.valueOf(pageSize));
			pushEvent(0, true, HttpURL.HTTP_LeavesWithClassID, event);
		}
	}
	
	private void setListener() { 
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {

				currentLeaveBean = (LeaveBean) parent.getItemAtPosition(position);
				if (currentLeaveBean != null) {

					Intent intent = new Intent(context,LeaveDisposeDetailActivity.class);
					intent.putExtra("record", currentLeaveBean);
					// onActivityResult handles the result without checking the request code.
					startActivityForResult(intent, 0);
				}
			}
		});
	}


	private void init() {
		disposeAdapter = new DisposeAdapter();
		// Pulling stays disabled until the first reply brings rows.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(disposeAdapter);
	}

	private void findView() {
		context = getActivity();
		listView = (PullToRefreshListView) getView().findViewById(R.id.leave_dispose_pullrefresh);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		if(resultCode == Activity.RESULT_OK){
			// On RESULT_OK the row is dropped locally instead of reloading the page.
			if(data.getBooleanExtra("isRefresh", false)&&currentLeaveBean!=null){
				disposeAdapter.removeItem(currentLeaveBean);
			}
			
		}
	}
	
	/************************************************************* 下拉 刷新   上拉加载   *******************************************************************************************/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The reset must come first because loadData sends whatever pageNO holds.
		pageNO = 0;
		loadData(true); 
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNO += 1;
		// A next page is requested only if it exists and the last page came back full. For
		// example, with pageCount 3 the request for pageNO 3 is skipped, and with pageSize 10 a
		// last page of 7 rows also stops loading. When no page is requested, the indicator ends
		// after 200 ms and the list switches to pull-down only.
		if (pageNO <= pageCount - 1&&backPageSize >= pageSize) {
			loadData(false);
		} else {
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}, 200);
		}

	}
	
	public TeacherClassRoleInfo getClassInfo() {
		return classInfo;
	}

	/**
	 * Changing the class resets paging and re-enables both pull directions but does not load; the
	 * caller must call loadData.
	 */
	public void setClassInfo(TeacherClassRoleInfo currenClassInfo) { 
		this.classInfo = currenClassInfo;
		if(listView!=null){
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			pageNO=0;  
		}
	}

	/************************************************************* Adapter  *******************************************************************************************/
	class DisposeAdapter extends SetBaseAdapter<LeaveBean> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row stores its ViewHolder in its tag, and a reused row gets
			// it back from there.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_leave_dispose, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LeaveBean itme = (LeaveBean) getItem(position);
			if (itme != null) {
				holder.setvalues(position, (LeaveBean) getItem(position));
			}
			return convertView;
		}

		class ViewHolder {
			int position;
			CircularImage iv_icon;
			TextView nameTv;
			TextView timeTv;
			TextView reasonTv;

			public ViewHolder(View convertView) {
				iv_icon = (CircularImage) convertView
						.findViewById(R.id.item_leave_dispose_iv_icon);
				nameTv = (TextView) convertView
						.findViewById(R.id.item_leave_dispose_tv_name);
				timeTv = (TextView) convertView
						.findViewById(R.id.item_leave_dispose_tv_time);
				reasonTv = (TextView) convertView
						.findViewById(R.id.item_leave_dispose_tv_reason);
				
			}

			public void setvalues(int position, LeaveBean bean) {
				this.position = position;
				MediaUtils.displayImageHeadicon(context, iv_icon,""+bean.getFK_STUDENTUSERID(), bean.getSTUDENTUSERNAME(),bean.getSTUDENTUSERPHOTOURL());
				nameTv.setText("" + bean.getSTUDENTUSERNAME());
				if(!ValidateUtil.isEmpty(bean.getLEAVEAPPLYTIME())){
					timeTv.setText(TimeUtils.setDataItme(bean.getLEAVEAPPLYTIME()));
				}else{
					timeTv.setText("");
				}
				// When the reason text is empty, the media decides the label. Any image wins over
				// voice, so media of [VOICE, IMAGE] shows the image label. The loop stops at the
				// first image but keeps going after a voice.
				if (!ValidateUtil.isEmpty(bean.getREASON())) {// 如果文字不为空，则直接显示文字
					reasonTv.setText("" + bean.getREASON());

				} else {

					if (!ValidateUtil.isEmpty(bean.getMEDIA())) {
						boolean isImage = false;// 判断是否有图片
						boolean isVOICE = false;// 判断是否有语音
						for (LeaveBean.LeaveMedia media : bean.getMEDIA()) {
							if (MediaUtils.MediaType.IMAGE.getValue() == media
									.getMEDIATYPE()) {
								isImage = true;
								break;
							} else if (MediaUtils.MediaType.VOICE.getValue() == media
									.getMEDIATYPE()) {
								isVOICE = true;
							}
						}

						if (isImage) {
							reasonTv.setText("[图片]");

						} else if (isVOICE) {
							reasonTv.setText("[语音消息]");
						} else {
							reasonTv.setText("");
						}

					} else {
						reasonTv.setText("");
					}

				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_tv_text_btn:
			// The retry on the no-data view reloads from the first page.
			pageNO = 0;
			loadData(true);
			break;

		default:
			break;
		}
		
	}
}

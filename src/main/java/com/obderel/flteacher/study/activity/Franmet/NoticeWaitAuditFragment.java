/*
 * Lists notices waiting for review (Status 0) in a refreshable RecyclerView that can also load
 * further pages from the bottom. onActivityCreated builds the view and adapter, then calls
 * onRefreshBegin directly to fetch page 0. onRefreshBegin and onLoadMoreBegin save the current
 * page in prevPageNO, set pageNO and isRefresh, and send the same request under code 0.
 * onEventRunEnd replaces or appends rows, decides whether load-more stays available and closes the
 * indicator, while onExceptionEolor puts pageNO back; tapping a row opens NoticeItemActivity with
 * that notice.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.study.activity.NoticeItemActivity;
import com.obderel.flteacher.study.bean.Notice;
import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetRecyclerViewAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.Listener.PtrRefreshListener;
import com.obderel.flteacher.view.RefreshRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能/作用:    待审核
 */
public class NoticeWaitAuditFragment extends BaseFrament implements PtrRefreshListener{
	private Context context;
	private RefreshRecyclerView refreshListView;
	private NoticeWaitAuditAdapter waitAdapter;
	/**
	 * Set by onRefreshBegin and onLoadMoreBegin before each request; onEventRunEnd reads it to
	 * replace or append rows.
	 */
	private boolean isRefresh = true;
	/**
	 * Page in effect before the latest request, restored when that request fails or gets a null or
	 * non-200 answer.
	 */
	private int prevPageNO;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice_wait_audit, container , false);
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context is set first because init passes it to the adapter and initView to the layout
		// manager; findView must precede the rest, which all use refreshListView.
		context = getActivity();
		findView();
		setListener();
		initView();
		init();
		//动态加载数据
		onRefreshBegin(refreshListView.getPtrLayout());
		
	}
	private void setListener() {
		refreshListView.setOnPtrRefreshListener(this);
	}
	private void init() {
		waitAdapter = new NoticeWaitAuditAdapter(context);
		refreshListView.setAdapter(waitAdapter);
	}
	private void initView() {
		// A one-column vertical grid, which lays the notices out as a plain vertical list.
		refreshListView.getRecyclerView().setLayoutManager(new GridLayoutManager(context ,1 ,GridLayoutManager.VERTICAL ,false));
	}
	private void findView() {
		refreshListView = (RefreshRecyclerView) getView().findViewById(R.id.fragment_notice_wait_audit_recyclerView);
	}
	/**
	 * 请求待审核的数据
	 */
	private void loadWaitAuditData() {
		// The request carries only the review status, page number and page size, with no user id.
		Map<String,String> map = new HashMap<String,String>();
		map.put("Status", "0");//审核状态 0未审核 1 通过 2 不通过
		map.put("PageNO", String.valueOf(pageNO));
		map.put("PageSize", String.valueOf(pageSize));
		pushEvent(0, true, HttpURL.HTTP_GetNotCheckNotice, map);
	}
	@Override
	public void onLoadMoreBegin(PtrFrameLayout frame) {
		// Example: with page 1 showing, prevPageNO becomes 1 and page 2 is requested; if that
		// fails, pageNO returns to 1.
		this.isRefresh = false;
		prevPageNO = pageNO;
		pageNO++;
		loadWaitAuditData();
	}
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		this.isRefresh = true;
		// Saves the page before resetting to 0, so a failed refresh restores it.
		prevPageNO = pageNO;
		pageNO = 0;
		loadWaitAuditData();
	}
	@Override
	public void onEventRunEnd(int requstCode, String event) {
		super.onEventRunEnd(requstCode, event);
		switch (requstCode) {
		case 0:
			Notice n = gson.fromJson(event, Notice.class);
			// A null or non-200 answer keeps the rows and rolls pageNO back to the page before
			// this request.
			if(n != null && 200 == n.code){
					if(!ValidateUtil.isEmpty(n.response)){
						this.pageCount = n.pageCount;
						this.backPageSize = n.response.size();
						if(isRefresh){
							waitAdapter.replaceAll(n.response);
						}else{
							waitAdapter.addAll(n.response);
						}
					}else if(isRefresh){
						waitAdapter.replaceAll(new ArrayList<NoticeBean>());
					}
			}else{
				pageNO = prevPageNO;
			}
			// Load-more stays on only if the last page was full and fewer rows are shown than
			// pageCount pages can hold. Example: pageSize 10 and pageCount 3: 20 rows after two
			// full pages gives BOTH, 30 rows after the third gives REFRESH only.
			if (backPageSize >= pageSize && waitAdapter.getItemCount() < (pageCount*pageSize)) {
				refreshListView.setMode(PtrFrameLayout.Mode.BOTH);
			} else {
				refreshListView.setMode(PtrFrameLayout.Mode.REFRESH);
			}
			// Runs on every answer for code 0, including failed or empty ones, so the indicator
			// always closes.
			refreshListView.refreshComplete2();
			break;
		default:
			break;
		}
	}
	@Override
	public void onExceptionEolor(int requstCode, String event) {
		super.onExceptionEolor(requstCode, event);
		switch (requstCode) {
		case 0:
			// On failure the indicator stops and pageNO goes back to the page it had before.
			pageNO = prevPageNO;
			refreshListView.refreshComplete2();
			break;
		default:
			break;
		}
	}
	
	/**
	 * One adapter instance is the click listener for every row; the notice to open travels in the
	 * clicked view's tag.
	 */
	class NoticeWaitAuditAdapter extends SetRecyclerViewAdapter<NoticeBean, NoticeWaitAuditAdapter.NoticeWaitAuditViewHolder> implements View.OnClickListener{
		private Context context ;
		public NoticeWaitAuditAdapter(Context context) {
			super();
			this.context = context;
		}

		/* (non-Javadoc)
		 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
		 */
		@Override
		public NoticeWaitAuditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new NoticeWaitAuditViewHolder( LayoutInflater.from(context).inflate(R.layout.item_notice_audit_wait, parent, false));
		}

		/* (non-Javadoc)
		 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
		 */
		@Override
		public void onBindViewHolder(NoticeWaitAuditViewHolder holder, int position) {
			NoticeBean bean = (NoticeBean) getItem(position);
			if(bean != null){
				// The tag and listener are set on every bind, so a recycled view always opens the
				// notice it now shows.
				holder.item.setTag(bean);
				holder.item.setOnClickListener(this);
				holder.setValue(position , bean);
			}
		}

		class NoticeWaitAuditViewHolder extends RecyclerView.ViewHolder{
			int position ;
			View item;
			TextView school , teaName , noticeTitle , fileNum , time;
			public NoticeWaitAuditViewHolder(View convertView) {
				super(convertView);
				item =  convertView.findViewById(R.id.item_notice_audit_wait_ll);
				school = (TextView) convertView.findViewById(R.id.item_notice_audit_wait_tv_school);
				teaName = (TextView) convertView.findViewById(R.id.item_notice_audit_wait_tv_tea_name);
				noticeTitle = (TextView) convertView.findViewById(R.id.item_notice_audit_wait_tv_notice_title);
				fileNum = (TextView) convertView.findViewById(R.id.item_notice_audit_wait_tv_file_num);
				time = (TextView) convertView.findViewById(R.id.item_notice_audit_wait_tv_time);
			}
			public void setValue(int position , NoticeBean bean) {
				this.position = position;
				school.setText("学校：" +bean.getORGANIZATIONNAME());
				teaName.setText("姓名："+bean.getUSERNAME());
				noticeTitle.setText("通知："+bean.getNOTICETITLE());
				// A null MEDIA list counts as zero attachments; two attachments give 2个附件.
				fileNum.setText((bean.getMEDIA() == null ? 0 : bean.getMEDIA().size()) + "个附件");
				//设置时间
				if (!ValidateUtil.isEmpty(bean.getPUBLISHTIME())) {
					time.setText(TimeUtils.setDataItme(bean.getPUBLISHTIME()));
				} else {
					time.setText("");
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_notice_audit_wait_ll:
				// The notice goes into the Bundle through putSerializable under the key
				// NoticeBean, so NoticeBean must implement Serializable.
				NoticeBean bean = (NoticeBean) v.getTag();
				if(bean != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("NoticeBean", bean);
					openActivity(NoticeItemActivity.class, bundle);
				}
				break;
				
			default:
				break;
			}
		}
	}
}

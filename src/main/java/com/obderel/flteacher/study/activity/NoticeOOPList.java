/*
 * Lists the recipients of one notice, identified by the "id" extra, in a single-column list with
 * pull-to-refresh and load-more. onCreate sets up the list and starts the first load by calling
 * the refresh callback directly. Both callbacks call getData, which requests one page of 40 with
 * request code 0. onEventRunEnd then replaces the rows after a refresh or appends them after a
 * load-more, and rolls the page number back when a load-more brings nothing. MyAdapter shows each
 * person's name and a type label.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.bean.NoticePeople;
import com.obderel.flteacher.study.bean.NoticePeopleBase;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetRecyclerViewAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.Listener.PtrRefreshListener;
import com.obderel.flteacher.view.RefreshRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

/** 
*  消息盒子查看所有接收人
*/
public class NoticeOOPList extends BaseActivity {
    private RefreshRecyclerView mNoticeOopRv;
    private MyAdapter mAdapter;
    private int  mId; //NoticeBean id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_oop_activity);

		setBackListener();
		setDefinedTitle("接收人");
		
		// -1 is the missing-value default, so a launch without the id closes the screen at once.
		mId = getIntent().getExtras().getInt("id", -1);
		
		if(mId ==-1){
			finish();
		}else{
			
			mNoticeOopRv = (RefreshRecyclerView) findViewById(R.id.notice_oop_rv);
			// A GridLayoutManager with a span of 1 lays the rows out as a plain vertical list.
			mNoticeOopRv.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
			mAdapter = new MyAdapter(this);
			
			mNoticeOopRv.setMode(PtrFrameLayout.Mode.BOTH);
			mNoticeOopRv.setAdapter(mAdapter);
			mNoticeOopRv.setOnPtrRefreshListener(mRefreshListener);
			// Calling the listener directly runs the first load as a refresh from page 0, without
			// a pull gesture.
			mRefreshListener.onRefreshBegin(mNoticeOopRv.getPtrLayout());
		}
		
	}
	
	
	/** 刷新监听 */
	PtrRefreshListener mRefreshListener = new PtrRefreshListener() {

		@Override
		public void onLoadMoreBegin(PtrFrameLayout frame) {// 上拉加载更多
			isRefresh = false;
			// pageNO is advanced before the request, so the result handlers undo it when the page
			// brings nothing.
			pageNO++;
			getData();
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {// 下拉刷新
			isRefresh = true;
			// A refresh starts again from page 0, and a successful result replaces all rows.
			pageNO = 0;
			getData();
		}
		
	};
	
	private void getData() {
		Map<String, String> event = new HashMap<String, String>();
		event.put("NoticeID", ""+mId);
		event.put("PageNO", ""+pageNO);
		// The server is asked for 40 people per page.
		event.put("PageSize", "40");
		pushEvent(0, true, HttpURL.HTTP_GetUserByNoticeID, event);
	}
	
	public void onEventRunEnd(int requstCode, String event) {
		super.onEventRunEnd(requstCode, event);
		NoticePeopleBase obj = gson.fromJson(event, NoticePeopleBase.class);
		// A result counts only with code 200 and a non-empty response, so an empty last page is
		// handled like a failure.
		if (obj != null && 200 == obj.code && !ValidateUtil.isEmpty(obj.response)) {// 请求成功
			pageCount = obj.pageCount;
			backPageSize = obj.response.size();

			if (isRefresh) {
				mAdapter.replaceAll(obj.response);
			} else {
				mAdapter.addAll(obj.response);
			}
		} else if (!isRefresh && pageNO > 0) {
			pageNO--;
		}
			// The pull or load indicator is stopped whatever the result.
			mNoticeOopRv.refreshComplete2();
	}
	
	public void onExceptionEolor(int requstCode, String event) {
		// Only request code 0 is handled, with the same page rollback as an empty result.
		switch (requstCode) {
		case 0:
			if (!isRefresh && pageNO > 0) {
				pageNO--;
			}
			mNoticeOopRv.refreshComplete2();
			break;
		}
	}
	
	
	class MyAdapter extends SetRecyclerViewAdapter<NoticePeople,MyAdapter.MyHolder>{
		
		private Context context;
		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View inflate = LayoutInflater.from(context).inflate(R.layout.item_notice_oop, parent, false);
			MyHolder holder = new MyHolder(inflate);
			return holder;
		}

		@Override
		public void onBindViewHolder(MyHolder holder, int position) {

			NoticePeople people = (NoticePeople) getItem(position);
			
			holder.mNameTv.setText(people.NAME);

			// USERTYPE 0 is shown as student and 1 as teacher; any other value keeps the student
			// label.
			String str = "学生"; // 接收人用户类型，0=学生 1=老师
			switch (people.USERTYPE) {
			case 0:
				str = "学生";
				break;
			case 1:
				str = "老师";
				break;
			default:
				break;
			}
			holder.mTypeTv.setText(str);
			
		}
		
		public  class MyHolder extends RecyclerView.ViewHolder {

			   public TextView mNameTv;
			   public TextView mTypeTv;
			public MyHolder(View itemView) {
				super(itemView);
				 mNameTv = (TextView) itemView.findViewById(R.id.notes_item_name_tv);
				 mTypeTv = (TextView) itemView.findViewById(R.id.notes_type_tv);
			
			
			}

		}
		
	}
}

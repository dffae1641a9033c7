/*
 * An Android screen for searching recipients of a notice. It lists the user's past searches and
 * the search results in two pull-to-refresh lists, and marks any person who is already chosen.
 * onCreate reads the caller's chosen list from the intent and requests the first page of history.
 * The search button and the pull gestures send paged requests through pushEvent. onEventRunEnd
 * sorts each reply by its request index, flags beans that are already chosen and fills the
 * matching adapter. Row buttons add beans to addData or take them out of addData and data, and
 * back() returns both lists as the activity result.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.bean.NoticeTreeServiceBean;
import com.obderel.flteacher.study.bean.SearchFree;
import com.obderel.flteacher.utils.RefrenshUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The results list uses this class as its click and refresh listener; the history list gets its
 * own anonymous refresh listener in setListener.
 */
public class NoticeSearchRecipientActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView>
{
	/**返回按钮*/
	TextView text_back;
	/**搜索内容*/
	private EditText ed_searchText;
	/**搜索按钮*/
	private TextView tv_search_btn;
	/**未搜索到对象的提示*/
	private TextView tv_search_now;
	/**搜索历史记录的布局*/
	private LinearLayout ll_search_history;
	/**搜索结果的布局*/
	private LinearLayout ll_search_now;
	/**搜索历史的刷新列表*/
	private PullToRefreshListView lv_search_history;
	/**搜索结果的刷新列表*/
	private PullToRefreshListView lv_search_now;
	
	/**是否是刷新*/
	private boolean isRefresh = false;
	/**当前用户*/
	private TeacherBean userInfo;
	/**搜索结果的适配器*/
	private SerchAdapter nowAdapter;
	/**搜索历史的适配器*/
	private SerchAdapter historyAdapter;
	/**
	 * Beans added on this screen, returned to the caller under "addData".
	 */
	private List<NoticeTreeServiceBean> addData;
	/**
	 * Recipients passed in by the caller; beans unmarked here are removed from it, and it is
	 * returned under "hisData".
	 */
	private List<NoticeTreeServiceBean> data;
	private Context context;
	private String searchName = "";
	/**
	 * Zero-based index of the next history page to request; a pull-down resets it to 0, and each
	 * non-empty reply increments it.
	 */
	private int currentHistoryPage = 0;
	private int historyPageSize = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Order matters: findView must come before setListener, which attaches listeners to the
		// found views, and init must come before loadHistoryData, which reads userInfo.
		setContentView(R.layout.activity_notice_search_recipient);
		setDefinedTitle("搜索接收人");
		getIntentData();
		findView();
		setListener();
		init();
		//获取历史搜索记录
		loadHistoryData();
	}

	private void getIntentData()
	{
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			data = (List<NoticeTreeServiceBean>) bundle.getSerializable("data");
		}
		// After this, data is never null, so flagAdd and removeBeforeBean can iterate it without a
		// check.
		if (data == null)
		{
			data = new LinkedList<NoticeTreeServiceBean>();
		}
	}
	private void loadHistoryData(){
		Map<String, String> seachmap = new HashMap<String, String>();
		seachmap.put("UserID", "" + userInfo.getFK_USERID());
		seachmap.put("PageNO", String.valueOf(currentHistoryPage));
		seachmap.put("PageSize", String.valueOf(historyPageSize));
		// Request index 0 routes the reply to the history branch of onEventRunEnd.
		pushEvent(0, true, HttpURL.HTTP_GetReportSearchStudent, seachmap);
	}
	private void loadSearchData(boolean isRefresh,String searchName){
		// Stored so the reply handler knows whether to replace the results or append to them;
		// pageNO must already be set by the caller.
		this.isRefresh = isRefresh;
		Map<String, String> seachmap = new HashMap<String, String>();
		seachmap.put("OrganizationID", "" + userInfo.getORGANIZATIONID());
		seachmap.put("SearchName", searchName);
		seachmap.put("PageNO", String.valueOf(pageNO));
		seachmap.put("PageSize", String.valueOf(12));
		// Request index 1 routes the reply to the results branch of onEventRunEnd.
		pushEvent(1, true, HttpURL.HTTP_SearchStudent, seachmap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(int index, String result)
	{
		super.onEventRunEnd(index, result);
		switch (index)
		{
		case 0:
			//历史记录查询
			lv_search_history.onRefreshComplete();
			SearchFree free = gson.fromJson(result, SearchFree.class);
			// Only code 200 with a non-empty response counts as data; anything else falls to the
			// empty case.
			if (free != null && 200 == free.code
					&& !ValidateUtil.isEmpty(free.response))
			{
				flagAdd(free.response);
				ll_search_history.setVisibility(View.VISIBLE);
				tv_search_now.setVisibility(View.GONE);
				// After a pull-down resets the page to 0, page 0 replaces the list and the counter
				// becomes 1, so the next pull-up asks for page 1 and appends it.
				if(currentHistoryPage==0){
					historyAdapter.replaceAll(free.response);
				}else{
					historyAdapter.addAll(free.response);
				}
				currentHistoryPage++;
				RefrenshUtils.setRefreshMode(lv_search_history, free.pageCount, currentHistoryPage);
			}
			else if (currentHistoryPage == 0)
			{
				// An empty first page hides the history section; an empty later page leaves the
				// rows already shown.
				ll_search_history.setVisibility(View.GONE);
			}
			break;
		case 1:
			//搜索结果查询
			if (lv_search_now.isRefreshing()){
				lv_search_now.onRefreshComplete();
			} 
			SearchFree serch = gson.fromJson(result, SearchFree.class);
			if (serch != null && 200 == serch.code
					&& !ValidateUtil.isEmpty(serch.response))
			{
				tv_search_now.setVisibility(View.GONE);
				flagAdd(serch.response);
				// Kept for onPullUpToRefresh, which uses them to decide whether another page
				// exists.
				pageCount = serch.pageCount;
				backPageSize = serch.response.size();
				if (isRefresh)
					nowAdapter.replaceAll(serch.response);
				else
					nowAdapter.addAll(serch.response);
				lv_search_now.setVisibility(View.VISIBLE);
			}
			else
			{
				if (isRefresh)
				{
					lv_search_now.setVisibility(View.GONE);
					tv_search_now.setVisibility(View.VISIBLE);
				}
				else
				{
					// An empty append reply undoes the increment made by onPullUpToRefresh, so the
					// next pull-up asks for the same page again.
					pageNO--;
				}
			}
			// Pulling is enabled in both directions only when some rows are shown, so an empty
			// result cannot be paged.
			if (nowAdapter.getCount() > 0)
			{
				lv_search_now.setMode(Mode.BOTH);
			}
			else
			{
				lv_search_now.setMode(Mode.DISABLED);
			}
			break;

		}

	}
	/**在搜索结果中将已经添加过的内容标记出来*/
	private void flagAdd(List<NoticeTreeServiceBean> list)
	{
		// Flags each incoming bean whose OBJID matches one in data or addData, so fresh server
		// objects still show "已添加" for people who are already chosen.
		for (NoticeTreeServiceBean freeBean : list)
		{
			for (NoticeTreeServiceBean treeBean : data)
			{
				if (treeBean.getOBJID() == freeBean.getOBJID())
				{
					freeBean.setAdd(true);
					break;
				}
			}
			if (!ValidateUtil.isEmpty(addData))
			{
				for (NoticeTreeServiceBean treeBean : addData)
				{
					if (treeBean.getOBJID() == freeBean.getOBJID())
					{
						freeBean.setAdd(true);
						break;
					}
				}
			}
		}

	}

	@Override
	public void onExceptionEolor(int code, String error)
	{
		super.onExceptionEolor(code, error);
		// For code 1 on an append request, pageNO is stepped back, as in the empty-reply branch.
		if (code == 1 && !isRefresh)
			pageNO--;
		// Stops any spinner left running by the failed request.
		if (lv_search_now.isRefreshing())
			lv_search_now.onRefreshComplete();
		if (lv_search_history.isRefreshing())
			lv_search_history.onRefreshComplete();
	}

	private void init()
	{
		// userInfo must be set here before any request, because both loaders read its IDs.
		userInfo = getUsetIfor();
		addData = new LinkedList<NoticeTreeServiceBean>();
		historyAdapter = new SerchAdapter(true);
		lv_search_history.setAdapter(historyAdapter);
		// The results list starts with pulling disabled until a search returns rows.
		lv_search_now.setMode(Mode.DISABLED);
		nowAdapter = new SerchAdapter(false);
		lv_search_now.setAdapter(nowAdapter);
	}

	

	private void setListener()
	{
		lv_search_now.setOnRefreshListener(this);
		text_back.setOnClickListener(this);
		tv_search_btn.setOnClickListener(this);
		ed_searchText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

				// Clearing the box switches back to the history view; non-empty text changes
				// nothing until the search button is pressed.
				String text = ed_searchText.getText().toString().trim();
				if (ValidateUtil.isEmpty(text))
				{
					ll_search_history.setVisibility(View.VISIBLE);
					ll_search_now.setVisibility(View.GONE);
				}

			}
		});
		lv_search_history.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Restarting from page 0 makes the reply replace the history list instead of
				// appending to it.
				currentHistoryPage=0;
				loadHistoryData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadHistoryData();
			}
		});

	}

	private void findView()
	{
		context = this;
		text_back = (TextView) findViewById(R.id.back_tv);
		ed_searchText = (EditText) findViewById(R.id.notice_search_recipient_searchText);
		tv_search_btn = (TextView) findViewById(R.id.notice_search_recipient_tv_search);
		tv_search_now = (TextView) findViewById(R.id.notice_search_recipient_tv_search_no);
		ll_search_history = (LinearLayout) findViewById(R.id.notice_search_recipient_ll_search_history);
		ll_search_now = (LinearLayout) findViewById(R.id.notice_search_recipient_ll_search_now);
		lv_search_history = (PullToRefreshListView) findViewById(R.id.notice_search_recipient_lv_search_history);
		lv_search_now = (PullToRefreshListView) findViewById(R.id.notice_search_recipient_lv_search_now);

	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.back_tv:

			// back() sets the result before finish, so the caller receives both lists.
			back();
			finish();

			break;
		case R.id.notice_search_recipient_tv_search:
			// Kept in a field so later pull-ups keep using this term even if the box is edited.
			searchName = ed_searchText.getText().toString().trim();
			if (!ValidateUtil.isEmpty(searchName))
			{
				ll_search_history.setVisibility(View.GONE);
				ll_search_now.setVisibility(View.VISIBLE);
				// Reuses the pull-down path, which resets pageNO to 0 and makes the reply replace
				// the old results.
				onPullDownToRefresh(lv_search_now);
			}
			else
			{
				SysUtil.showShortToast(context, "请输入学生姓名");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		pageNO=0;
		loadSearchData(true,searchName);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{

		pageNO++;

		// Example with pageCount 3 and pageSize 12: full pages of 12 let pageNO 1 and 2 load, but
		// pageNO 3 fails the check; a last reply shorter than pageSize also stops paging.
		if (pageNO <= pageCount - 1 && backPageSize >= pageSize)
		{
			// 请求server获取数据
			loadSearchData(false,searchName);
		}
		else
		{

			// When no page is left, the refresh is completed after 200 ms and pulling is limited
			// to the start of the list.
			refreshView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					lv_search_now.onRefreshComplete();
					lv_search_now.setMode(Mode.PULL_FROM_START);
				}
			}, 200);
		}
	}

	/**
	 * 监听手机返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{ // 返回键按下时回传已添加的数据
			// The back key also sets the result, so leaving by hardware back returns the same data
			// as the back button.
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back()
	{
		Intent intent = new Intent();
		// The caller reads these keys; data keeps the runtime type it had in the intent extras.
		intent.putExtra("addData", (Serializable) addData);
		intent.putExtra("hisData", (Serializable) data);
		setResult(Activity.RESULT_OK, intent);
	}

	class SerchAdapter extends SetBaseAdapter<NoticeTreeServiceBean>
	{
		private boolean isHistroy = false;

		public SerchAdapter(boolean isHistroy)
		{
			super();
			this.isHistroy = isHistroy;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ChildViewHandler childHolder;
			// Rows are recycled: the holder is created once per inflated view and fetched again
			// from its tag.
			if (convertView == null)
			{
				convertView = View.inflate(context,
						R.layout.item_notice_search_recipient, null);
				childHolder = new ChildViewHandler(convertView);
				convertView.setTag(childHolder);
			}
			else
			{
				childHolder = (ChildViewHandler) convertView.getTag();
			}
			NoticeTreeServiceBean bean = (NoticeTreeServiceBean) getItem(position);
			if (bean != null)
			{
				// The holder is rebound on every call, so its click handler acts on the bean now
				// shown in the row.
				childHolder.setValues(position, bean);
			}
			return convertView;
		}

		class ChildViewHandler implements OnClickListener
		{
			int positoin;
			/** 名称前面的类型 老师或者学生 */
			public TextView type;
			/** 名称 */
			public TextView name;
			/** 班级或者科室 */
			public TextView dep;
			/** 添加按钮 */
			public TextView tv_btn;
			NoticeTreeServiceBean bean;

			public ChildViewHandler(View convertView)
			{
				type = (TextView) convertView
						.findViewById(R.id.item_notice_search_tv_type);
				name = (TextView) convertView
						.findViewById(R.id.item_notice_search_tv_name);
				dep = (TextView) convertView
						.findViewById(R.id.item_notice_search_tv_dep);
				tv_btn = (TextView) convertView
						.findViewById(R.id.item_notice_search_tv_btn);
				tv_btn.setOnClickListener(this);
			}

			public void setValues(int position, NoticeTreeServiceBean bean)
			{
				this.positoin = position;
				this.bean = bean;
				// USERTYPE 1 shows the teacher tag; any other type hides it.
				if (bean.getUSERTYPE() == 1)
				{
					type.setText("[老师]");
					type.setVisibility(View.VISIBLE);
				}
				else
				{
					type.setVisibility(View.GONE);
				}
				name.setText(bean.getOBJNAME());
				dep.setText(bean.getDEPT_CLASS_NAME());
				if (bean.isAdd())
				{
					tv_btn.setTextColor(context.getResources().getColor(
							R.color.text_hei_grayn));
					tv_btn.setText("已添加");
				}
				else
				{
					tv_btn.setTextColor(context.getResources().getColor(
							R.color.text_cyan_tv));
					tv_btn.setText("添加");
				}
			}

			@Override
			public void onClick(View v)
			{
				// Adding puts the bean in addData once. Removing takes it out of addData and also
				// removes the matching entry from data, so the caller's list loses it too.
				if (!bean.isAdd())
				{
					if (!addData.contains(bean))
					{
						addData.add(bean);
					}
					tv_btn.setTextColor(context.getResources().getColor(
							R.color.text_hei_grayn));
					tv_btn.setText("已添加");
					bean.setAdd(true);
				}
				else
				{
					if (addData.contains(bean))
					{
						addData.remove(bean);
					}
					removeBeforeBean();
					tv_btn.setTextColor(context.getResources().getColor(
							R.color.text_cyan_tv));
					tv_btn.setText("添加");
					bean.setAdd(false);
				}
			}

			private void removeBeforeBean()
			{
				// The match is made by OBJID rather than by object, because the row's bean comes
				// from the server and is a different object from the entry in data.
				NoticeTreeServiceBean remove = null;
				if (!ValidateUtil.isEmpty(data))
				{
					for (NoticeTreeServiceBean treeBean : data)
					{
						if (treeBean.getOBJID() == bean.getOBJID())
						{
							remove = treeBean;
							break;
						}
					}
				}
				if (remove != null && data.contains(remove))
				{
					data.remove(remove);
				}
			}
		}
	}

}

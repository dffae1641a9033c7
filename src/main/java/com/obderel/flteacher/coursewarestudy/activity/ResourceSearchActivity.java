/*
 * Runs a paged keyword search over resources, optionally limited to one resource type, and shows
 * the results in a pull-to-refresh list. search reads and trims the input, gives the keyword to
 * the adapter and requests the first page. Pull-down reloads from offset 0, and pull-up asks for
 * the next page starting at the current item count. The start field records which offset is in
 * flight, so getSuccess knows whether to replace or append. Favorite changes arrive as events and
 * are copied onto matching loaded items.
 */
package com.obderel.flteacher.coursewarestudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.coursewarestudy.event.ModifyResourceStatusEvent;
import com.obderel.flteacher.coursewarestudy.response.ResourceChannelIntroResponse;
import com.obderel.flteacher.operation_module.adapter.ResourceIntroAdapter;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpWMUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源搜索：按关键字全文检索资源，关键字在标题中标红
 */
public class ResourceSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Page size sent as len with every request.
	 */
	private static final int LEN = 10;
	private EditText et_search;
	private PullToRefreshListView lv_resource_content;
	private View rl_default_no_data;
	private List<ResourceChannelIntroBean.ResourceIntroBean> listShowData = new ArrayList<ResourceChannelIntroBean.ResourceIntroBean>();
	private ResourceIntroAdapter mAdapter;
	private String type;
	private String keyword;
	/**
	 * Offset of the most recent request: 0 means the reply replaces the list, and any other value
	 * means it is appended.
	 */
	private int start;

	/**
	 * @param type    只搜该资源类型，null 为全部
	 * @param keyword 关键字，空则等待输入
	 */
	public static void launch(Activity activity, String type, String keyword) {
		// A null type still goes into the intent and comes back as null, which getData treats as
		// no type filter.
		Intent intent = new Intent(activity, ResourceSearchActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("keyword", keyword);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_resource_list);
		type = getIntent().getStringExtra("type");
		keyword = getIntent().getStringExtra("keyword");
		setBackListener();
		setDefinedTitle("资源搜索");
		findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_resource_content = (PullToRefreshListView) findViewById(R.id.lv_resource_content);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		mAdapter = new ResourceIntroAdapter(this, listShowData);
		lv_resource_content.setAdapter(mAdapter);
		lv_resource_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_resource_content.setOnRefreshListener(this);
		lv_resource_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is reduced by one because the refreshable list reports rows one
				// past their index in listShowData.
				StudyResourceMainActivity.openResource(ResourceSearchActivity.this, listShowData.get(position - 1), "");
			}
		});
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		// Registered here and unregistered in onDestroy, so favorite updates reach this screen
		// only while it exists.
		EventBus.getDefault().register(this);
		// A keyword passed in at launch is put in the box and searched at once; an empty one
		// leaves the screen waiting for input.
		if (!TextUtils.isEmpty(keyword)) {
			et_search.setText(keyword);
			search();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void search() {
		// Always re-reads the box, so an edited keyword replaces the launched one; a blank or
		// whitespace-only entry gets a toast and sends nothing.
		keyword = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			SysUtil.showShortToast(this, "请输入关键字");
			return;
		}
		mAdapter.setKeyWorld(keyword);
		getData(0);
	}

	private void getData(int start) {
		this.start = start;
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		// The type parameter is left out when empty, so all types are searched.
		if (!TextUtils.isEmpty(type)) {
			map.put("type", type);
		}
		map.put("start", start + "");
		map.put("len", LEN + "");
		httpGet(0, HttpWMUrl.HTTP_resource_search, map, new HashMap<String, String>());
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		lv_resource_content.onRefreshComplete();
		ResourceChannelIntroResponse res = ParseUtils.parseWMJson(result, ResourceChannelIntroResponse.class);
		// After a first page of 10 items, a pull-up sends start=10 and its reply is appended,
		// giving up to 20 items; a start of 0 clears the list first.
		if (start == 0) {
			listShowData.clear();
		}
		if (res != null && res.getData() != null && res.getData().getList() != null) {
			listShowData.addAll(res.getData().getList());
		}
		mAdapter.notifyDataSetChanged();
		rl_default_no_data.setVisibility(listShowData.size() > 0 ? View.GONE : View.VISIBLE);
		lv_resource_content.setVisibility(listShowData.size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		lv_resource_content.onRefreshComplete();
		// A failed page keeps the results already shown; the no-data view appears only when
		// nothing is loaded.
		if (listShowData.size() == 0) {
			rl_default_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void onEventMainThread(ModifyResourceStatusEvent event) {
		// Sets the favorite flag on each loaded item whose id matches the event.
		for (ResourceChannelIntroBean.ResourceIntroBean bean : listShowData) {
			if (bean.getId() == event.getResourceId()) {
				bean.setIsFavorite(event.getIsFavorite());
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both pull handlers end the refresh at once when no keyword has been searched yet, so the
		// spinner stops even though no request is sent.
		if (TextUtils.isEmpty(keyword)) {
			lv_resource_content.onRefreshComplete();
			return;
		}
		getData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (TextUtils.isEmpty(keyword)) {
			lv_resource_content.onRefreshComplete();
			return;
		}
		getData(listShowData.size());
	}
}

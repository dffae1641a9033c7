/*
 * Shows the resources inside one topic, fetched from the recommendation endpoint using the topic
 * id and type passed in at launch. There is no paging: pull-down and the reload button both call
 * getData, and each successful reply replaces the whole list. Tapping a row opens that resource
 * through StudyResourceMainActivity.openResource with the label 专题.
 */
package com.obderel.flteacher.coursewarestudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.coursewarestudy.response.ResourceChannelIntroResponse;
import com.obderel.flteacher.operation_module.adapter.ResourceIntroAdapter;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.http.HttpWMUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题：列出专题里的资源，点开看详情
 */
public class SpecialListActivity extends BaseActivity {

	private PullToRefreshListView lv_resource_content;
	private View rl_default_no_data;
	private List<ResourceChannelIntroBean.ResourceIntroBean> listShowData = new ArrayList<ResourceChannelIntroBean.ResourceIntroBean>();
	private ResourceIntroAdapter mAdapter;
	/**
	 * Topic id and resource type read from the launch intent and sent unchanged with every
	 * request.
	 */
	private String id;
	private String type;

	/**
	 * @param id         专题 id
	 * @param type       资源类型（27 专题）
	 * @param resourceId 同 id
	 */
	public static void launch(Activity activity, String id, String type, String resourceId) {
		Intent intent = new Intent(activity, SpecialListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("resourceId", resourceId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_resource_list);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		setBackListener();
		setDefinedTitle("专题");
		lv_resource_content = (PullToRefreshListView) findViewById(R.id.lv_resource_content);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		mAdapter = new ResourceIntroAdapter(this, listShowData);
		lv_resource_content.setAdapter(mAdapter);
		// Only pull-down is enabled, because getData sends no offset and fetches the whole topic
		// each time.
		lv_resource_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_resource_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		lv_resource_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position minus one maps the tapped row to its index in listShowData; the type
				// name passed on here is always 专题.
				StudyResourceMainActivity.openResource(SpecialListActivity.this, listShowData.get(position - 1), "专题");
			}
		});
		findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		getData();
	}

	/**
	 * 专题内容：相关推荐接口按专题 id 取
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("type", type);
		// This screen uses only request code 0, so the callbacks do not check it.
		httpGet(0, HttpWMUrl.HTTP_RESOURCE_RECOMMEND, map, new HashMap<String, String>());
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		lv_resource_content.onRefreshComplete();
		ResourceChannelIntroResponse res = ParseUtils.parseWMJson(result, ResourceChannelIntroResponse.class);
		// Clearing before adding means a null or empty reply leaves an empty list, which shows the
		// no-data view and its reload button.
		listShowData.clear();
		if (res != null && res.getData() != null && res.getData().getList() != null) {
			listShowData.addAll(res.getData().getList());
		}
		mAdapter.notifyDataSetChanged();
		// The list and the no-data view are set to opposite states, so exactly one of them is
		// visible.
		rl_default_no_data.setVisibility(listShowData.size() > 0 ? View.GONE : View.VISIBLE);
		lv_resource_content.setVisibility(listShowData.size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		lv_resource_content.onRefreshComplete();
		// On failure the list is hidden even if earlier results were loaded, leaving only the
		// no-data view with its reload button.
		rl_default_no_data.setVisibility(View.VISIBLE);
		lv_resource_content.setVisibility(View.GONE);
	}
}

/*
 * Lists the resource types for one homework entry identified by tagId, taking the list from the
 * launching intent or, when that is empty, fetching it from the server. Tapping a row opens
 * CheckResourceActivity for that type, and a CheckResourceBackToListEvent coming back copies the
 * chosen selection state into the matching row and closes the screen. Leaving by the back control,
 * the back key or that event posts a CheckChapterDataEvent with tagId and the whole list, so the
 * caller receives the updated selections. listTypeData is handed to the adapter, and each change
 * to it is followed by notifyDataSetChanged.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;
import com.obderel.flteacher.operation_module.event.CheckChapterDataEvent;
import com.obderel.flteacher.operation_module.event.CheckResourceBackToListEvent;
import com.obderel.flteacher.operation_module.response.ResourceTypeResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加作业资源
 */
public class AddHomeWorkResourceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Used both for display and as the payload of the outgoing event; entries from the intent may
	 * already carry selections.
	 */
	private List<ResourceTypeBean.ResourceType> listTypeData = new ArrayList<ResourceTypeBean.ResourceType>();
	/**
	 * Passed unchanged to CheckResourceActivity and back in CheckChapterDataEvent so the receiver
	 * can tell which entry the selections belong to.
	 */
	private int tagId;
	private DataAdapter dataAdapter;
	private ListView lv_content;
	private View rl_default_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_home_work_resource);
		getIntentData();
		initViews();
		initEvents();
		init();
		// Fetch only when the caller supplied no types; a non-empty list from the intent is shown
		// as it came, keeping its cached selections.
		if (listTypeData.size() == 0) {
			getTypeData();
		}
	}

	@Subscribe
	public void onEventMainThread(CheckResourceBackToListEvent event) {
		// Events without a resource type are ignored; without this check the screen would close
		// with nothing merged.
		if (event == null || event.getResourceType() == null) {
			return;
		}
		ResourceTypeBean.ResourceType resourceType = event.getResourceType();

		for (int i = 0; i < listTypeData.size(); i++) {
			ResourceTypeBean.ResourceType resourceType2 = listTypeData.get(i);
			// Rows are matched by their integer type; only the first match is updated before the
			// loop stops.
			if (resourceType2.getType() == resourceType.getType()) {
				resourceType2.setCheckDifficultyType(resourceType
						.getCheckDifficultyType());
				resourceType2.setCheckExercisesType(resourceType
						.getCheckExercisesType());
				resourceType2.setCheckResourceType(resourceType
						.getCheckResourceType());
				resourceType2.setCurrentPage(resourceType.getCurrentPage());
				resourceType2.setListChannelDetailCache(resourceType
						.getListChannelDetailCache());
				dataAdapter.notifyDataSetChanged();
				break;
			}
		}

		// The list is posted before finish, since this path closes the screen without going
		// through onBackPressed.
		setBackData();

		finish();
	}

	/**
	 * 获取资源类型---网络请求
	 */
	private void getTypeData() {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		// Request id 0 routes the reply to case 0 in getSuccess and getFailur.
		httpPOST(0, "/index.php?r=dsapi/resource/catalog", params, headers);
	}

	private void getIntentData() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			tagId = mIntent.getIntExtra("tagId", 0);
			// Unchecked cast of the list that launch stored as a Serializable extra.
			List<ResourceTypeBean.ResourceType> list = (List<ResourceTypeBean.ResourceType>) mIntent
					.getSerializableExtra("list");
			if (list != null && list.size() > 0) {
				listTypeData.addAll(list);
			}
		}
	}

	private void initViews() {
		lv_content = (ListView) findViewById(R.id.lv_content);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
	}

	private void initEvents() {
		findViewById(R.id.but_reload).setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		lv_content.setOnItemClickListener(this);
	}

	private void init() {
		// Registration is needed to receive CheckResourceBackToListEvent; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		setDefinedTitle("添加作业资源");
		dataAdapter = new DataAdapter(this, listTypeData,
				R.layout.item_resource_check_for_type);
		lv_content.setAdapter(dataAdapter);
	}

	public static void launch(Activity activity, int tagId,
			List<ResourceTypeBean.ResourceType> list) {
		Intent mIntent = new Intent(activity, AddHomeWorkResourceActivity.class);
		mIntent.putExtra("tagId", tagId);
		mIntent.putExtra("list", (Serializable) list);
		activity.startActivity(mIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void getSuccess(int whichRequest, String result) {
		super.getSuccess(whichRequest, result);
		switch (whichRequest) {
		case 0:// 获取资源类型
			ResourceTypeResponse res = (ResourceTypeResponse) ParseUtils.parseWMJson(result,
					ResourceTypeResponse.class);
			if (res == null || res.getData() == null
					|| ((ResourceTypeBean) res.getData()).getCatalog() == null
					|| ((ResourceTypeBean) res.getData()).getCatalog().size() <= 0) {
				rl_default_no_data.setVisibility(android.view.View.VISIBLE);
				return;
			}
			rl_default_no_data.setVisibility(android.view.View.GONE);
			// The server's types are appended to whatever the list already holds.
			listTypeData.addAll(((ResourceTypeBean) res.getData()).getCatalog());
			
			// 去掉类型为27的条目
			ResourceTypeBean.ResourceType d=null;
			// The loop keeps the last entry whose type is 27, and remove deletes only that one
			// object.
			for(ResourceTypeBean.ResourceType d1:listTypeData){
				if(d1.getType()==27){
					d=d1;
				}
			}
			if(d!=null){
				listTypeData.remove(d);
			}
			
			dataAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void getFailur(int whichRequest, HttpException error, String msg) {
		super.getFailur(whichRequest, error, msg);
		switch (whichRequest) {
		case 0:// 获取资源类型
			rl_default_no_data.setVisibility(android.view.View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private class DataAdapter extends
			CommonAdapter<ResourceTypeBean.ResourceType> {
		public DataAdapter(Context context,
				List<ResourceTypeBean.ResourceType> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, ResourceTypeBean.ResourceType t) {
			// The count shown is the size of the type's cached selection list, so that list must
			// not be null when a row is bound.
			holder.setText(R.id.tv_name, t.getTitle()).setText(
					R.id.tv_checked,
					"已选" + t.getListChannelDetailCache().size());

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			setBackData();
			finish();
			break;
		case R.id.but_reload:
			getTypeData();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置回调的数据
	 */
	private void setBackData() {
		// Nothing is posted when the list is empty, so the caller gets no event if no types were
		// ever loaded.
		if (listTypeData != null && listTypeData.size() > 0) {
			EventBus.getDefault().post(
					new CheckChapterDataEvent(tagId, listTypeData));
		}
	}

	@Override
	public void onBackPressed() {
		setBackData();
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		default:
			// The position indexes listTypeData directly; the list view adds no header rows.
			CheckResourceActivity.launch(this, listTypeData.get(position),
					tagId);
			break;
		}

	}
}

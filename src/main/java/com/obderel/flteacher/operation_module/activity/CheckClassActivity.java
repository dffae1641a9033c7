/*
 * Lets the teacher choose which classes receive the homework from a flat, ungrouped list fetched
 * from the server. Classes chosen earlier arrive in the intent as listClass; after loading, shown
 * rows whose id matches one of them are pre-marked as checked. Tapping a row flips the checked
 * flag on its bean, and the finish button gathers every checked row into a CheckClassEvent posted
 * on the EventBus before the screen closes.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.operation_module.bean.TeachingClassBean;
import com.obderel.flteacher.operation_module.event.CheckClassEvent;
import com.obderel.flteacher.operation_module.response.TeachingClassResponse;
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

/**
 * 选择班级:这里只支持一级列表,无分组功能
 */
public class CheckClassActivity extends BaseActivity implements
		View.OnClickListener {
	private View rl_default_no_data;
	private ListView lv_content;
	/**
	 * Rows on screen; the checked state lives on each bean, which both the adapter and checkFinish
	 * read.
	 */
	private List<TeachingClassBean.Classes> listShowData = new ArrayList<TeachingClassBean.Classes>();
	/**
	 * Holds the earlier selection from the intent until checkFinish rebuilds it from the shown
	 * rows.
	 */
	private List<TeachingClassBean.Classes> listCheckedData = new ArrayList<TeachingClassBean.Classes>();
	private Button btn_function;
	private CheckBox cb_is_timed_transmission;
	private MyAdapter mAdapter;
	private View but_reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_class);
		getIntentData();
		initViews();
		initEVents();
		init();
		// The class list is requested on every create.
		getClassData();
	}

	private void getClassData() {
		Map<String, String> params = new HashMap<String, String>();
		// Value 1 asks the server to leave out group information, matching the one-level list this
		// screen supports.
		params.put("withoutGroup", "1");// 无分组信息
		Map<String, String> headers = new HashMap<String, String>();
		httpGet(0, "/index.php?r=teachingV3/homework/getClass", params, headers);
	}

	@Override
	public void getSuccess(int whichRequest, String result) {
		super.getSuccess(whichRequest, result);
		switch (whichRequest) {
		case 0:// 获取班级
			TeachingClassResponse res = (TeachingClassResponse) ParseUtils.parseWMJson(result,
					TeachingClassResponse.class);
			if (res != null && res.getData() != null
					&& ((TeachingClassBean) res.getData()).getClasses() != null
					&& ((TeachingClassBean) res.getData()).getClasses().size() > 0) {
				rl_default_no_data.setVisibility(android.view.View.GONE);
				lv_content.setVisibility(android.view.View.VISIBLE);
				// New classes are appended, then pre-marked before the adapter is told to redraw.
				listShowData.addAll(((TeachingClassBean) res.getData()).getClasses());
				setDataCheckStatus();
				mAdapter.notifyDataSetChanged();
			} else {
				rl_default_no_data.setVisibility(android.view.View.VISIBLE);
				lv_content.setVisibility(android.view.View.GONE);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void getFailur(int whichRequest, HttpException error, String msg) {
		super.getFailur(whichRequest, error, msg);
		switch (whichRequest) {
		case 0:// 获取班级
			rl_default_no_data.setVisibility(android.view.View.VISIBLE);
			lv_content.setVisibility(android.view.View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * 设置checkbox的选中状态
	 */
	private void setDataCheckStatus() {
		// Earlier selections are matched to shown rows by id: 3 earlier choices against 40 classes
		// take at most 120 comparisons, and each match is set checked and stops the inner loop.
		// Rows with no match are left as they are, not unchecked.
		for (int i = 0; i < listCheckedData.size(); i++) {
			TeachingClassBean.Classes c = listCheckedData.get(i);
			for (int j = 0; j < listShowData.size(); j++) {
				TeachingClassBean.Classes c2 = listShowData.get(j);
				if (c2.getId() == c.getId()) {
					c2.setChecked(true);
					break;
				}
			}
		}
	}

	private void initViews() {
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		lv_content = (ListView) findViewById(R.id.lv_content);
		btn_function = (Button) findViewById(R.id.btn_function);
		but_reload=findViewById(R.id.but_reload);
	}

	private void initEVents() {
		but_reload.setOnClickListener(this);
		btn_function.setOnClickListener(this);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TeachingClassBean.Classes classes = listShowData
						.get(position);
				// Flipping the flag on the bean is the only record of the choice until checkFinish
				// reads it back.
				classes.setChecked(!classes.isChecked());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void init() {
		setBackListener();
		setDefinedTitle("能收到作业的班级");
		btn_function.setText("完成");
		btn_function.setVisibility(android.view.View.VISIBLE);
		mAdapter = new MyAdapter(this, listShowData,
				R.layout.item_check_class);
		lv_content.setAdapter(mAdapter);
	}

	private void getIntentData() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			List<TeachingClassBean.Classes> list = (List<TeachingClassBean.Classes>) mIntent
					.getSerializableExtra("listClass");
			if (list != null && list.size() > 0) {
				listCheckedData.addAll(list);
			}
		}
	}

	public static void launch(Activity activity,
			List<TeachingClassBean.Classes> list) {
		Intent mIntent = new Intent(activity, CheckClassActivity.class);
		mIntent.putExtra("listClass", (Serializable) list);
		activity.startActivity(mIntent);
	}

	private class MyAdapter extends CommonAdapter<TeachingClassBean.Classes> {
		public MyAdapter(Context context,
				List<TeachingClassBean.Classes> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, TeachingClassBean.Classes t) {
			holder.setText(R.id.tv_class_name, t.getTitle());
			// The check mark is shown through the view's selected state rather than a CheckBox.
			holder.getView(R.id.iv_is_checked).setSelected(t.isChecked());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_reload:
			getClassData();
			break;
		case R.id.btn_function://完成
			checkFinish();
			break;
		default:
			break;
		}

	}

	/**
	 * 选择完成
	 */
	private void checkFinish() {
		// Clearing first drops any class unchecked on this screen; the result holds only rows
		// checked now, in display order.
		listCheckedData.clear();
		for (int i = 0; i < listShowData.size(); i++) {
			TeachingClassBean.Classes c = listShowData.get(i);
			if (c.isChecked()) {
				listCheckedData.add(c);
			}
		}
		// The event carries the rebuilt listCheckedData for whoever subscribes.
		EventBus.getDefault().post(new CheckClassEvent(listCheckedData));
		finish();
	}
}

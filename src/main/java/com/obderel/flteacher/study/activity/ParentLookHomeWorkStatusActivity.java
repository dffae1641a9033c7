/*
 * Displays one of two name lists carried by a HomeWorkBean passed in through the intent. Type 1
 * shows the entries that have not viewed the homework, with their registration and SMS state. Type
 * 2 shows the entries that have viewed it. launch packs the bean and the type as extras. onCreate
 * reads them back, stops early when they are invalid, then wires the ListView and picks the
 * adapter by type. A row tap looks up the same list by position and opens
 * HomeWorkStudentInfoDetailsActivity.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.bean.HomeWorkBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**
 * 向家长查看 学生查看/未查看列表
 */
public class ParentLookHomeWorkStatusActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lv_content;
	private HomeWorkBean homeWorkBean;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_look_home_work_status);
		getIntentDatas();
		// getIntentDatas calls finish() when the bean is missing or the type is neither 1 nor 2.
		// Returning here keeps initViews and init from running on that bad input.
		if (isFinishing()) {
			return;
		}
		initViews();
		initEvents();
		init();
	}

	/**
	 * 获取数据
	 */
	private void getIntentDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			homeWorkBean = (HomeWorkBean) intent.getSerializableExtra("data");
			// An absent extra yields 0, which fails the check below, so the screen shows a toast
			// and finishes.
			type = intent.getIntExtra("type", 0);
			if (homeWorkBean == null || (type != 1 && type != 2)) {
				SysUtil.showShortToast(this, "初始化失败！");
				finish();
			}
		}
	}

	private void initViews() {
		lv_content = (ListView) findViewById(R.id.lv_content);
	}

	private void initEvents() {
		lv_content.setOnItemClickListener(this);
	}

	private void init() {
		setBackListener();
		// Only types 1 and 2 get a title and an adapter. Any other value leaves the list empty.
		if (type == 1) {
			// 学生未查看
			setDefinedTitle("学生未查看");
			NotReadAdapter notReadAdapter = new NotReadAdapter(this, homeWorkBean.getNOTREAD(),
					R.layout.item_home_work_isread_or_notread);
			lv_content.setAdapter(notReadAdapter);
		} else if (type == 2) {
			// 学生已查看
			setDefinedTitle("学生已查看");
			IsReadAdapter isReadAdapter = new IsReadAdapter(this, homeWorkBean.getISREAD(),
					R.layout.item_home_work_isread_or_notread);
			lv_content.setAdapter(isReadAdapter);
		}
	}

	/**
	 * 未查看列表
	 */
	private class NotReadAdapter extends CommonAdapter<HomeWorkBean.NotRead> {

		public NotReadAdapter(Context context, List<HomeWorkBean.NotRead> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, HomeWorkBean.NotRead t) {
			holder.setText(R.id.tv_name, t.getNAME());
			TextView tvRegister = (TextView) holder.getView(R.id.is_register);// 是否注册
			TextView is_send_mess = (TextView) holder.getView(R.id.is_send_mess);// 是否已发短信
			tvRegister.setVisibility(View.VISIBLE);// 设置为显示
			// ISREGISTER 1 shows a blue "[已注册]" and hides the SMS label. Any other value shows a
			// red "[未注册]" and the SMS label, which reads "已发短信" only when SENDSMS is 1. Each
			// branch sets both views, so nothing from a previous binding is left over.
			if (t.getISREGISTER() == 1) {
				// 设置为已注册
				tvRegister.setText("[已注册]");
				tvRegister.setTextColor(getResources().getColor(R.color.text_blue1));
				is_send_mess.setVisibility(View.GONE);
			} else {
				// 设置为未注册
				tvRegister.setText("[未注册]");
				tvRegister.setTextColor(getResources().getColor(R.color.text_red_tv));
				is_send_mess.setVisibility(View.VISIBLE);
				if (t.getSENDSMS() == 1) {
					is_send_mess.setText("已发短信");
				} else {
					is_send_mess.setText("未发短信");
				}
			}
		}
	}

	/**
	 * 已查看列表
	 */
	private class IsReadAdapter extends CommonAdapter<HomeWorkBean.IsRead> {

		public IsReadAdapter(Context context, List<HomeWorkBean.IsRead> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, HomeWorkBean.IsRead t) {
			holder.setText(R.id.tv_name, t.getNAME());
		}
	}

	/**
	 * 启动入口
	 * 
	 * @param context
	 * @param type
	 * @param homeWorkBean
	 */
	public static void launch(Context context, int type, HomeWorkBean homeWorkBean) {
		Intent intent = new Intent(context, ParentLookHomeWorkStatusActivity.class);
		intent.putExtra("data", homeWorkBean);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list that init gave to the adapter, so this branch on type
		// must stay in step with the one in init.
		if (type == 1) {
			// 未查看
			HomeWorkBean.NotRead notRead = homeWorkBean.getNOTREAD().get(position);
			HomeWorkStudentInfoDetailsActivity.luanch(this, notRead.getFK_USERID(), notRead.getISREGISTER());
		} else if (type == 2) {
			// 已查看
			HomeWorkBean.IsRead isRead = homeWorkBean.getISREAD().get(position);
			// Viewed entries always pass 1 as the registration flag, unlike the unviewed branch,
			// which forwards the entry's own ISREGISTER.
			HomeWorkStudentInfoDetailsActivity.luanch(this, isRead.getFK_USERID(), 1);
		}
	}
}

/*
 * Lists one class's homework for a single month, page by page, with pull-to-refresh. onCreate
 * turns the HistoryBean month, in yyyyMM form, into a start time (midnight on the first day) and
 * an end time (23:59:59 on the last day), then loads the first page. Pulling down resets the
 * offset `start` to 0; pulling up advances it by `len`. getSuccess uses that same shared offset to
 * choose between replacing and appending the adapter's items. Tapping a row opens
 * JobDetailsActvity with the class id and the tapped item.
 */
package com.obderel.flteacher.operation_module.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.operation_module.bean.HistoryBean;
import com.obderel.flteacher.operation_module.bean.LatelyJobBean;
import com.obderel.flteacher.operation_module.bean.LatelyJobResponse;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HistoryListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView history_list_prlv;
	private HistoryListAdapter adapter;
	private RelativeLayout rl_default_no_data; // 展示没有数据的界面
	private Button but_reload;

	/**
	 * `start` is the paging offset sent to the server. It is also read in getSuccess to tell a
	 * refresh (0) from a load-more.
	 */
	private int start = 0;
	private int len = 10;
	/**
	 * Both times stay 0 when no bean or month is given, and are then sent as "0".
	 */
	private long startitem = 0;
	private long endItem = 0;

	private HistoryBean bean;
	private String classID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		bean = (HistoryBean) getIntent().getSerializableExtra("bean");
		classID = getIntent().getStringExtra("classID");
		inti();
		intiTilet("历史作业列表", "", 0, this);
		// For a yyyyMM value, the first four characters give the year and the rest give the month
		// number, 1 to 12.
		if (bean != null && !TextUtils.isEmpty(bean.getMonth().trim())) {
			int year = Integer.parseInt(bean.getMonth().substring(0, 4));
			int month = Integer.parseInt(bean.getMonth().substring(4,
					bean.getMonth().length()));
			startitem = getSimpleDateFormat(bean.getMonth());
			// The month number is passed as is, not minus one. getSupportEndDayofMonth relies on
			// this to reach the last day of the month.
			endItem = getSupportEndDayofMonth(year, month);
		}
		// Loads the first page directly, rather than waiting for the user to pull.
		onPullDownToRefresh(history_list_prlv);
	}

	@Override
	public void getSuccess(int requstType, String response) {
		// Stops the refresh animation first, so it ends even when the response is empty or
		// unusable.
		history_list_prlv.onRefreshComplete();
		super.getSuccess(requstType, response);
		switch (requstType) {
		case 1:
			if (!TextUtils.isEmpty(response)) {
				LatelyJobResponse mRespose = gson.fromJson(response,
						LatelyJobResponse.class);
				if (mRespose != null && mRespose.getData() != null
						&& mRespose.getData().getList() != null
						&& mRespose.getData().getList().size() > 0) {
					// An offset of 0 means a pull-down, reload or first load, so the list is
					// replaced. Any other offset appends the new page.
					if (start == 0) // 下拉刷新
					{
						adapter.replaceAll(mRespose.getData().getList());
					} else {
						adapter.addAll(mRespose.getData().getList());
					}
				}
				// The no-data view depends on the adapter's total count, not on this one response.
				if (adapter.getCount() > 0)
					rl_default_no_data.setVisibility(View.GONE);
				else
					rl_default_no_data.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 将年月解析为该月第一天零点的时间
	 * 
	 * @param itme
	 *            年月，格式为yyyyMM
	 * @return 该月第一天零点的毫秒时间
	 */
	@SuppressLint("SimpleDateFormat")
	public long getSimpleDateFormat(String itme) {
		// Parses in the default time zone. The resulting Date is midnight at the start of the
		// first day of that month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		Date day = null;
		try {
			day = sdf.parse(itme);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day.getTime();

	}

	/**
	 * 获取某个月份的最后一天。具体日期
	 * 
	 * @param year
	 *            年份
	 * @param monthOfYear
	 *            月份
	 * @return返回月份的最后一天的具体时间
	 */
	public long getSupportEndDayofMonth(int year, int monthOfYear) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar.MONTH counts from 0, so a month number of 3 selects April. Stepping back one
		// day from April 1 lands on the last day of March, which was the month asked for.
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, 1);// 设置为该月第一天
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		// MILLISECOND is not reset, so the result keeps the current time's millisecond, between 0
		// and 999.
		cal.set(Calendar.SECOND, 59);
		cal.add(Calendar.DAY_OF_MONTH, -1);// 再减一天即为上个月最后一天
		Date lastDate = cal.getTime();
		return lastDate.getTime();
	}

	private void inti() {
		history_list_prlv = (PullToRefreshListView) findViewById(R.id.history_list_prlv);
		rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
		but_reload = (Button) findViewById(R.id.but_reload);
		// BOTH enables the pull-down and pull-up gestures, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		history_list_prlv.setMode(PullToRefreshBase.Mode.BOTH);
		history_list_prlv.setOnRefreshListener(this);

		adapter = new HistoryListAdapter();
		history_list_prlv.setAdapter(adapter);
		but_reload.setOnClickListener(this);

		history_list_prlv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The parent's getItemAtPosition is used instead of the adapter, so any
						// header rows the list view adds are taken into account.
						Object itme = parent.getItemAtPosition(position);
						if (itme != null) {
							LatelyJobBean bean = (LatelyJobBean) itme;
							Intent intent = new Intent(
									HistoryListActivity.this,
									JobDetailsActvity.class);
							// The detail page receives the class id under the key "CLASSID", which
							// is not the "classID" key this activity reads.
							intent.putExtra("CLASSID", classID);
							intent.putExtra("bean", bean);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.but_reload:
			// Reload behaves like a pull-down: it resets the offset to 0 and replaces the list.
			onPullDownToRefresh(history_list_prlv);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		start = 0;
		// The subject filters are fixed at "0". Only the class and the month range narrow the
		// list.
		gethttpSuccess(classID, "0", "0", startitem + "", endItem + "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull-up moves the offset one page on: 0, then 10, then 20.
		start = start + len;
		gethttpSuccess(classID, "0", "0", startitem + "", endItem + "");
	}

	/** 请求作业列表 */
	private void gethttpSuccess(String classID, String subjectID,
			String subjectInt, String begin, String end) {
		Map<String, String> parameMap = new HashMap<String, String>();
		// The class parameter name here is lowercase "classid".
		parameMap.put("classid", classID);
		parameMap.put("subjectID", subjectID);
		parameMap.put("subjectInt", subjectInt);
		parameMap.put("start", start + "");
		parameMap.put("len", len + "");
		parameMap.put("begin", begin);
		parameMap.put("end", end);
		httpGet(1, "/index.php?r=teachingV3/homework/list",
				parameMap, null);
	}

	public class HistoryListAdapter extends SetBaseAdapter<LatelyJobBean> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// Inflates the row and its holder only when there is no recycled view; otherwise the
			// holder is taken back from the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(HistoryListActivity.this)
						.inflate(R.layout.adapter_lately_job, null);
				holderView = new HolderView(convertView);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			LatelyJobBean value = (LatelyJobBean) getItem(position);
			holderView.setValue(value);
			return convertView;
		}

		class HolderView {

			private CircleImageView avater_type_civ; // 图片
			private TextView subject_name_tv; // 科目名
			private TextView itme_tv; // 时间
			private TextView content_text_tv; // 标题内容

			public HolderView(View v) {
				avater_type_civ = (CircleImageView) v
						.findViewById(R.id.avater_type_civ);
				subject_name_tv = (TextView) v
						.findViewById(R.id.subject_name_tv);
				itme_tv = (TextView) v.findViewById(R.id.itme_tv);
				content_text_tv = (TextView) v
						.findViewById(R.id.content_text_tv);
			}

			public void setValue(LatelyJobBean bean) {
				subject_name_tv.setText(bean.getSubject());
				// The row's time is formatted from the item's begin value.
				itme_tv.setText(TimeUtil.getTodayOrYesterday(bean.getBegin()));
				content_text_tv.setText(bean.getTitle());
				// The same subject text always gives the same number, so every row of one subject
				// gets the same generated avatar.
				int intData = getSimulationInt(bean.getSubject());
				MediaUtils.displayImageHeadicon(HistoryListActivity.this,
						avater_type_civ, intData + "", bean.getSubject(), "");

			}

			/** 模拟生成头像 */
			private int getSimulationInt(String subject) {

				// Adds up the subject's bytes in the default charset, then adds its character
				// count. Bytes are signed, so multi-byte characters can push the total below zero.
				// "ab" gives 97 + 98 + 2 = 197; a null or empty subject gives 0.
				int intData = 0;
				if (!TextUtils.isEmpty(subject)) {
					byte[] by = subject.getBytes();
					for (int i = 0; i < by.length; i++) {

						intData += by[i];

					}
					intData += subject.length();
				}
				return intData;

			}

		}

	}

}

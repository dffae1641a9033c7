/*
 * Lists a class's past assignments month by month, with a year header above the first month of
 * each year. Once the activity exists, it binds the views, subscribes to EventBus, and takes the
 * starting classID from the host JobActivity's data before requesting history as code 1.
 * Pull-down, the reload button and LatelyJobClassBean events all refetch for the current classID.
 * A successful reply replaces the adapter's rows and toggles the empty view. Tapping a month opens
 * HistoryListActivity with that month's bean and the class id.
 */
package com.obderel.flteacher.operation_module.activity.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.operation_module.activity.HistoryListActivity;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.operation_module.bean.HistoryBean;
import com.obderel.flteacher.operation_module.bean.HistoryJobResponse;
import com.obderel.flteacher.operation_module.bean.LatelyJobClassBean;
import com.obderel.flteacher.operation_module.bean.LatelyJobClassDataBean;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 历史布置
 * 
 */
public class HistoryFrament extends BaseFrament  implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView history_PRLV;
	private RelativeLayout rl_default_no_data;
	private Button but_reload;
	private HistoryAdapter adapter;
	/**
	 * The host's first class until a LatelyJobClassBean event picks another.
	 */
	private int classID;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frament_history,container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inti(getView());
		// Guarded because EventBus throws when an already registered subscriber registers again,
		// and this callback can run more than once for one instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	private void inti(View v){
		history_PRLV = (PullToRefreshListView)v.findViewById(R.id.history_PRLV);
		rl_default_no_data = (RelativeLayout)v.findViewById(R.id.rl_default_no_data);
		but_reload = (Button)v.findViewById(R.id.but_reload);
		but_reload.setOnClickListener(this);
		// Both pull directions are enabled, but only pull-down fetches data.
		history_PRLV.setMode(PullToRefreshBase.Mode.BOTH);
		history_PRLV.setOnRefreshListener(this);
		adapter= new HistoryAdapter();
		history_PRLV.setAdapter(adapter);
		// The recent page posts its first class before this page registers: start on that class.
		LatelyJobClassDataBean data = ((JobActivity) getActivity()).mData;
		if (data != null && data.getClasses() != null && data.getClasses().size() > 0) {
			classID = data.getClasses().get(0).getId();
		}
		httpGetData(classID+"");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.but_reload:
				// Reload goes through pull-down so the remembered year is reset the same way.
				onPullDownToRefresh(history_PRLV);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(LatelyJobClassBean event){
		if (event != null){
			// The new id also becomes the classID that later row taps pass to HistoryListActivity.
			classID = event.getId();
			onPullDownToRefresh(history_PRLV);
		}
	}

	private void httpGetData(String classID){
		Map<String,String> map = new HashMap<String, String>();
		map.put("classID",classID);
		httpGet(1, "/index.php?r=dsapi/job/historySituation", map, new HashMap<String, String>());
	}
	@Override
	public void getFailur(int code, HttpException e, String result) {
		// The refresh indicator is stopped first for every request code, before the base class
		// handles the failure.
		history_PRLV.onRefreshComplete();
		super.getFailur(code, e, result);
		switch (code) {
			case 1:
				// Only the empty view is shown; the rows already in the adapter are kept.
				rl_default_no_data.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void getSuccess(int code, String result) {
		history_PRLV.onRefreshComplete();
		super.getSuccess(code, result);
		switch (code) {
			case 1:
				// Cleared before parsing, so an empty body or one lacking situation data ends with
				// zero rows and the empty view.
				adapter.clear();
				if (!TextUtils.isEmpty(result)){
					HistoryJobResponse response = gson.fromJson(result,HistoryJobResponse.class);
					if (response != null && response.getData() != null && response.getData().getSituation() != null && response.getData().getSituation().size() > 0){
						adapter.replaceAll(response.getData().getSituation());
					}
				}
				if (adapter.getCount() > 0){
					rl_default_no_data.setVisibility(View.GONE);
				}else {
					rl_default_no_data.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clears the remembered year before reloading, so the first bound row starts with no year
		// to compare against.
		adapter.setYeat("");
		httpGetData(classID+"");
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	public class HistoryAdapter extends SetBaseAdapter<HistoryBean> {
		/**
		 * Year of the row above the one being bound. A row hides its header when its year
		 * equals this value.
		 */
		private String years = "";
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_history, null);
				holder = new HolderView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			HistoryBean itme = (HistoryBean) getItem(position);
			// The header decision is based on the item above in the data, not on the order in
			// which rows happen to be bound, so scrolling back up still hides the right headers.
			String prevMonth = position > 0 ? ((HistoryBean) getItem(position - 1)).getMonth() : null;
			// A previous month that is empty or 4 characters or shorter gives "", which forces
			// this row's header to show; position 0 always takes this path.
			years = (!TextUtils.isEmpty(prevMonth) && prevMonth.length() > 4) ? prevMonth.substring(0,4)+"年" : "";
			holder.setVaule(itme);
			return convertView;
		}
		public void setYeat(String year) {
			this.years = year;
		}

		class HolderView implements View.OnClickListener{
			private TextView year_tv,month_tv,number_tv;
			private LinearLayout len_len_tv,click_LL;
			public HolderView(View v) {
				year_tv = (TextView)v.findViewById(R.id.year_tv);
				month_tv = (TextView)v.findViewById(R.id.month_tv);
				number_tv = (TextView)v.findViewById(R.id.number_tv);
				len_len_tv = (LinearLayout)v.findViewById(R.id.len_len_tv);
				click_LL = (LinearLayout)v.findViewById(R.id.click_LL);
				click_LL.setOnClickListener(this);
			}
			public void setVaule(HistoryBean vaule) {
				click_LL.setTag(vaule);
				String year = "";
				String month = "";
				// month is formatted as yyyyMM; the year header is shown only when the year changes
				if (!TextUtils.isEmpty(vaule.getMonth()) && vaule.getMonth().length() > 4){
					year = vaule.getMonth().substring(0,4)+"年";
					month = vaule.getMonth().substring(4,vaule.getMonth().length())+"月";
					// With month as yyyyMM, a row whose yyyy equals the year of the row above
					// hides its header, and a row whose year differs shows it.
					if (!TextUtils.isEmpty(years) && years.equals(year)){
						len_len_tv.setVisibility(View.GONE);
					}else {
						years = year;
						len_len_tv.setVisibility(View.VISIBLE);
					}
				}
				// A month of 4 characters or fewer blanks both labels and leaves the header
				// visibility as the recycled view had it.
				year_tv.setText(year);
				month_tv.setText(month);
				number_tv.setText(vaule.getTotal());
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.click_LL:
						HistoryBean bean = (HistoryBean)v.getTag();
						if (bean != null){
							Intent intent = new Intent(getActivity(), HistoryListActivity.class);
							intent.putExtra("bean",bean);
							// Sends the classID current at tap time, as a string, so a class
							// switched by an event applies to later taps.
							intent.putExtra("classID",classID+"");
							startActivity(intent);
						}
						break;
				}
			}
		}
	}
}

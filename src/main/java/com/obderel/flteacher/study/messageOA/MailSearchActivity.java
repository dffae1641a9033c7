/*
 * Searches mail by a chosen field and shows the matching pages in a pull-to-refresh list. Starting
 * the screen, the editor Done key, the search button, the empty-view button, a radio change and a
 * pull down all go through getNewData. getNewData resets to page 1, and getData then sends event
 * 0. A pull up either stops paging, when the adapter already holds the reported total, or asks for
 * the next page. Results arrive in onEventRunEnd, where isRefresh decides between replacing and
 * appending the list.
 */
package com.obderel.flteacher.study.messageOA;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.messageOA.adapter.MailHomeAdapter;
import com.obderel.flteacher.study.messageOA.bean.MailDetail;
import com.obderel.flteacher.study.messageOA.bean.MailDetailBean;
import com.obderel.flteacher.study.messageOA.bean.MailDetailInfo;
import com.obderel.flteacher.study.messageOA.bean.MailInfo;
import com.obderel.flteacher.study.messageOA.bean.MailListBean;
import com.obderel.flteacher.study.messageOA.bean.MailListInfo;
import com.obderel.flteacher.study.messageOA.interfac.MailItemClickListener;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailSearchActivity extends BaseActivity {

	private PullToRefreshListView mail_search_plv;
	private EditText mail_search_et;
	private View no_data_rl;
	/**
	 * Name of the request parameter that carries the search text. The radio group switches it
	 * among subject, sender, receipt and keywords, and it starts as subject.
	 */
	private String str_Key="subject";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_search_activity);
		
		mail_search_et = (EditText) findViewById(R.id.mail_search_et);
		findViewById(R.id.mail_search_iv).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.mail_search_tv).setOnClickListener(
				mOnClickListener);
		RadioGroup rg = (RadioGroup) findViewById(R.id.mail_search_rg);

		findViewById(R.id.text_back).setOnClickListener(mOnClickListener);
		rg.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mail_search_plv = (PullToRefreshListView) this
				.findViewById(R.id.mail_search_plv);
		mail_search_plv
				.setOnRefreshListener(mOnRefreshListener);
		// BOTH enables pull down and pull up. Once every result is loaded, onPullUpToRefresh
		// narrows this to PULL_FROM_START.
		mail_search_plv.setMode(Mode.BOTH);
		mAdapter = new MailHomeAdapter(this);
		mAdapter.setDeleteText("");
		mail_search_plv.setAdapter(mAdapter);
		mAdapter.addMailItemClickListener(mMailItemClickListener);

		mail_search_et.setOnEditorActionListener(mOnEditorActionListener);
		pageNO = 1;
		no_data_rl = findViewById(R.id.no_data_rl);
		findViewById(R.id.no_data_tv_text_btn).setOnClickListener(
				mOnClickListener);

	}
	@Override
	protected void onStart() {
		super.onStart();
		// This runs in onStart rather than onCreate, so the search repeats each time the screen
		// becomes visible again, for example after returning from a detail or send screen.
		getNewData();
	}
	private MailHomeAdapter mAdapter;

	/**
	 * Resets paging so the next result replaces the list: page 1, isRefresh true, and both pull
	 * directions re-enabled in case an earlier load-more had limited them.
	 */
	private void getNewData(){
		pageNO = 1;
		isRefresh = true;
		hideSoftKeyboard();
		mail_search_plv.setMode(Mode.BOTH);
		getData();
	}
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the Done action starts a search. Returning false leaves every other action to
			// the default handling.
			if(actionId == EditorInfo.IME_ACTION_DONE){
				String s = mail_search_et.getText().toString().trim();
				Log.e("text123", "onEditorAction: .s = " + s);
				hideSoftKeyboard();
				getNewData();
				
				 return true;  
			}
			return false;
		}

	};
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_back:
				MailSearchActivity.this.finish();
				break;
			case R.id.mail_search_iv:
				// Clears only the text; the list keeps the previous results until the next search.
				mail_search_et.setText("");
				break;
			case R.id.no_data_tv_text_btn:
			case R.id.mail_search_tv:
				getNewData();
				break;

			default:
				break;
			}

		}
	};
	PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				getNewData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				int count = mAdapter.getCount();
				// backPageSize holds the total reported by the last search. When the adapter
				// already has that many items, for example 23 of 23, no request is sent: the
				// spinner closes after 200 ms and pull-up is turned off.
				if (count >= backPageSize) {
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mail_search_plv.onRefreshComplete();
							mail_search_plv.setMode(Mode.PULL_FROM_START);
						}
					}, 200);
				} else {
					// Advances the page only when getData will really send a request, since empty
					// text makes getData return early. For example, from page 1 the request asks
					// for page 2.
					if (!TextUtils.isEmpty(mail_search_et.getText().toString().trim())) {
						pageNO++;
					}
					getData();
					// Marks the next result as an append, so onEventRunEnd adds to the list
					// instead of replacing it.
					isRefresh = false;
				}

			}
		};
	MailItemClickListener mMailItemClickListener = new MailItemClickListener() {

			@Override
			public void onItemCheckListener(int position) {
				MailInfo mailInfo = mAdapter.getItem(position);
				// Items with boxType "1" are not opened directly. Their detail is fetched as event
				// 1 and handed to the send screen in onEventRunEnd, while every other item opens
				// MailDetailActivity with its id.
				if (TextUtils.equals("1", mailInfo.boxType)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id",mailInfo.id);
					pushEventGet(1, true,HttpURL.mail_get_detail, map);
				}else{
					Intent intent = new Intent(MailSearchActivity.this,
							MailDetailActivity.class);
					intent.putExtra("id",mailInfo.id);
					startActivity(intent);

				}

			}

			@Override
			public void onDeleteCheckListener(int position) {

			}
		};


	private void getData() {
		String searchStr = mail_search_et.getText().toString().trim();
		if (TextUtils.isEmpty(searchStr)) {

			SysUtil.showShortToast(this, "请输入搜索条件");
			// Posted so that it runs after the current callback returns, which closes the spinner
			// that a pull gesture opened even though no request is sent.
			mail_search_plv.post(new Runnable() {
				@Override
				public void run() {
					mail_search_plv.onRefreshComplete();
				}
			});
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Asks for 10 rows of the current page, using the field held in str_Key, for example
		// page=2, rows=10, sender=text.
		map.put("page", "" + pageNO);
		map.put("rows", "10");
		map.put(str_Key, searchStr);
		pushEventGet(0, true,HttpURL.mail_search, map);
	}
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	android.widget.RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An unmatched id keeps the previous key, but the search still reloads below.
			int rgId = group.getCheckedRadioButtonId();
			switch (rgId) {
			case R.id.mail_search_0_rb:
				str_Key="subject";
				break;
			case R.id.mail_search_1_rb:
				str_Key="sender";
				break;
			case R.id.mail_search_2_rb:
				str_Key="receipt";
				break;
			case R.id.mail_search_3_rb:
				str_Key="keywords";
				break;
			default:
				break;
			}
			getNewData();
		}
	};

	@Override
	public void onEventRunEnd(int eventCode, String resultJson) {
		super.onEventRunEnd(eventCode, resultJson);
		// Closes the spinner first, so it stops for every event code.
		if (mail_search_plv.isRefreshing()) {
			mail_search_plv.onRefreshComplete();
		}
		switch (eventCode) {
		case 0:
			MailListBean mailListBean = gson.fromJson(resultJson,
					MailListBean.class);
			MailListInfo mailListInfo = mailListBean.data;
			// Stores the overall total rather than this page's size, because the pull-up check
			// compares it with the adapter's count.
			backPageSize = mailListInfo.total;
			List<MailInfo> data3 = mailListInfo.data;
			if (isRefresh) {
				mAdapter.addAndClearAllInfo(data3);
			} else {
				mAdapter.addInfo(data3);
			}
			
			// The empty view depends on the whole list after replacing or appending, not on this
			// page alone.
			if (mAdapter.getCount() == 0) {
				no_data_rl.setVisibility(View.VISIBLE);
			} else {
				no_data_rl.setVisibility(View.GONE);
			}
			
			break;
		case 1:
			MailDetailBean mailDetailBeann = gson.fromJson(resultJson,
					MailDetailBean.class);
			MailDetail mMailDetail3 = mailDetailBeann.data;
			MailDetailInfo mailInfo3 = mMailDetail3.mailInfo;
			// Copy and recipient strings are turned into lists. The whole detail object then goes
			// to MailSendActivity through the static mOldData field rather than the intent, so it
			// must be set before startActivity.
			mailInfo3.copytoList =   mailInfo3.getMailUserList(mailInfo3.copyto);
			mailInfo3.recipientList =  mailInfo3.getMailUserList(mailInfo3.recipient);
			MailSendActivity.mOldData = mailDetailBeann.data;
			Intent intent3 = new Intent(this,MailSendActivity.class);
			intent3.putExtra("tag", "all");
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onExceptionEolor(int eventCode, String info) {
		super.onExceptionEolor(eventCode, info);
		if (mail_search_plv.isRefreshing()) {
			mail_search_plv.onRefreshComplete();
		}
		switch (eventCode) {
		case 0:
			// A failed load-more undoes its page increment, so the next pull-up retries the same
			// page; for example, a failure on page 3 returns the counter to 2.
			if (!isRefresh) {
				pageNO--;
			}
			no_data_rl.setVisibility(View.VISIBLE);
			break;
		case 1:
			// A failed detail fetch only shows the message and opens no screen.
			SysUtil.showShortToast(this, info);
			break;
		default:
			break;
		}
	}
	
}

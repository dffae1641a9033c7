/*
 * Hosts two homework pages, recent and history, in a ViewPager with tab labels and underlines. The
 * pages are built only once a class list exists. If the launching intent carries no
 * LatelyJobClassDataBean, the classes are fetched first, and the pages are built when that
 * response arrives. An empty class list, or a failed request, closes the activity. Tapping a tab
 * label moves the pager, and every page change moves the underline through onPageSelected.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.operation_module.activity.frament.HistoryFrament;
import com.obderel.flteacher.operation_module.activity.frament.LatelyJobFrament;
import com.obderel.flteacher.operation_module.bean.LatelyJobClassDataBean;
import com.obderel.flteacher.operation_module.bean.LatelyJobClassResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpWMUrl;
import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.utils.adapter.FragmentAdapter;

public class JobActivity extends BaseFranmetActivity implements View.OnClickListener,ViewPager.OnPageChangeListener
{

	private TextView publish_job_tv ;	//发布作业
	private TextView back_tv ;				//返回按钮
	private TextView lately_job_bt ;	//近期作业按钮
	private TextView history_job_bt ;	//历史作业按钮
	private View iv_lately_job;//近期作业下划线
	private View iv_history_job;//历史作业下划线
	private ViewPager page_vp;		//底部选项卡
	private FragmentAdapter adapter;
	private LatelyJobFrament lately;	//近期作业页面
	private HistoryFrament historvy;	//历史作业页面
	/**
	 * Public and set before the pages are built: either from the intent extra or from the class
	 * response. After getSuccess it is never null, because an empty bean replaces a missing
	 * result.
	 */
	public LatelyJobClassDataBean mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);
        mData =(LatelyJobClassDataBean) getIntent().getSerializableExtra("LatelyJobClassDataBean");
        // There are three cases: an extra with classes builds the pages now; no extra fetches the
        // classes; an extra with an empty class list closes the activity at once.
        if(mData!=null&&mData.getClasses()!=null&&mData.getClasses().size()>0)
        {
        	inti();
        }else if(mData==null)
        {
        	// No launcher passes the classes: load the teacher's classes, then show the pages.
        	Map<String, String> params = new HashMap<String, String>();
        	params.put("withoutGroup", "1");
        	// The only request this activity sends, so getSuccess and getFailur do not check the
        	// code.
        	httpGet(0, HttpWMUrl.HTTP_HOMEWORK_GETCLASS, params, new HashMap<String, String>());
        }else
        	finish();
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		LatelyJobClassResponse res = ParseUtils.parseWMJson(result, LatelyJobClassResponse.class);
		// Falling back to an empty bean lets onCreateWithData call getClasses safely. It then
		// treats the empty bean as having no classes.
		mData = res != null && res.getData() != null ? res.getData() : new LatelyJobClassDataBean();
		onCreateWithData();
	}

	@Override
	public void getFailur(int code, HttpException error, String result) {
		super.getFailur(code, error, result);
		// Without a class list there is nothing to show, so any request failure closes the page.
		finish();
	}

	private void onCreateWithData() {
		if (mData.getClasses() != null && mData.getClasses().size() > 0) {
			inti();
		} else {
			// Shows a short notice before closing, so the user knows why the page left.
			SysUtil.showShortToast(this, "暂无任教班级");
			finish();
		}
	}

	/**
	 * 初始化视图
	 */
	private void inti() 
	{
		
		back_tv=(TextView) findViewById(R.id.back_tv);
		lately_job_bt=(TextView) findViewById(R.id.tv_lately_job);
		history_job_bt=(TextView) findViewById(R.id.tv_history_job);
		iv_lately_job=findViewById(R.id.iv_lately_job);
		iv_history_job=findViewById(R.id.iv_history_job);
		publish_job_tv = (TextView) findViewById(R.id.publish_job_tv);
		page_vp=(ViewPager) findViewById(R.id.page_vp);
		// The order in which fragments are added sets the page indices: 0 is recent and 1 is
		// history. onClick and setColor rely on these indices.
		adapter = new FragmentAdapter(getSupportFragmentManager());
		page_vp.setAdapter(adapter);
		lately=new LatelyJobFrament();
		historvy=new HistoryFrament();
		adapter.addFragment(lately);
		adapter.addFragment(historvy);
		publish_job_tv.setOnClickListener(this);
		back_tv.setOnClickListener(this);
		// Both swipes and tab taps pass through onPageSelected, so the underline always follows
		// the current page.
		page_vp.addOnPageChangeListener(this);
		lately_job_bt.setOnClickListener(this);
		history_job_bt.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.publish_job_tv: //发布作业
			Intent intent = new Intent(this, PublishJobActivity.class);
			startActivity(intent);
			break;
		case R.id.back_tv:
			finish();
			break;
			
		case R.id.tv_lately_job:
			// Changing the current item fires onPageSelected, which updates the underline; the
			// click handler does not do this itself.
			page_vp.setCurrentItem(0);
			break;
		case R.id.tv_history_job:
			page_vp.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) 
	{
		setColor(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
		
	}

	private void setColor(int itme) 
	{
		switch (itme) {
		case 0:
			iv_lately_job.setVisibility(View.VISIBLE);
			iv_history_job.setVisibility(View.INVISIBLE);
			break;
		case 1:
			iv_lately_job.setVisibility(View.INVISIBLE);
			iv_history_job.setVisibility(View.VISIBLE);
			break;
		// Positions other than 0 and 1 leave both underlines as they are.
		default:
			break;
		}
	}

	/** 启动近期作业意图方法
	 * @param homeActivity 上下文
	 */
	public static void launch(Activity homeActivity) {
		   
		// No extras are added, so onCreate takes the path that fetches the class list.
		Intent intent = new Intent(homeActivity,JobActivity.class);
		homeActivity.startActivity(intent);
	}
}

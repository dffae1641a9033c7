/*
 * Shows the score statistics of one paper assignment for one class. onCreate reads the assignment,
 * class and exam ids from the intent, binds the views, registers with EventBus and then requests
 * the statistics. A successful response fills the rate, score, average and uncorrected-count views
 * and the percent chart; a failed or empty response shows the no-data page with its reload button
 * instead. ScoredEvent and ScanAnswerEvent repeat the same request, and onDestroy unregisters from
 * EventBus. Each clickable area opens a related page and passes on the same ids.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.operation_module.bean.ExamSituationBean;
import com.obderel.flteacher.operation_module.event.ScanAnswerEvent;
import com.obderel.flteacher.operation_module.event.ScoredEvent;
import com.obderel.flteacher.operation_module.response.ExamSituationResponse;
import com.obderel.flteacher.utils.NumberUtils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.view.CustomCirclePercentView;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 试卷作业页面
 * 
 */
public class ExamSituationActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * These views are written only by setViewsData, after a response carrying data.
	 */
	private TextView tv_scoring_average;			//平均得分率
	private TextView tv_total_score;				//总分值(固定)
	private TextView tv_average_score;			//平均得分
	private TextView tv_un_check_exam;			//未批改试卷
	private CustomCirclePercentView percent_view;	//得分率统计图
	private Button btn_function;					//右边功能按钮
	
	/**
	 * getSuccess and getFailur always set one of these two containers visible and the other gone,
	 * so content and the default page never show together after a response.
	 */
	private View rl_default_no_data;				//缺省页面
	private View ll_content;   				//正文布局容器
	
	
	/**
	 * Read once in getIntentData. The ids are sent as request parameters and passed on to every
	 * page that onClick opens.
	 */
	private String assignmentItemId;	//当前作业ID
	private String classId;
	/**
	 * examID is not sent with the statistics request; it is only passed on to the correction,
	 * report-card and answer-card pages.
	 */
	private String examID;
	

	/**
	 * Null until the first response with data; setViewsData is only called after this has been
	 * assigned.
	 */
	private ExamSituationBean examSituation;  //试卷信息数据对象
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_situation);
		// The intent must be read before getNetData, because the request parameters come from
		// these fields. initViews must run before initEvents, because initEvents uses
		// btn_function.
		getIntentData();
		initViews();
		initEvents();
		init();
		getNetData();
	}

	/** 获取网络数据   */
	private void getNetData() {
		Map<String, String> parameMap = new HashMap<String,String>();
		// Request code 0 links this call to the case 0 branches of getSuccess and getFailur.
		parameMap.put("classID", classId);
		parameMap.put("assignmentItemID", assignmentItemId);
		
		// The request is a GET, so the body map is passed empty.
		Map<String, String> requestBodyMap = new HashMap<String, String>();
		httpGet(0, "/index.php?r=teachingV3/stat/examSituation", parameMap, requestBodyMap);
	}

	/** 获取意图数据   */
	private void getIntentData() {
		Intent intent = getIntent();
		if(intent != null){
			assignmentItemId = intent.getStringExtra("assignmentItemId");
			classId = intent.getStringExtra("classId");
			examID = intent.getStringExtra("examID");
		}else{
			SysUtil.showShortToast(this, "初始化错误！");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in init. Without it, events would keep reaching a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
	
	/** 初始化视图     */
	private void initViews() {
		percent_view = (CustomCirclePercentView) findViewById(R.id.percent_view);
		tv_un_check_exam = (TextView) findViewById(R.id.tv_un_check_exam);
		tv_scoring_average = (TextView) findViewById(R.id.tv_scoring_average);
		tv_total_score = (TextView) findViewById(R.id.tv_total_score);
		tv_average_score = (TextView) findViewById(R.id.tv_average_score);
		
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		btn_function = (Button) findViewById(R.id.btn_function);
		// Reuses the shared right-hand title button as the answer-card upload entry.
		btn_function.setMaxEms(14);
		btn_function.setText("上传题卡");
		btn_function.setVisibility(View.VISIBLE);
		ll_content = findViewById(R.id.ll_content);
	}
	
	/** 初始化事件点击监听  */
	private void initEvents() {
		findViewById(R.id.ll_check_exam).setOnClickListener(this);
		findViewById(R.id.ll_school_report_card).setOnClickListener(this);
		findViewById(R.id.ll_question_scoring_average).setOnClickListener(this);
		findViewById(R.id.but_reload).setOnClickListener(this);
		btn_function.setOnClickListener(this);
	}

	/** 初始化其他配置 */
	private void init() {
		// Registering here lets the two @Subscribe methods below refresh the page while it is
		// alive.
		EventBus.getDefault().register(this);
		setDefinedTitle("试卷作业");
		setBackListener();
	}

	
	/**--------------注册事件Begin------------------------------------*/
	/** 批阅试卷后刷新页面事件  */
	@Subscribe
	public void onEventMainThread(ScoredEvent event) {
		// Both events only trigger a fresh request, so after marking or uploading the page redraws
		// from server data rather than being patched locally.
		if(event != null){
			getNetData();
		}
	}
	
	/** 上传答题卡后刷新页面事件  */
	@Subscribe
	public void onEventMainThread(ScanAnswerEvent event) {
		if(event != null){
			getNetData();
		}
	}
	/**--------------注册事件End------------------------------------*/
	
	
	/**
	 * 启动试卷作业意图方法
	 * 
	 * @param activity  上下文
	 * @param assignmentItemId 作业ID
	 * @param classId 班级ID
	 * @param examID 试卷ID
	 */
	public static void launch(final Activity activity, final String assignmentItemId, final String classId, final String examID) {
		Intent intent = new Intent(activity, ExamSituationActivity.class);
		// The extra keys must match the ones read in getIntentData.
		intent.putExtra("assignmentItemId", assignmentItemId);
		intent.putExtra("classId", classId);
		intent.putExtra("examID", examID);
		activity.startActivity(intent);
	}

	
	@Override
	public void onClick(View v) {
		// The launch methods take the same ids in different orders, so check each target's
		// signature before editing an argument list.
		switch (v.getId()) {
		case R.id.ll_check_exam:  //未批改试卷
			CorrectTheTestPaperProgressActivity.launch(this,classId, assignmentItemId,examID);
			break;
		case R.id.ll_school_report_card: //历次成绩
			SchoolReportCardActivity.launch(this, assignmentItemId,classId,examID);
			break;
		case R.id.ll_question_scoring_average: //题分统计
			ScoringAverageActivity.launch(this,assignmentItemId,classId);
			break;
		case R.id.but_reload: //重新加载
			getNetData();
			break;
		case R.id.btn_function: //上传答题卡
			ScanningPaperActvity.launch(this,assignmentItemId,examID,classId);
			break;
		}
	}
	
	
	
	
	@Override
	public void getSuccess(int requstType, String response) {
		super.getSuccess(requstType, response);
		switch (requstType) {
		case 0:
			ExamSituationResponse res = (ExamSituationResponse) ParseUtils.parseWMJson(response, ExamSituationResponse.class);
			// A null result, or a response without data, is handled like a failure.
			if(res != null && res.getData() != null){
				rl_default_no_data.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				
				examSituation = res.getData();
				setViewsData();
			}else{
				rl_default_no_data.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
			}
			break;
		}
	}

	/** 设置视图数据   */
	private void setViewsData() {
		try {
			// Double.parseDouble throws on a null or non-numeric rate. The catch then shows "0%"
			// instead of crashing.
			double rateAvg = Double.parseDouble(examSituation.getRateAvg());
			String formatNumber = NumberUtils.getFormatNumber1(rateAvg);
			tv_scoring_average.setText(formatNumber+"%");
		} catch (Exception e) {
			tv_scoring_average.setText("0%");
		}
		// Appending "" turns the score value into text. This avoids setText(int), which would be
		// read as a resource id.
		tv_total_score.setText(examSituation.getExamScore()+ "");
		tv_average_score.setText(examSituation.getScoreAvg());
		tv_un_check_exam.setText("未批改"+examSituation.getUnCorrects()+"人");
		
		try {
			// The int cast truncates. For example, a rate of "87.9" draws the chart at 87, while
			// the text above shows the formatted value.
			percent_view.setPercent((int) Float.parseFloat(examSituation.getRateAvg()));
		} catch (Exception e) {
			e.printStackTrace();
			percent_view.setPercent(0);
		}

	}
	
	
	@Override
	public void getFailur(int requstType, HttpException error, String response) {
		super.getFailur(requstType, error, response);
		switch (requstType) {
		case 0:
				// Any failure of request 0 shows the default page, whose but_reload button calls
				// getNetData again.
				rl_default_no_data.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
			break;
		}
	}

}

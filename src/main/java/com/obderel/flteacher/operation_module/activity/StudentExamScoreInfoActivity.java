/*
 * Shows one student's result on an exam next to the class average, then lists the student's
 * exercises with their scores. onCreate reads five intent extras, binds the views, and asks for
 * the class score distribution as request 0. getSuccess routes each reply by its request code. The
 * distribution reply fills the class figures and looks for the student's entry by uid. If that
 * entry has a score, its aeid drives a second request (code 1) for topic details, and the
 * exercises of all topics are flattened into one list that a row tap hands on to
 * ExerciseScoreInfoActivity.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.operation_module.bean.AnswerExamDetailsBean;
import com.obderel.flteacher.operation_module.bean.ExamScoreDistributionBean;
import com.obderel.flteacher.operation_module.response.AnswerExamDetailsResponse;
import com.obderel.flteacher.operation_module.response.ExamScoreDistributionResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.view.CustomCirclePercentView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考的的统计界面
 */
public class StudentExamScoreInfoActivity extends BaseActivity {
	
	private String assignmentItemId;
	private String examId;
	private String classId;
	private String studentId;
	private String studentName;
	
	private View ll_content,rl_default_no_data,ll_exercises_list;
	private TextView tv_student_name,tv_class_name,tv_student_score,tv_student_score_average, 
			tv_class_score,tv_class_score_average;
	private CustomCirclePercentView student_percent_view,class_percent_view;
	private ListView lv_exercises;
	private MyAdapter myAdapter;
	private List<AnswerExamDetailsBean.Exercise> listShowData = new ArrayList<AnswerExamDetailsBean.Exercise>();
	private ExamScoreDistributionBean distributionBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_exam_score_info);
		getIntentData();
		initViews();
		initEvents();
		init();
		getNetData();
	}
	
	/**
	 * Starts this screen with its extras; the keys must match those read in getIntentData. examId
	 * is only passed on to the exercise screen, never sent in a request here.
	 */
	public static void launch(Activity activity,String assignmentItemId,String classId,String studentId,String studentName,String examId){
		Intent intent = new Intent(activity, StudentExamScoreInfoActivity.class);
		intent.putExtra("assignmentItemId", assignmentItemId);
		intent.putExtra("studentName", studentName);
		intent.putExtra("classId", classId);
		intent.putExtra("studentId", studentId);
		intent.putExtra("examId", examId);
		activity.startActivity(intent);
	}
	
	/**
	 * A null intent shows an error toast and finishes, but onCreate still runs the remaining setup
	 * steps with null ids.
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		if (intent != null) {
			assignmentItemId = intent.getStringExtra("assignmentItemId");
			examId = intent.getStringExtra("examId");
			classId = intent.getStringExtra("classId");
			studentId = intent.getStringExtra("studentId");
			studentName = intent.getStringExtra("studentName");
		} else {
			SysUtil.showShortToast(StudentExamScoreInfoActivity.this, "初始化错误！");
			finish();
		}
	}
	
	private void initViews(){
		ll_content = findViewById(R.id.ll_content);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		
		tv_student_name = (TextView) findViewById(R.id.tv_student_name);
		student_percent_view = (CustomCirclePercentView) findViewById(R.id.student_percent_view);
		tv_student_score = (TextView) findViewById(R.id.tv_student_score);
		tv_student_score_average = (TextView) findViewById(R.id.tv_student_score_average);
		tv_class_name = (TextView) findViewById(R.id.tv_class_name);
		class_percent_view = (CustomCirclePercentView) findViewById(R.id.class_percent_view);
		tv_class_score = (TextView) findViewById(R.id.tv_class_score);
		tv_class_score_average = (TextView) findViewById(R.id.tv_class_score_average);
		
		ll_exercises_list = findViewById(R.id.ll_exercises_list);
		lv_exercises = (ListView) findViewById(R.id.lv_exercises);
	}
	
	
	private void initEvents() {
		// Reload issues only the distribution request; the exercise details follow from its
		// success once the student's score is found.
		findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNetData();
			}
		});
		
		lv_exercises.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes the same flattened listShowData that is passed
				// whole, so it counts across topics, not within one.
				ExerciseScoreInfoActivity.launch(StudentExamScoreInfoActivity.this,listShowData,classId,assignmentItemId,
						examId,studentId,position);
			}
		});
		
	}
	
	private void init(){
		// Title and name label come from the studentName extra, so they are set once here and
		// never from server data.
		setDefinedTitle(studentName);
		setBackListener();
		
		tv_student_name.setText(studentName);
		// listShowData is handed to the adapter once here and is later only cleared and refilled
		// in place, never reassigned.
		myAdapter = new MyAdapter(StudentExamScoreInfoActivity.this, listShowData, R.layout.item_exercises_for_exam_score_info);
		lv_exercises.setAdapter(myAdapter);
	}
	
	private void getNetData(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("classID",classId);
		map.put("assignmentItemID",assignmentItemId);
		// Request code 0 ties this call to onGetDataBack in getSuccess and to the no-data page in
		// getFailur.
		httpGet(0, "/index.php?r=teachingV3/stat/examScoreDistribution", map, new HashMap<String, String>());
	}
	
	
	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		// Code 0 is the class distribution and code 1 is the exam detail; any other code is
		// ignored here.
		switch (code) {
			case 0:
				onGetDataBack(result);
				break;
			case 1:
				onGetAnswerExamDataBack(result);
				break;
		}
	}
	
	private  void onGetAnswerExamDataBack(String result){
		AnswerExamDetailsResponse res = (AnswerExamDetailsResponse) ParseUtils.parseWMJson(result,AnswerExamDetailsResponse.class);
		// Cleared before the reply is checked, so a reply that fails to parse leaves no exercises
		// and the section hidden.
		listShowData.clear();
		if (res != null && res.getData() != null && res.getData().getDetail() != null) {
			List<AnswerExamDetailsBean.Topic> topic = res.getData().getDetail().getTopic();
			// A non-empty topic list shows the section even when every topic has null exercises,
			// which leaves it with no rows.
			if (topic != null && topic.size() >0) {
				// Topics are concatenated in order. For example, topics holding 3 and 2 exercises
				// give rows 0 to 4, and row 3 is the first exercise of the second topic.
				for (AnswerExamDetailsBean.Topic t : topic) {
					if (t.getExercises() != null) {
						listShowData.addAll(t.getExercises());
					}
				}
				ll_exercises_list.setVisibility(View.VISIBLE);
				myAdapter.notifyDataSetChanged();
			}else{
				ll_exercises_list.setVisibility(View.GONE);
			}
		}else{
			ll_exercises_list.setVisibility(View.GONE);
		}
	}
	
	private void onGetDataBack(String result) {
		ExamScoreDistributionResponse res = (ExamScoreDistributionResponse) ParseUtils.parseWMJson(result, ExamScoreDistributionResponse.class);
		if (res != null && res.getData() != null) {
			rl_default_no_data.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			ExamScoreDistributionBean distributionBean = res.getData();
			setViewInfo(distributionBean);
		}else{
			rl_default_no_data.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
		}
	}
	
	private void setViewInfo(ExamScoreDistributionBean distributionBean){
		try {
			// rateAvg is a string parsed and truncated, so "87.6" gives 87. A null or non-numeric
			// value throws and falls back to 0.
			class_percent_view.setPercent((int) Float.parseFloat(distributionBean.getRateAvg()));
		} catch (Exception e) {
			class_percent_view.setPercent(0);
		}
		tv_class_name.setText("班级");
		tv_class_score.setText("班级平均分："+distributionBean.getScoreAvg());
		// The text shows the raw rateAvg string, so it can read "87.6%" while the circle shows 87.
		tv_class_score_average.setText(distributionBean.getRateAvg() + "%");
		
		List<ExamScoreDistributionBean.Distribution> list = distributionBean.getDistribution();
		ExamScoreDistributionBean.ScoreInfo score = null ;
		
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ExamScoreDistributionBean.Distribution distribution = list.get(i);
				// The int uid is turned into its decimal string and compared with the studentId
				// extra, so an id written with leading zeros never matches.
				int uid = distribution.getUid();
				String str = ""+uid;
				if (!TextUtils.isEmpty(str) && str.equals(studentId)) {
					if (distribution.getResult() != null && distribution.getResult().size() >0) {
						List<ExamScoreDistributionBean.ScoreInfo> result = distribution.getResult();
						// prefer the result of type 2, otherwise take the first one
						for (int j = 0; j < result.size(); j++) {
							ExamScoreDistributionBean.ScoreInfo scoreInfo = result.get(j);
							if (scoreInfo.getType() == 2) {
								score = scoreInfo;
								break;
							}
						}
						if (score == null) {
							score = distribution.getResult().get(0);
						}
					}
					// The search stops at the first matching uid even when its result list is
					// empty, which leaves score null.
					break;
				}
			}
		}
		
		// The detail request is made only when a score was found; otherwise the personal fields
		// show the unknown text and no exercises are fetched.
		if (score != null) {
			getExamDetailsData(score);
			
			try {
				// Same truncating parse as the class circle, with 0 on any parse failure.
				student_percent_view.setPercent((int) Float.parseFloat(score.getScoreRate()));
			} catch (Exception e) {
				student_percent_view.setPercent(0);
			}
			tv_student_score.setText("个人得分：" + score.getScore());
			tv_student_score_average.setText(score.getScoreRate() + "%");
			
		}else{
			student_percent_view.setPercent(0);
			tv_student_score.setText("个人得分："+"未知");
			tv_student_score_average.setText("未知");
		}
	}
	
	private void getExamDetailsData(ExamScoreDistributionBean.ScoreInfo score){
		Map<String, String> map = new HashMap<String, String>();
		// The chosen score's aeid identifies the exam attempt to fetch. optionInt is always sent
		// as "0".
		map.put("aeid", ""+score.getAeid());
		map.put("optionInt", "0");
		
		httpGet(1, "/index.php?r=dsapi/exam/detailTopic", map, new HashMap<String, String>());
	}
	
	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		switch (code) {
			case 0:
				rl_default_no_data.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
				break;
			case 1:
				ll_exercises_list.setVisibility(View.GONE);
				break;
		}
	}
	
	private class MyAdapter extends CommonAdapter<AnswerExamDetailsBean.Exercise>{

		public MyAdapter(Context context, List<AnswerExamDetailsBean.Exercise> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, AnswerExamDetailsBean.Exercise t) {
			// The question number is the row position plus one, so numbering runs on across topic
			// boundaries.
			holder.setText(R.id.tv_name, "第"+(holder.getPosition()+1)+"题")
				.setText(R.id.tv_score, "总共"+t.getExerciseScore()+"分,得分"+t.getScore()+"分");
		}
	}
}

/*
 * Shows a teacher the score results of one exam for one class. The exam and class id come from
 * intent extras, and the results are fetched with request code 0. A horizontal tab strip of
 * subjects is paired with a ViewPager that has one page per subject. Both are built from the same
 * subject list, which gets a total-score entry at index 0, so tab N and page N always name the
 * same subject. Tab clicks, page swipes and the response handler all update the selected subject
 * id held by the label adapter, and showScoreToast warns when that subject has no score rows.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.bean.ExamBean;
import com.obderel.flteacher.study.bean.ExamResultBean;
import com.obderel.flteacher.study.bean.ExamResultBean.ExamResultSubjectBean;
import com.obderel.flteacher.study.bean.ExamResultResponse;
import com.obderel.flteacher.study.bean.ExamSubjectBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.adapter.SetRecyclerViewAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.Listener.RecyclerItemClickListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 教师查询成绩
 */
public class ScoreResultActivity2 extends BaseActivity implements
		OnItemClickListener, ViewPager.OnPageChangeListener,
		RecyclerItemClickListener.OnRecyclerViewItemListener {

	private ViewPager viewPager;
	private RecyclerView recyclerView;
	LinearLayoutManager recyclerManager;
	private LabelAdapter2 labelAdapter;
	private MyPagerAdapter pagerAdapter;

	private TextView examTitleTv;
	private TextView scorePublicPersonTv;
	private TextView scorePublicTimeTv;

	private ExamBean currentExam;

	private String classId;

	/**
	 * Stays null until a response with code 200 and a non-null payload arrives; pages and
	 * showScoreToast read it to decide what to show.
	 */
	public ExamResultBean resultBean;
	/**
	 * Assigned at the start of getIntentData, so it is ready before the first toast or any view
	 * inflation.
	 */
	private Context context;
	private Button btn_function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_result2);
		setBackListener();
		setDefinedTitle("查询结果");
		// Must run before everything else because it sets context and the exam that init and
		// initView dereference.
		getIntentData();
		// 参数无效时已结束页面，不再继续初始化
		if (currentExam == null || ValidateUtil.isEmpty(classId)) {
			return;
		}
		// Views are looked up before init, since init binds the adapter and initView fills the
		// header text views.
		findView();
		init();
		setListener();
		// Called last, so labelAdapter exists by the time the response callback uses it.
		loadScoreData();
	}

	@Override
	public void onEventRunEnd(int what, String result) {
		super.onEventRunEnd(what, result);
		switch (what) {
		// 加载该考试科目数据
		case 0:
			ExamResultResponse response = gson.fromJson(result,
					ExamResultResponse.class);
			if (response != null && 200 == response.code
					&& response.response != null) {
				resultBean = response.response;
				// Resets the highlight to the total tab, matching page 0 of the new adapter when
				// the subject list was non-empty.
				labelAdapter
						.setSelectSubjectID(ExamSubjectBean.Total_Score_Id);
				labelAdapter.notifyDataSetChanged();
				// Built from the same list the tab adapter received, including the prepended total
				// entry, so indexes line up. Before this runs pagerAdapter is null, which is why
				// the click handlers check resultBean first.
				pagerAdapter = new MyPagerAdapter(currentExam.getSUBJECT());
				viewPager.setAdapter(pagerAdapter);
				showScoreToast(labelAdapter.getSelectSubjectID());
			} else {
				SysUtil.showShortToast(context, R.string.no_score_data);

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onExceptionEolor(int what, String error) {
		super.onExceptionEolor(what, error);
	}

	private void loadScoreData() {
		Map<String, String> mParams = new HashMap<String, String>();
		// Appending the empty string turns the question id into a string for the parameter map.
		mParams.put("QUESTIONID", currentExam.getQUESTIONID() + "");
		mParams.put("ClassID", classId);

		// Request code 0 must match the case handled in onEventRunEnd.
		pushEvent(0, HttpURL.HTTP_ExamQueryResult, mParams);
	}

	private void setListener() {
		viewPager.setOnPageChangeListener(this);
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				context, recyclerView, this));
		btn_function.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentExam!=null){
					// Opens the statistics screen for this exam's question id.
					StudentLookedScoreDetailsFragmentActivity.launch(ScoreResultActivity2.this, currentExam.getQUESTIONID());
				}
			}
		});
	}

	private void init() {
		recyclerManager = new LinearLayoutManager(context);
		recyclerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(recyclerManager);
		labelAdapter = new LabelAdapter2();
		recyclerView.setAdapter(labelAdapter);

		// Adding at index 0 changes the exam's own list, which later feeds the pager too. For
		// example, [Math, English] becomes [Total, Math, English], so tab 1 and page 1 are both
		// Math. An empty list gets no total tab and yields no pages.
		if (!ValidateUtil.isEmpty(currentExam.getSUBJECT())) {
			ExamSubjectBean totalBean = new ExamSubjectBean();
			totalBean.setSUBJECTID(ExamSubjectBean.Total_Score_Id);
			totalBean.setSUBJECTNAME("总分");
			totalBean.setSelect(true);
			currentExam.getSUBJECT().add(0, totalBean);
			labelAdapter.replaceAll(currentExam.getSUBJECT());
		}

		initView();

	}

	private void initView() {
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("查看统计");
		examTitleTv.setText(currentExam.getQUESTIONNAME());
		scorePublicTimeTv.setText(currentExam.getPUBLISHTIME());
		scorePublicPersonTv.setText("发布人：" + currentExam.getFK_USERNAME());
	}

	private void getIntentData() {
		context = this;
		Bundle bundle = getIntent().getExtras();
		currentExam = (ExamBean) bundle.getSerializable("exam");
		classId = bundle.getString("classId");
		if (currentExam == null || ValidateUtil.isEmpty(classId)) {
			SysUtil.showShortToast(context, R.string.data_eorr);
			// finish does not stop onCreate; the matching check there returns before the views are
			// used.
			finish();
		}
	}

	private void findView() {
		examTitleTv = (TextView) findViewById(R.id.score_result_tv_exam_title);
		scorePublicPersonTv = (TextView) findViewById(R.id.score_result_tv_public_person);
		scorePublicTimeTv = (TextView) findViewById(R.id.score_result_tv_public_time);
		viewPager = (ViewPager) findViewById(R.id.score_result_viewPager);
		recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
		btn_function = (Button) findViewById(R.id.btn_function);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selects the clicked subject. The pager moves only once results exist and the position is
		// within the page count.
		ExamSubjectBean temItem = (ExamSubjectBean) parent
				.getItemAtPosition(position);
		if (temItem != null) {
			labelAdapter.setSelectSubjectID(temItem.getSUBJECTID());
			labelAdapter.notifyDataSetChanged();
			if (resultBean != null && position < pagerAdapter.getCount()) {
				viewPager.setCurrentItem(position);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The selection changes only when the tab and the page at this index carry the same
		// subject id. scrollToPosition keeps the matching tab visible in the strip.
		if (position >= 0 && position < labelAdapter.getItemCount()) {
			ExamSubjectBean temLabel = labelAdapter.getItem(position);

			ExamSubjectBean temBean = pagerAdapter.getSubjectItem(position);
			if (temLabel != null && temBean != null
					&& temLabel.getSUBJECTID() == temBean.getSUBJECTID()) {
				labelAdapter.setSelectSubjectID(temLabel.getSUBJECTID());
				labelAdapter.notifyDataSetChanged();
				showScoreToast(labelAdapter.getSelectSubjectID());
				recyclerView.scrollToPosition(position);
			}

		}
	}

	@Override
	public void onRecyclerViewItemClick(View view, int position) {
		// The tab highlight changes even before results arrive. The toast and the page switch wait
		// until results are loaded and the position is a valid page.
		ExamSubjectBean temItem = labelAdapter.getItem(position);
		if (temItem != null) {
			labelAdapter.setSelectSubjectID(temItem.getSUBJECTID());
			labelAdapter.notifyDataSetChanged();
			if (resultBean != null && position < pagerAdapter.getCount()) {
				showScoreToast(labelAdapter.getSelectSubjectID());
				viewPager.setCurrentItem(position);

			}
		}
	}

	@Override
	public void onRecyclerViewItemLongClick(View view, int position) {

	}

	/**
	 * Ids of zero or more are looked up among the subject rows; any match suppresses the toast.
	 * Negative ids check the sum-score list instead. For example, selecting id 3 when rows exist
	 * only for ids 1 and 2 shows the no-data toast, and so does a null result.
	 */
	private void showScoreToast(int selectSubjectID) {
		if (resultBean != null) {
			if (selectSubjectID >= 0) {
				if (!ValidateUtil.isEmpty(resultBean.getSUBJECTEXAM())) {
					boolean isNoData = true;
					for (ExamResultSubjectBean scoreBean : resultBean
							.getSUBJECTEXAM()) {
						if (selectSubjectID == scoreBean.getSUBJECTID()) {
							isNoData = false;
							break;
						}
					}
					if (isNoData) {
						SysUtil.showShortToast(context, R.string.no_score_data);
					}
				} else {
					SysUtil.showShortToast(context, R.string.no_score_data);

				}
			} else {
				if (ValidateUtil.isEmpty(resultBean.getSUMSCORT())) {
					SysUtil.showShortToast(context, R.string.no_score_data);

				}
			}

		} else {
			SysUtil.showShortToast(context, R.string.no_score_data);
		}
	}

	class LabelAdapter2 extends
			SetRecyclerViewAdapter<ExamSubjectBean, LabelAdapter2.LabelHoldView> {
		/**
		 * Starts at the total id, so the total tab is highlighted before any response.
		 */
		private int selectSubjectID = ExamSubjectBean.Total_Score_Id;

		public void setSelectSubjectID(int selectSubjectID) {
			this.selectSubjectID = selectSubjectID;
		}

		public int getSelectSubjectID() {
			return selectSubjectID;
		}

		public LabelAdapter2() {
			super();
		}

		@Override
		public void onBindViewHolder(LabelHoldView viewHolder, int position) {
			ExamSubjectBean temBean = (ExamSubjectBean) getItem(position);
			if (temBean != null) {
				viewHolder.position = position;
				// The selected tab is drawn cyan at 17sp and the others grey at 14sp. Callers must
				// call notifyDataSetChanged after changing the id for this to take effect.
				if (temBean.getSUBJECTID() == selectSubjectID) {
					viewHolder.labelName.setTextColor(context.getResources()
							.getColor(R.color.text_cyan_tv));
					viewHolder.labelName.setTextSize(17);
				} else {
					viewHolder.labelName.setTextColor(context.getResources()
							.getColor(R.color.text_hei_grayn));
					viewHolder.labelName.setTextSize(14);
				}
				viewHolder.labelName.setText(temBean.getSUBJECTNAME());
			}
		}

		@Override
		public LabelHoldView onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = View.inflate(context, R.layout.item_score_result_label,
					null);
			LabelHoldView labelHoldView = new LabelHoldView(v);

			return labelHoldView;
		}

		class LabelHoldView extends RecyclerView.ViewHolder {
			int position;
			TextView labelName;

			public LabelHoldView(View v) {
				super(v);
				labelName = (TextView) v
						.findViewById(R.id.item_score_result_label_name);
			}

		}
	}

	class MyPagerAdapter extends PagerAdapter {
		/**
		 * One page view is inflated per subject up front and reused for the adapter's lifetime, so
		 * getCount equals the subject count.
		 */
		List<View> views;
		List<ExamSubjectBean> subjectNum = new LinkedList<ExamSubjectBean>();

		/**
		 * Overwritten by every page as it is instantiated, so these fields refer only to the most
		 * recently created page.
		 */
		ListView scoreListView;

		ScoreAdapter scoreAdapter;

		public MyPagerAdapter(List<ExamSubjectBean> subjectNum) {
			super();
			this.subjectNum = subjectNum;
			views = new LinkedList<View>();
			for (int i = 0; i < this.subjectNum.size(); i++) {
				View convertView = View.inflate(context,
						R.layout.item_score_result_pager, null);
				convertView.setTag(i);
				views.add(convertView);
			}

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View argo, Object arg1) {
			// Matches by identity because instantiateItem returns the page view itself as the key.
			return argo == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position > -1) {
				// The view is detached but kept in the list; if the page returns, instantiateItem
				// re-adds it and refills it with a new adapter.
				container.removeView(views.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View convertView = views.get(position);
			ExamSubjectBean temNum = subjectNum.get(position);
			// Returns null as the page key when either the view or the subject is missing at this
			// index.
			if (convertView != null && temNum != null) {
				setValues(convertView, temNum);
				container.addView(convertView);
			} else {
				convertView = null;
			}
			return convertView;
		}

		private void setValues(View convertView, ExamSubjectBean temNum) {
			scoreListView = (ListView) convertView
					.findViewById(R.id.item_score_result_lv_scores);
			scoreAdapter = new ScoreAdapter();
			scoreListView.setAdapter(scoreAdapter);
			// Reads the activity's current result at instantiation time, which is after the
			// response, because the pager is only created there.
			showScoreData(temNum.getSUBJECTID(), resultBean);
		}

		/**
		 * A non-negative id keeps only the rows whose subject id matches, so a subject with no
		 * rows yields an empty list. A negative id shows the sum-score list. A missing result
		 * leaves the new adapter empty.
		 */
		private void showScoreData(int selectSubjectID, ExamResultBean mBean) {
			if (!ValidateUtil.isEmpty(mBean)) {
				if (selectSubjectID >= 0) {
					if (!ValidateUtil.isEmpty(mBean.getSUBJECTEXAM())) {
						List<ExamResultSubjectBean> temScoreBeans = new LinkedList<ExamResultSubjectBean>();
						for (ExamResultSubjectBean scoreBean : mBean
								.getSUBJECTEXAM()) {
							if (scoreBean.getSUBJECTID() == selectSubjectID) {
								temScoreBeans.add(scoreBean);
							}
						}
						scoreAdapter.replaceAll(temScoreBeans);

					}
				} else {
					if (!ValidateUtil.isEmpty(mBean.getSUMSCORT())) {
						scoreAdapter.replaceAll(mBean.getSUMSCORT());
					}
				}

			}

		}

		/**
		 * 获取指定位置的科目数据
		 * 
		 * @param position
		 * @return 容错后的科目
		 */
		public ExamSubjectBean getSubjectItem(int position) {
			// An out-of-range index returns null instead of throwing, which lets onPageSelected
			// compare safely.
			if (position >= 0 && subjectNum.size() > position) {
				return subjectNum.get(position);
			}
			return null;
		}

	}

	class ScoreAdapter extends SetBaseAdapter<ExamResultSubjectBean> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScoreHoldView holdView = null;
			// Recycles row views: a new row stores its holder in the tag, and a reused row gets
			// the holder back from that tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_score_result, null);
				holdView = new ScoreHoldView(convertView);
				convertView.setTag(holdView);
			} else {
				holdView = (ScoreHoldView) convertView.getTag();
			}
			ExamResultSubjectBean mBean = (ExamResultSubjectBean) getItem(position);
			holdView.setValue(position, mBean);
			return convertView;
		}

		class ScoreHoldView {
			int position;

			TextView class_rank;
			TextView garde_rank;
			TextView nameText;
			TextView scoreText;

			public ScoreHoldView(View convertView) {
				class_rank = (TextView) convertView
						.findViewById(R.id.item_score_result_tv_class_rank);
				garde_rank = (TextView) convertView
						.findViewById(R.id.item_score_result_tv_garde_rank);
				nameText = (TextView) convertView
						.findViewById(R.id.item_score_result_tv_name);
				scoreText = (TextView) convertView
						.findViewById(R.id.item_score_result_tv_score);
			}

			public void setValue(int position, ExamResultSubjectBean bean) {
				this.position = position;
				// Each row shows class rank, grade rank, student name and score taken straight
				// from the bean.
				class_rank.setText(bean.getCLSRANKING());
				garde_rank.setText(bean.getGRADERANKING());
				nameText.setText(bean.getFK_USERNAME());
				scoreText.setText(bean.getSCORE());
			}
		}

	}

}

/*
 * Shows one test paper's title, info line, topics and exercises in an expandable list, and lets
 * the teacher favourite or unfavourite the paper. Two requests share the httpGet callbacks: code 0
 * loads the paper detail and code 1 toggles the favourite, and getSuccess and getFailur branch on
 * that code. The paper is fetched at creation and again from the reload button. A confirmed toggle
 * flips isFavorite locally, relabels the button and posts a ModifyResourceStatusEvent on the
 * default EventBus.
 */
package com.obderel.flteacher.coursewarestudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.coursewarestudy.bean.TestPaperStructureBean;
import com.obderel.flteacher.coursewarestudy.event.ModifyResourceStatusEvent;
import com.obderel.flteacher.coursewarestudy.response.SimpleWMResponse;
import com.obderel.flteacher.coursewarestudy.response.TestPaperStructureResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpWMUrl;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试卷结构：试卷信息、各大题及其试题，点试题看详情，可收藏试卷
 */
public class TestPaperStructureActivity extends BaseActivity {

	/**
	 * Resource type value sent with favourite requests and carried in the change event.
	 */
	private static final int TYPE_PAPER = 7;
	private int examId;
	/**
	 * 1 means favourite and any other value means not; it starts from the launch extra and flips
	 * only after the server confirms a toggle.
	 */
	private int isFavorite;
	private Button btn_function;
	private ExpandableListView elv_topic;
	/**
	 * Set only by showPaper; the list has no rows until showPaper sets the adapter right after
	 * assigning this field, so a child click always finds it set.
	 */
	private TestPaperStructureBean paper;

	/**
	 * onCreate reads both extras back with a default of 0, so a caller that omits isFavorite gets
	 * the not-favourite label.
	 */
	public static void launch(Activity activity, int examId, int isFavorite) {
		Intent intent = new Intent(activity, TestPaperStructureActivity.class);
		intent.putExtra("examId", examId);
		intent.putExtra("isFavorite", isFavorite);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_test_paper_structure);
		examId = getIntent().getIntExtra("examId", 0);
		isFavorite = getIntent().getIntExtra("isFavorite", 0);
		setBackListener();
		setDefinedTitle("试卷详情");
		btn_function = (Button) findViewById(R.id.btn_function);
		btn_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", examId + "");
				map.put("type", TYPE_PAPER + "");
				// Action 2 when the paper is currently a favourite and 1 otherwise, so the request
				// always asks for the opposite of the shown state.
				map.put("action", isFavorite == 1 ? "2" : "1");
				// Request code 1 routes the reply to the non-zero branches of getSuccess and
				// getFailur.
				httpGet(1, HttpWMUrl.HTTP_RESOURCE_FAVORITE, map, new HashMap<String, String>());
			}
		});
		showFavorite();
		elv_topic = (ExpandableListView) findViewById(R.id.elv_topic);
		elv_topic.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group and child positions index the topic list and its exercise list in the same
				// order that showPaper used to build the rows.
				TestPaperStructureBean.Exercise exercise = paper.getTopic().get(groupPosition).getExercises().get(childPosition);
				ExerciseDetailsActivity.launch(TestPaperStructureActivity.this, exercise.getId() + "", "6", "0");
				return true;
			}
		});
		findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", examId + "");
		httpGet(0, HttpWMUrl.HTTP_resource_examDetail, map, new HashMap<String, String>());
	}

	private void showFavorite() {
		btn_function.setText(isFavorite == 1 ? "取消收藏" : "收藏");
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		// Any code other than 0 is handled as the favourite reply.
		if (code == 0) {
			TestPaperStructureResponse res = ParseUtils.parseWMJson(result, TestPaperStructureResponse.class);
			if (res != null && res.getStatus() == 0 && res.getData() != null) {
				showPaper(res.getData());
			} else {
				showNoData();
			}
		} else {
			SimpleWMResponse res = ParseUtils.parseWMJson(result, SimpleWMResponse.class);
			if (res != null && res.getStatus() == 0) {
				// The flag flips only on status 0, so a failed request leaves the button label
				// unchanged.
				isFavorite = isFavorite == 1 ? 0 : 1;
				SysUtil.showShortToast(this, isFavorite == 1 ? "收藏成功！" : "取消收藏成功！");
				EventBus.getDefault().post(new ModifyResourceStatusEvent(examId, TYPE_PAPER, isFavorite));
				showFavorite();
			} else {
				SysUtil.showShortToast(this, "操作失败！");
			}
		}
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		if (code == 0) {
			showNoData();
		} else {
			SysUtil.showShortToast(this, "操作失败！");
		}
	}

	private void showNoData() {
		findViewById(R.id.ll_content).setVisibility(View.GONE);
		findViewById(R.id.rl_default_no_data).setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one group per topic, labelled with its title and score, and one child per exercise
	 * numbered from 1; a topic worth 20 with two exercises of 10 shows 20分 above 第1题（10分） and
	 * 第2题（10分）.
	 */
	private void showPaper(TestPaperStructureBean bean) {
		paper = bean;
		findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_default_no_data).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText(bean.getTitle());
		((TextView) findViewById(R.id.tv_info)).setText("试卷类型:" + bean.getExamType() + "  作者:" + bean.getAuthor() + "  总分:" + bean.getScore());
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (TestPaperStructureBean.Topic topic : bean.getTopic()) {
			Map<String, String> g = new HashMap<String, String>();
			g.put("name", topic.getTitle() + "（" + topic.getScore() + "分）");
			groups.add(g);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < topic.getExercises().size(); i++) {
				Map<String, String> c = new HashMap<String, String>();
				c.put("name", "第" + (i + 1) + "题（" + topic.getExercises().get(i).getScore() + "分）");
				list.add(c);
			}
			children.add(list);
		}
		elv_topic.setAdapter(new SimpleExpandableListAdapter(this, groups, android.R.layout.simple_expandable_list_item_1,
				new String[]{"name"}, new int[]{android.R.id.text1}, children, android.R.layout.simple_list_item_1,
				new String[]{"name"}, new int[]{android.R.id.text1}));
		// Every group is expanded, so all exercises show without tapping.
		for (int i = 0; i < groups.size(); i++) {
			elv_topic.expandGroup(i);
		}
	}
}

/*
 * Shows one class's exam results for an assignment item as a sortable list. onCreate reads the ids
 * from the launch Intent, binds the views, wires the clicks, builds the adapter over listScores
 * and then sends request 1. getScoreBack parses the reply, appends it to listScores and calls
 * shortData, which sorts in place in the direction set by iv_arrow's selected state. The
 * total-score header toggles that state. A score of -1 is drawn as a red "/" and always sorts
 * last, and tapping a row opens StudentExamScoreInfoActivity for that student. A failure or an
 * empty result swaps the list for the no-data view, whose reload button sends the request again.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.operation_module.bean.SchoolReportCardBean;
import com.obderel.flteacher.operation_module.response.SchoolReportCardResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学校成绩单页面
 *
 */
public class SchoolReportCardActivity extends BaseActivity {
    /**
     * Read from the launch Intent. assignmentItemId and classId are sent as query parameters, and
     * all three are forwarded when a row is clicked.
     */
    private String assignmentItemId;
    private String classId;
    private String examId;

    private View iv_arrow;
    private ListView lv_content;
    private View rl_default_no_data;
    private View ll_content;
    /**
     * One list serves the adapter, the comparator and the item click; because it is sorted in
     * place, a clicked position names the row shown at that position.
     */
    private List<SchoolReportCardBean.Score> listScores = new ArrayList<SchoolReportCardBean.Score>();
    private MyAdapter myAdapter;
    private ShortComparator shortComparator;

    /**
     * Copied from iv_arrow's selected state on every shortData call and read by ShortComparator
     * during the sort.
     */
    private boolean upShort;//默认为false 降序  ， true 为升序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_report_card);
        getIntentData();
        initViews();
        initEvents();
        // Must come after initViews because it sets the adapter on lv_content, and before
        // getNetData because getScoreBack calls shortData, which uses myAdapter.
        init();
        getNetData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The extra keys read here must match the ones written in launch.
        if (intent != null) {
            assignmentItemId = intent.getStringExtra("assignmentItemId");
            classId = intent.getStringExtra("classId");
            examId = intent.getStringExtra("examId");
        } else {
            SysUtil.showShortToast(this, "初始化错误！");
            finish();
        }
    }

    private void initViews() {
        iv_arrow = findViewById(R.id.iv_arrow);
        lv_content = (ListView) findViewById(R.id.lv_content);
        rl_default_no_data = findViewById(R.id.rl_default_no_data);
        ll_content = findViewById(R.id.ll_content);
    }

    private void initEvents() {
        findViewById(R.id.ll_total_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the selected state is what reverses the sort; shortData reads it back
                // into upShort.
                iv_arrow.setSelected(!iv_arrow.isSelected());
                shortData();
            }
        });
        findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoolReportCardBean.Score score = listScores.get(position);
                // The uid is turned into a String by concatenation before it is passed on.
                StudentExamScoreInfoActivity.launch(SchoolReportCardActivity.this, assignmentItemId, classId, score.getUid() + "", score.getUname(), examId);

            }
        });
    }

    private void init() {
        setDefinedTitle("成绩单");
        setBackListener();
        shortComparator = new ShortComparator();
        myAdapter = new MyAdapter(this, listScores, R.layout.item_student_score_info);
        lv_content.setAdapter(myAdapter);
    }

    private void getNetData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("classID", classId);
        map.put("assignmentItemID", assignmentItemId);
        // Request id 1 routes the reply to case 1 of getSuccess or getFailur.
        httpGet(1, "/index.php?r=teachingV3/stat/examResult", map, new HashMap<String, String>());
    }

    @Override
    public void getSuccess(int flag, String result) {
        super.getSuccess(flag, result);
        switch (flag) {
            case 1:
                getScoreBack(result);
                break;
        }
    }

    private void getScoreBack(String result) {
        SchoolReportCardResponse res = ParseUtils.parseWMJson(result, SchoolReportCardResponse.class);
        // A null at any level or an empty result list is handled the same as a failed request: the
        // no-data view is shown.
        if (res != null && res.getData() != null && res.getData().getResult() != null && res.getData().getResult().size() > 0) {
            rl_default_no_data.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            // The parsed rows are appended to listScores as they came; shortData then puts them in
            // display order.
            listScores.addAll(res.getData().getResult());
            shortData();
        } else {
            rl_default_no_data.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
        }
    }

    private void shortData() {
        // A selected arrow means ascending; for example, scores 70, 90 and 80 show as 70, 80, 90
        // when selected and as 90, 80, 70 otherwise.
        if (iv_arrow.isSelected()) {
            upShort = true;
        } else {
            upShort = false;
        }
        Collections.sort(listScores, shortComparator);
        myAdapter.notifyDataSetChanged();
    }


    @Override
    public void getFailur(int flag, HttpException error, String msg) {
        super.getFailur(flag, error, msg);
        switch (flag) {
            case 1:
                rl_default_no_data.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 启动器
     *
     * @param activity
     * @param assignmentItemId
     * @param classId
     * @param examId
     */
    public static void launch(Activity activity, String assignmentItemId, String classId, String examId) {
        Intent intent = new Intent(activity, SchoolReportCardActivity.class);
        intent.putExtra("assignmentItemId", assignmentItemId);
        intent.putExtra("examId", examId);
        intent.putExtra("classId", classId);
        activity.startActivity(intent);
    }


    private class MyAdapter extends CommonAdapter<SchoolReportCardBean.Score> {

        public MyAdapter(Context context, List<SchoolReportCardBean.Score> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, SchoolReportCardBean.Score t) {
            holder.setText(R.id.tv_name, t.getUname());
            TextView tv_score = holder.getView(R.id.tv_score);
            // -1 marks a student with no score, shown as a red "/" instead of a number.
            if (t.getScore() == -1) {
                tv_score.setTextColor(getResources().getColor(R.color.text_red_tv));
                tv_score.setText("/");
            } else {
                tv_score.setTextColor(getResources().getColor(R.color.text_black_tv));
                tv_score.setText(t.getScore() + "");

            }
        }
    }

    /**
     * Orders rows by score, ascending or descending per upShort, but keeps -1 scores at the end in
     * both directions.
     */
    private class ShortComparator implements Comparator<SchoolReportCardBean.Score> {

        @Override
        public int compare(SchoolReportCardBean.Score lhs, SchoolReportCardBean.Score rhs) {
            int result = 0;
            // A null on either side compares as equal, so nulls keep no fixed position.
            if (lhs == null || rhs == null) {
                result = 0;
            } else if (lhs.getScore() == -1 || rhs.getScore() == -1) {
                if (lhs.getScore() < rhs.getScore()) {
                    result = 1;
                }else  if (lhs.getScore() <= rhs.getScore()) {
                    result = 0;
                }else{
                    result=-1;
                }
            } else {
                if (lhs.getScore() < rhs.getScore()) {
                    if (upShort) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                } else if (lhs.getScore() == rhs.getScore()) {
                    result = 0;
                } else if (lhs.getScore() > rhs.getScore()) {
                    if (upShort) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                }
            }

            return result;
        }
    }
}

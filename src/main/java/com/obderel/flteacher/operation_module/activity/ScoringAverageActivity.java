/*
 * Lists each question's scoring rate for an assignment item in one class. onCreate reads the ids,
 * binds the views, wires the clicks, creates the adapter over listRate and sends request 1. On
 * success the rates are appended and numbered in the order received, then sorted by shortData in
 * the direction given by iv_arrow's selected state, which the scoring header toggles. Each row
 * shows its question number and its rate formatted as a percentage. Tapping a row opens that
 * exercise in ReferenceVersionWebPreviewActivity. A failure or an empty reply shows the no-data
 * view, and its reload button repeats the request.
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
import com.obderel.flteacher.operation_module.bean.RateBean;
import com.obderel.flteacher.operation_module.response.RateResponse;
import com.obderel.flteacher.utils.NumberUtils;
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
 *
 * 题目得分率统计页面
 */
public class ScoringAverageActivity extends BaseActivity {
    private View iv_arrow;
    private ListView lv_content;
    private String assignmentItemId;
    private String classId;
    private ShortComparator shortComparator;
    /**
     * Copied from iv_arrow's selected state in shortData and read by ShortComparator while
     * sorting.
     */
    private boolean upShort;//默认为false 降序  ， true 为升序
    /**
     * This list backs the adapter and is sorted in place, so a click position matches the row that
     * is displayed.
     */
    private List<RateBean.Rate> listRate = new ArrayList<RateBean.Rate>();
    private MyAdapter myAdapter;
    private View rl_default_no_data;
    private View ll_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoring_average);
        getIntentData();
        initViews();
        initEvents();
        init();
        getNetData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            assignmentItemId = intent.getStringExtra("assignmentItemId");
            classId = intent.getStringExtra("classId");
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
        // Each tap flips the arrow and re-sorts, switching between descending (the default) and
        // ascending.
        findViewById(R.id.ll_scoring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Because listRate is in display order, position selects the tapped question even
                // after a sort.
                RateBean.Rate rate = listRate.get(position);
                // The exercise id is turned into a String by concatenation and opened with a fixed
                // title.
                ReferenceVersionWebPreviewActivity.launch(ScoringAverageActivity.this, rate.getExerciseID() + "", "试题详情");

            }
        });
    }

    private void init() {
        setDefinedTitle("题目得分率");
        setBackListener();
        shortComparator = new ShortComparator();
        myAdapter = new MyAdapter(this, listRate, R.layout.item_question_rate_info);
        lv_content.setAdapter(myAdapter);
    }

    private void getNetData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("classID", classId);
        map.put("assignmentItemID", assignmentItemId);
        // Request id 1 ties the reply to case 1 of getSuccess and getFailur.
        httpGet(1, "/index.php?r=teachingV3/stat/getExerciseRate", map, new HashMap<String, String>());

    }

    @Override
    public void getSuccess(int flag, String result) {
        super.getSuccess(flag, result);
        switch (flag) {
            case 1:
                RateResponse res = ParseUtils.parseWMJson(result, RateResponse.class);
                // A null response, null data, a null rate list or an empty rate list all show the
                // no-data view.
                if (res != null && res.getData() != null && res.getData().getRates() != null && res.getData().getRates().size() > 0) {
                    rl_default_no_data.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    listRate.addAll(res.getData().getRates());
                    // Numbers are set in the order received, before sorting, so each label keeps
                    // its question number. For example, the third rate received stays "第3题"
                    // wherever the sort places it.
                    for (int i = 0; i < listRate.size(); i++) {
                        RateBean.Rate rate = listRate.get(i);
                        rate.setPosition(i + 1);
                    }
                    shortData();

                } else {
                    rl_default_no_data.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.GONE);
                }
                break;
        }
    }


    private void shortData() {
        // Selected means ascending; the comparator reads this through upShort.
        if (iv_arrow.isSelected()) {
            upShort = true;
        } else {
            upShort = false;
        }
        Collections.sort(listRate, shortComparator);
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
     */
    public static void launch(Activity activity, String assignmentItemId, String classId) {
        Intent intent = new Intent(activity, ScoringAverageActivity.class);
        intent.putExtra("assignmentItemId", assignmentItemId);
        intent.putExtra("classId", classId);
        activity.startActivity(intent);
    }

    /**
     * Orders by getDoubleRate, highest first unless upShort is true. For example, 0.9, 0.4 and 0.7
     * become 0.9, 0.7, 0.4, or 0.4, 0.7, 0.9 when ascending. The result stays 0 when no branch
     * matches.
     */
    private class ShortComparator implements Comparator<RateBean.Rate> {
        @Override
        public int compare(RateBean.Rate lhs, RateBean.Rate rhs) {
            int result = 0;
            // A null on either side is treated as equal.
            if (lhs == null || rhs == null) {
                result = 0;
            } else {
                if (lhs.getDoubleRate() < rhs.getDoubleRate()) {
                    if (upShort) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                } else if (lhs.getRate() == rhs.getRate()) {
                    result = 0;
                } else if (lhs.getDoubleRate() > rhs.getDoubleRate()) {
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


    private class MyAdapter extends CommonAdapter<RateBean.Rate> {
        public MyAdapter(Context context, List<RateBean.Rate> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, RateBean.Rate t) {
            // Uses the position stored at load time, not the current row index, so the label names
            // the original question.
            holder.setText(R.id.tv_name, "第" + t.getPosition() + "题");
            TextView tv_score = (TextView) holder.getView(R.id.tv_score);
            try {
                // Any parse failure, including a null or non-numeric rate, falls to the catch
                // block and shows "0%".
                double rate = Double.parseDouble(t.getRate());
                // NumberUtils.getFormatNumber1 does the formatting; the "%" sign is appended here.
                String format = NumberUtils.getFormatNumber1(rate);
                tv_score.setText(format + "%");
            } catch (Exception e) {
                tv_score.setText("0%");
            }

        }
    }

}

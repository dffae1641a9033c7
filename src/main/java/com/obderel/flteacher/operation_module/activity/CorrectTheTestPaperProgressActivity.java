/*
 * Shows, for one class, exam and assignment item, how many answers to each major question have
 * been marked. The three ids come from the intent and go with every request; the list reloads on
 * the reload button and whenever a ScoredEvent is received on the EventBus. Tapping a row opens
 * ScoreExerciseWebPreviewActivity for that question's eid, with the same ids and a title built
 * from the row's position.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.operation_module.bean.CorrectTheTestPaperProgressBean;
import com.obderel.flteacher.operation_module.event.ScoredEvent;
import com.obderel.flteacher.operation_module.response.CorrectTheTestPaperProgressResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 批改试卷进度
 */
public class CorrectTheTestPaperProgressActivity extends BaseActivity {

    /**
     * The three ids are read once in getIntentData and sent unchanged in each request and in the
     * launch of the scoring screen.
     */
    private String assignmentItemId;
    private String classId;
    private String examID;
    private View rl_default_no_data;
    /**
     * Replaced as a whole on each successful load, so repeated reloads do not pile up rows.
     */
    private List<CorrectTheTestPaperProgressBean.Exercises> listShowData = new ArrayList<CorrectTheTestPaperProgressBean.Exercises>();
    private ListView lv_content;
    private View ll_content;
    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct_the_test_paper_progress);
        getIntentData();
        initViews();
        initEvents();
        init();
        // The first load runs after init, so the adapter exists before any reply can reach
        // onGetDataBack.
        getNetData();
    }

    private void initViews() {
        ll_content = findViewById(R.id.ll_content);
        lv_content = (ListView) findViewById(R.id.lv_content);
        rl_default_no_data = findViewById(R.id.rl_default_no_data);
    }

    private void initEvents() {
        findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {//重新加载
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CorrectTheTestPaperProgressBean.Exercises exercises = listShowData.get(position);
                // Position is zero based, so the first row gets number 1; this matches the label
                // the adapter builds for the same row.
                String title = "第" + (position + 1) + "大题";
                // The eid is turned into a String by appending an empty string.
                ScoreExerciseWebPreviewActivity.launch(CorrectTheTestPaperProgressActivity.this, exercises.getEid() + "",
                        classId, assignmentItemId, examID, title);
            }
        });
    }

    private void init() {
        // Registration lets ScoredEvent trigger a reload; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        setDefinedTitle("主观题批改");
        setBackListener();
        myAdapter = new MyAdapter(this, listShowData, R.layout.item_correct_the_test_paper_progress);
        lv_content.setAdapter(myAdapter);
    }

    /**
     * 获取数据
     */
    private void getNetData() {
        Map<String, String> params = new HashMap<String, String>();
        // An id missing from the intent stays null and is put into the map as it is.
        params.put("classID", classId);
        params.put("examID", examID);
        params.put("assignmentItemID", assignmentItemId);


        Map<String, String> headers = new HashMap<String, String>();
        // Request id 0 routes the reply to case 0 in getSuccess and getFailur.
        httpGet(0, "/index.php?r=dsapi/job/teachAppraiseSituation", params, headers);
    }

    @Override
    public void getSuccess(int whichRequest, String result) {
        super.getSuccess(whichRequest, result);
        switch (whichRequest) {
            case 0://获取列表
                onGetDataBack(result);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 评分完成返回
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(ScoredEvent event) {
        // Any non-null event causes a full reload; nothing in the event is read.
        if (event != null) {
            getNetData();
        }
    }

    /**
     * 获取列表回调
     */
    private void onGetDataBack(String result) {
        CorrectTheTestPaperProgressResponse res = (CorrectTheTestPaperProgressResponse) ParseUtils.parseWMJson(result, CorrectTheTestPaperProgressResponse.class);
        if (res != null && res.getData() != null
                && ((CorrectTheTestPaperProgressBean) res.getData()).getExercises() != null
                && ((CorrectTheTestPaperProgressBean) res.getData()).getExercises().size() > 0) {//有数据
            // The clear happens only on success, so an empty or failed reply hides the old rows
            // but leaves them in listShowData.
            listShowData.clear();
            ll_content.setVisibility(android.view.View.VISIBLE);
            rl_default_no_data.setVisibility(android.view.View.GONE);
            listShowData.addAll(((CorrectTheTestPaperProgressBean) res.getData()).getExercises());
            myAdapter.notifyDataSetChanged();
        } else {//无数据
            ll_content.setVisibility(android.view.View.GONE);
            rl_default_no_data.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void getFailur(int whichRequest, HttpException error, String msg) {
        super.getFailur(whichRequest, error, msg);
        switch (whichRequest) {
            case 0://获取列表
                ll_content.setVisibility(android.view.View.GONE);
                rl_default_no_data.setVisibility(android.view.View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 获得数据
     */
    private void getIntentData() {
        Intent mIntent = getIntent();
        // Without an intent the screen shows a toast and closes, since none of the ids can be
        // known.
        if (mIntent != null) {
            assignmentItemId = mIntent.getStringExtra("assignmentItemId");
            classId = mIntent.getStringExtra("classId");
            examID = mIntent.getStringExtra("examID");
        } else {
            SysUtil.showShortToast(this, "初始化错误！");
            finish();
        }
    }

    /**
     * classId comes before assignmentItemID here; each is stored under its own key, so the order
     * matters only to callers.
     */
    public static void launch(Activity activity, String classId, String assignmentItemID, String examID) {
        Intent mIntent = new Intent(activity, CorrectTheTestPaperProgressActivity.class);
        mIntent.putExtra("assignmentItemId", assignmentItemID);
        mIntent.putExtra("classId", classId);
        mIntent.putExtra("examID", examID);
        activity.startActivity(mIntent);
    }

    private class MyAdapter extends CommonAdapter<CorrectTheTestPaperProgressBean.Exercises> {
        public MyAdapter(Context context, List<CorrectTheTestPaperProgressBean.Exercises> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CorrectTheTestPaperProgressBean.Exercises t) {
            // Example: finish 3 and unfinish 2 give 已批改：3/5, the total being the sum of both
            // counts; the row number is the holder position plus one.
            holder.setText(R.id.tv_name, "第" + (holder.getPosition() + 1) + "大题")
                    .setText(R.id.tv_status, "已批改：" + t.getFinish() + "/" + (t.getFinish() + t.getUnfinish()));
        }
    }
}

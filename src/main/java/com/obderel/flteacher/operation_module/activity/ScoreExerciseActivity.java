/*
 * Loads every student's answers to one exercise, shows them one student at a time, and sends a
 * score for each subjective question the grader marks. Intent extras feed a GET to
 * teachAppraiseList (request code 0), and getAnswerBack stores the returned students in
 * listStudentAnswers. setStudentInfo then rebuilds listShowAnswerItemData through parseAnswers,
 * and ExpandableAdapter renders that list with one group per question and one child per
 * sub-answer. Tapping a score opens ScoreDialog, onScored sends teachAppraise (request code 1),
 * and onScoredBack writes the score into the Item that onScored remembered. Leaving the screen
 * posts EventBus events so other screens can refresh.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.coursewarestudy.response.SimpleWMResponse;
import com.obderel.flteacher.operation_module.bean.SubjectiveAnswerBean;
import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean;
import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean.Exercise;
import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean.Item;
import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean.Options;
import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean.Question;
import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean.QuestionItem;
import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean.Situation;
import com.obderel.flteacher.operation_module.event.NotifyFinishScorePreviewEvent;
import com.obderel.flteacher.operation_module.event.ScoredEvent;
import com.obderel.flteacher.operation_module.response.TeachAppraiseListResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.PlayerSeekBar;
import com.obderel.flteacher.view.dialog.ScoreDialog;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ScoreDialog.OnScoredListener so the shared dialog reports the chosen score back
 * through onScored with the group index it was given.
 */
public class ScoreExerciseActivity extends BaseActivity implements View.OnClickListener, ScoreDialog.OnScoredListener {

    private View ll_content;
    private View rl_default_no_data;
    private TextView tv_name;
    private Button btn_function;
    private Button but_next;
    private ExpandableListView elv_answer;

    /**
     * Holds one entry per student, in server order; currentPosition indexes into it.
     */
    private List<Situation> listStudentAnswers = new ArrayList<Situation>();
    /**
     * This same list instance is handed to ExpandableAdapter, so clearing and refilling it here
     * changes what the adapter draws once notifyDataSetChanged is called.
     */
    private List<Item> listShowAnswerItemData = new ArrayList<>();
    /**
     * Advanced only by the next button and reset to 0 when answers load; it must stay below
     * listStudentAnswers.size() whenever setStudentInfo or onScored run.
     */
    private int currentPosition;
    private ScoreDialog scoreDialog;
    /**
     * These three fields carry a score request from onScored to onScoredBack, so only the most
     * recent request's Item gets its tscore updated.
     */
    private int currentScoreExerciseItemPosition;
    private String currentScoreExerciseItemScore;
    private Item currentScoreExerciseItem;
    /**
     * Used by checkAnswerIdToABC to map the option ids a student chose onto letters; it points at
     * the same response data as answerForScoreBean.
     */
    private TeachAppraiseListBean appraiseListBean;
    private ExpandableAdapter answerAdapter;
    /**
     * Becomes true after the first successful score and stays true; any exit path then posts
     * ScoredEvent.
     */
    private boolean isScored = false;
    private TeachAppraiseListBean answerForScoreBean;
    private String exerciseId;
    private String classId;
    private String examID;
    private String assignmentItemID;
    /**
     * Letter labels picked by an option's index in its question's option list, so index 0 is A and
     * index 3 is D.
     */
    private String[] selectOptions = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_exercise);
        // Extras are read first so the later request has its ids, views are found before listeners
        // are attached to them, and the request runs last, once the adapter exists to receive
        // data.
        getIntentData();
        initViews();
        initEvents();
        init();
        getNetData();
    }

    /**
     * Sends the four intent ids as query parameters under request code 0, which getSuccess and
     * getFailur route to the answer-list handlers.
     */
    private void getNetData() {
        Map<String, String> map = new HashMap<>();
        map.put("eid", exerciseId);
        map.put("classID", classId);
        map.put("examID", examID);
        map.put("assignmentItemID", assignmentItemID);
        httpGet(0, "/index.php?r=dsapi/job/teachAppraiseList", map, new HashMap<String, String>());
    }

    /**
     * With no intent it shows a toast and calls finish, so the fields stay null for the rest of
     * onCreate.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            exerciseId = intent.getStringExtra("exerciseId");
            classId = intent.getStringExtra("classId");
            examID = intent.getStringExtra("examID");
            assignmentItemID = intent.getStringExtra("assignmentItemID");
        } else {
            SysUtil.showShortToast(this, "初始化失败！");
            finish();
        }
    }

    private void initViews() {
        ll_content = findViewById(R.id.ll_content);
        rl_default_no_data = findViewById(R.id.rl_default_no_data);
        btn_function = (Button) findViewById(R.id.btn_function);
        tv_name = (TextView) findViewById(R.id.tv_name);
        elv_answer = (ExpandableListView) findViewById(R.id.elv_answer);
    }

    private void initEvents() {
        // btn_function was looked up in initViews, which is why initViews must run before this
        // method.
        but_next = (Button) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);

        findViewById(R.id.but_reload).setOnClickListener(this);
        findViewById(R.id.back_tv).setOnClickListener(this);
        btn_function.setOnClickListener(this);
    }

    private void init() {
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("参考答案");
        setDefinedTitle("作业");
        // Swaps the default expand arrow for the selector drawable on every group row.
        elv_answer.setGroupIndicator(getResources().getDrawable(R.drawable.selector_for_expandable));

        // The adapter keeps a reference to listShowAnswerItemData instead of a copy, which is how
        // setStudentInfo changes its contents.
        answerAdapter = new ExpandableAdapter(listShowAnswerItemData, elv_answer);
        elv_answer.setAdapter(answerAdapter);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title back button: ScoredEvent is
        // posted only when at least one score succeeded.
        if (isScored) {
            EventBus.getDefault().post(new ScoredEvent());
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses every audio player the adapter has registered so playback does not continue while
        // the screen is not in front; null entries are skipped.
        for (int i = 0; i < answerAdapter.listPlayerSeekBar.size(); i++) {
            PlayerSeekBar playerSeekBar = answerAdapter.listPlayerSeekBar.get(i);
            if (playerSeekBar != null) {
                playerSeekBar.pauseToStart();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases each registered player and empties the list so the adapter no longer references
        // the views.
        for (int i = 0; i < answerAdapter.listPlayerSeekBar.size(); i++) {
            PlayerSeekBar playerSeekBar = answerAdapter.listPlayerSeekBar.get(i);
            if (playerSeekBar != null) {
                playerSeekBar.release();
            }
        }
        answerAdapter.listPlayerSeekBar.clear();
    }

    /**
     * The argument order is assignmentItemID then examID, the reverse of the extras order, so
     * callers must pass them in the signature's order.
     */
    public static void launch(Activity activity, String exerciseId, String classId, String assignmentItemID, String examID) {
        Intent intent = new Intent(activity, ScoreExerciseActivity.class);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("classId", classId);
        intent.putExtra("examID", examID);
        intent.putExtra("assignmentItemID", assignmentItemID);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                if (isScored) {
                    EventBus.getDefault().post(new ScoredEvent());
                }
                finish();
                break;
            case R.id.but_next:
                // Moves to the next student; when that passes the last one, it posts
                // NotifyFinishScorePreviewEvent, posts ScoredEvent if any score succeeded, and
                // finishes. With 3 students, the third press leaves the screen.
                currentPosition++;
                if (currentPosition < listStudentAnswers.size()) {
                    setStudentInfo();
                } else {
                    EventBus.getDefault().post(new NotifyFinishScorePreviewEvent());
                    if (isScored) {
                        EventBus.getDefault().post(new ScoredEvent());
                    }
                    finish();
                }
                break;
            case R.id.but_reload:
                getNetData();
                break;
            case R.id.btn_function:
                // Opens the reference-answer page for this exercise, using the same text as the
                // button label as its title.
                ReferenceVersionWebPreviewActivity.launch(this, exerciseId, "参考答案");
                break;
        }
    }

    @Override
    public void getSuccess(int code, String result) {
        super.getSuccess(code, result);
        // Request code 0 is the answer-list fetch and code 1 is a score submission; other codes
        // are ignored here.
        switch (code) {
            case 0:
                getAnswerBack(result);
                break;
            case 1:
                onScoredBack(result);
                break;
        }
    }

    private void onScoredBack(String result) {
        SimpleWMResponse res = (SimpleWMResponse) ParseUtils.parseWMJson(result, SimpleWMResponse.class);
        // Status 0 counts as success, and any other status or an unparsable reply counts as
        // failure. Only on success is the local Item changed, so a failed score leaves the old
        // value on screen.
        if (res != null && res.getStatus() == 0) {
            // 评分成功
            SysUtil.showShortToast(this, "评分成功！");
            // Writes the score that was sent into the Item captured by onScored, and the redraw
            // makes the group header show it without fetching the list again.
            currentScoreExerciseItem.setTscore(currentScoreExerciseItemScore);
            answerAdapter.notifyDataSetChanged();
            isScored = true;
        } else {
            // 评分失败
            SysUtil.showShortToast(this, "评分失败！");
        }
    }

    @Override
    public void getFailur(int code, HttpException e, String result) {
        super.getFailur(code, e, result);
        // A failed list fetch swaps to the no-data view, while a failed score only shows a toast
        // and keeps the current student on screen.
        switch (code) {
            case 0:
                ll_content.setVisibility(View.GONE);
                rl_default_no_data.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 评分失败
                SysUtil.showShortToast(this, "评分失败！");
                break;
        }
    }

    private void getAnswerBack(String result) {
        TeachAppraiseListResponse res = (TeachAppraiseListResponse) ParseUtils.parseWMJson(result, TeachAppraiseListResponse.class);
        // The response counts as usable only if it parsed and has a non-empty situation list. For
        // example, a reply with an empty situation array shows the no-data view exactly like a
        // network failure.
        if (res != null && res.getData() != null && res.getData().getSituation() != null && res.getData().getSituation().size() > 0) {
            appraiseListBean = res.getData();
            answerForScoreBean = res.getData();
            ll_content.setVisibility(View.VISIBLE);
            rl_default_no_data.setVisibility(View.GONE);
            // Appends rather than replaces, then starts at the first student.
            listStudentAnswers.addAll(answerForScoreBean.getSituation());
            currentPosition = 0;
            setStudentInfo();
        } else {
            // 有异常
            ll_content.setVisibility(View.GONE);
            rl_default_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void setStudentInfo() {
        // Integer addition happens before the string concatenation, so with currentPosition 2 and
        // 5 students the title becomes "3/5".
        setDefinedTitle(currentPosition + 1 + "/" + listStudentAnswers.size());
        Situation studentAnswers = listStudentAnswers.get(currentPosition);
        // Clearing before refilling means the adapter shows only the current student's questions.
        listShowAnswerItemData.clear();
        if (studentAnswers.getItem() != null) {
            List<Item> items = parseAnswers(studentAnswers.getItem());
            listShowAnswerItemData.addAll(items);
        }
        // On the last student the next button gets the label for returning to subjective grading,
        // matching what onClick does when it runs past the end.
        if (currentPosition == listStudentAnswers.size() - 1) {
            but_next.setText("返回主观题批改");
        } else {
            but_next.setText("下一个学生");
        }
        answerAdapter.notifyDataSetChanged();

        tv_name.setText(studentAnswers.getUname());
    }

    /**
     * Fills each Item's listSubjectiveAnswer in place with the rows to show, then returns the same
     * list object. Because onScored later indexes studentAnswers.getItem() directly, group
     * positions and Item instances here match what the adapter displays.
     */
    private List<Item> parseAnswers(List<Item> list) {
        for (int i = 0; i < list.size(); i++) {
            Item item = list.get(i);
            // 添加一个空的小题
            if (TextUtils.isEmpty(item.getAexid()) || (TextUtils.isEmpty(item.getOptionID()) && TextUtils.isEmpty(item.getAnswer()))) {
                SubjectiveAnswerBean answerBean = new SubjectiveAnswerBean();
                item.getListSubjectiveAnswer().add(answerBean);
            }

            // 添加选择选项
            if (!TextUtils.isEmpty(item.getOptionID())) {
                SubjectiveAnswerBean answerBean = new SubjectiveAnswerBean();
                answerBean.setOptionId(item.getOptionID());
                item.getListSubjectiveAnswer().add(answerBean);
            }

            // 添加答案
            if (item.getListSubjectiveAnswer().size() <= 0) {
                // 如果没有选项
                String strJson = item.getAnswer();
                // Only reached when no bean has been added yet. The answer must be a JSON array of
                // strings, and each string is parsed again as a SubjectiveAnswerBean. For example,
                // an array of two JSON strings yields two child rows labeled 小题1 and 小题2.
                if (!TextUtils.isEmpty(strJson)) {
                    List<String> listStr = (List<String>) ParseUtils.parse(strJson, List.class);
                    if (listStr != null && listStr.size() > 0) {
                        for (int j = 0; j < listStr.size(); j++) {
                            String str = listStr.get(j);
                            SubjectiveAnswerBean bean = (SubjectiveAnswerBean) ParseUtils.parse(str, SubjectiveAnswerBean.class);
                            // A string that does not parse still adds an empty bean, so the
                            // sub-answer keeps its place and shows as not answered.
                            if (bean == null) {
                                bean = new SubjectiveAnswerBean();
                            }
                            item.getListSubjectiveAnswer().add(bean);
                        }
                    }
                }
            }

        }

        return list;
    }

    /**
     * position is the group index that ScoreClickListener passed to the dialog through setType,
     * and it indexes the current student's item list that parseAnswers filled. The score string is
     * sent unchanged under request code 1.
     */
    @Override
    public void onScored(int position, String score) {
        currentScoreExerciseItemScore = score;
        currentScoreExerciseItemPosition = position;

        Situation studentAnswers = listStudentAnswers.get(currentPosition);
        // This is the same Item object the adapter shows, so onScoredBack's setTscore is visible
        // after notifyDataSetChanged.
        Item item = studentAnswers.getItem().get(position);
        currentScoreExerciseItem = item;
        Map<String, String> map = new HashMap<>();
        map.put("aexid", "" + item.getAexid());
        map.put("score", score);
        httpGet(1, "/index.php?r=dsapi/job/teachAppraise", map, new HashMap<String, String>());
    }

    /**
     * An item counts as answered only with a non-empty aexid and then either an option id or at
     * least one sub-answer that has pictures, text, a drawing or audio. For example, an item with
     * aexid "7", no option id and one empty bean is not answered, so its header hides the score.
     */
    public boolean itemIsAnswer(Item item) {
        boolean isAnswer = false;
        if (!TextUtils.isEmpty(item.getAexid())) {
            // 如果选项ID为空
            if (TextUtils.isEmpty(item.getOptionID())) {
                for (int i = 0; i < item.getListSubjectiveAnswer().size(); i++) {
                    SubjectiveAnswerBean bean = item.getListSubjectiveAnswer().get(i);
                    if ((bean.getPicUrl() != null && bean.getPicUrl().size() > 0) || !TextUtils.isEmpty(bean.getText())
                            || !TextUtils.isEmpty(bean.getWriteImage())
                            || !TextUtils.isEmpty(bean.getVdeoURL())) {
                        isAnswer = true;
                        break;
                    }
                }
            } else {
                isAnswer = true;
            }
        }
        return isAnswer;
    }

    /**
     * Checks the same four kinds of content as itemIsAnswer, for a single sub-answer row.
     */
    public boolean litterItemIsAnswer(SubjectiveAnswerBean bean) {
        boolean isAnswer = false;
        if ((bean.getPicUrl() != null && bean.getPicUrl().size() > 0) || !TextUtils.isEmpty(bean.getText())
                || !TextUtils.isEmpty(bean.getWriteImage())
                || !TextUtils.isEmpty(bean.getVdeoURL())) {
            isAnswer = true;
        }
        return isAnswer;
    }

    /**
     * Set listPics before attaching the listener; while it is null a tap does nothing.
     */
    private class PicItemClickListener implements AdapterView.OnItemClickListener {

        private List<SubjectiveAnswerBean.PicInfo> listPics;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listPics != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < listPics.size(); i++) {
                    list.add(listPics.get(i).getUrl());
                }
                // Passes every picture URL of the sub-answer with the tapped index, so the viewer
                // opens on the tapped picture and can page through the rest.
                toLookBigPicture(list, position, true);
            }
        }
    }

    /**
     * position must be set to the group index before the listener is attached, because it both
     * selects the Item whose full score the dialog shows and is echoed back to onScored.
     */
    private class ScoreClickListener implements View.OnClickListener {

        private int position;

        @Override
        public void onClick(View v) {
            // One dialog is created lazily and reused for every question and student.
            if (scoreDialog == null) {
                scoreDialog = new ScoreDialog(ScoreExerciseActivity.this);
            }
            // Taps while the dialog is already open are ignored, so the pending position is not
            // overwritten.
            if (!scoreDialog.isShowing()) {
                scoreDialog.setOnScoredListener(ScoreExerciseActivity.this);
                Item item = listShowAnswerItemData.get(position);
                scoreDialog.setTotalScore(item.getItemScore());
                // The group index travels through the dialog's type so onScored knows which item
                // was scored.
                scoreDialog.setType(position);
                scoreDialog.show();
            }
        }
    }

    /**
     * Groups are the current student's questions and children are the rows parseAnswers built for
     * each one. It also tracks every audio player it binds so the activity can pause or release
     * them.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private List<Item> listShowAnswerItemData;
        private MyOnClickStartOrStopButtonListener onClickStartOrStopButtonListener;
        /**
         * Filled as audio rows bind and read by onPause, onDestroy and the start listener; entries
         * are unique because of the contains check.
         */
        private List<PlayerSeekBar> listPlayerSeekBar = new ArrayList<>();
        private int picSize;
        private ExpandableListView elv_answer;
        /**
         * Makes the first group expand only the first time group 0 is drawn during the adapter's
         * life, and the adapter is reused across students.
         */
        private boolean translate = true;

        public ExpandableAdapter(List<Item> listShowAnswerItemData, ExpandableListView elv_answer) {
            this.listShowAnswerItemData = listShowAnswerItemData;
            this.elv_answer = elv_answer;
            // Three square tiles per row after 50dp of padding. For example, on a 1080px-wide
            // screen where 50dp converts to 150px, each tile is (1080 - 150) / 3 = 310px.
            picSize = (TeacherApplication.getScreenWidth() - ScreanUtils.dip2px(ScoreExerciseActivity.this, 50)) / 3;
            onClickStartOrStopButtonListener = new MyOnClickStartOrStopButtonListener();
        }

        @Override
        public int getGroupCount() {
            return listShowAnswerItemData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every item has at least one child after parseAnswers, except an item with an aexid,
            // no option id and an answer string that is not a usable array.
            return listShowAnswerItemData.get(groupPosition).getListSubjectiveAnswer().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listShowAnswerItemData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return listShowAnswerItemData.get(groupPosition).getListSubjectiveAnswer().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change when the list is rebuilt for a new student.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group_answer, null);
                GroupViewHolder holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            }

            // 默认伸开第一个
            if (translate && groupPosition == 0) {
                // The flag is cleared before expanding so this branch runs only once.
                translate = false;
                elv_answer.expandGroup(groupPosition);
            }

            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            // Binding runs on every call, not only on inflation, because a recycled view may hold
            // another question's data.
            holder.setValue(groupPosition, listShowAnswerItemData.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so each audio row's player is registered in
            // listPlayerSeekBar only once.
            View view = convertView;
            ChildViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_score_answer, null);
                holder = new ChildViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
            }
            List<SubjectiveAnswerBean> list = listShowAnswerItemData.get(groupPosition).getListSubjectiveAnswer();
            // The child count is passed as itemSize, but setValue reads the sizes again from the
            // adapter's list.
            holder.setValue(groupPosition, childPosition, list.size(), list.get(childPosition));
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; the score text, picture grid and audio player have
            // their own handlers.
            return false;
        }

        private class GroupViewHolder {

            private TextView tv_question_number;
            private TextView tv_score;

            public GroupViewHolder(View rootView) {
                tv_question_number = (TextView) rootView.findViewById(R.id.tv_question_number);
                tv_score = (TextView) rootView.findViewById(R.id.tv_score);
            }

            /**
             * Answered choice questions show the server's automatic score and are not clickable
             * for grading, answered subjective questions show tscore and open the score dialog,
             * and unanswered questions hide the score.
             */
            public void setValue(int position, Item item) {
                if (itemIsAnswer(item)) {
                    tv_question_number.setText("问题" + (position + 1) + " (满分" + item.getItemScore() + "分)");
                    // An option id marks a choice question, so this branch shows item.getScore()
                    // instead of the tscore that grading writes.
                    if (!TextUtils.isEmpty(item.getOptionID())) {
                        tv_score.setVisibility(View.VISIBLE);
                        tv_score.setText(item.getScore());
                        tv_score.setClickable(false);
                    } else {
                        tv_score.setVisibility(View.VISIBLE);
                        tv_score.setText(item.getTscore());
                        // A new listener is made for each bind so the position matches the view's
                        // current group.
                        ScoreClickListener scoreClickListener = new ScoreClickListener();
                        scoreClickListener.position = position;
                        tv_score.setOnClickListener(scoreClickListener);
                    }
                } else {
                    tv_question_number.setText("问题" + (position + 1));
                    tv_score.setVisibility(View.GONE);
                }
            }
        }

        private class ChildViewHolder {

            private TextView tv_not_answer_tip;
            private TextView tv_item_tip;
            private View ll_answers;
            private View ll_text_answer;
            private TextView tv_text_answer;
            private View ll_draw_answer;
            private ImageView iv_draw_answer;
            private View ll_pic_answer;
            private GridViewEx gv_pic;
            private View ll_audio_answer;
            private PlayerSeekBar psb_player;
            private View view_group_line;
            private View view_child_line;

            public ChildViewHolder(View v) {
                tv_not_answer_tip = (TextView) v.findViewById(R.id.tv_not_answer_tip);
                tv_item_tip = (TextView) v.findViewById(R.id.tv_item_tip);
                view_group_line = v.findViewById(R.id.view_group_line);
                view_child_line = v.findViewById(R.id.view_child_line);
                ll_answers = v.findViewById(R.id.ll_answers);
                ll_text_answer = v.findViewById(R.id.ll_text_answer);
                tv_text_answer = (TextView) v.findViewById(R.id.tv_text_answer);
                ll_draw_answer = v.findViewById(R.id.ll_draw_answer);
                iv_draw_answer = (ImageView) v.findViewById(R.id.iv_draw_answer);
                ll_pic_answer = v.findViewById(R.id.ll_pic_answer);
                gv_pic = (GridViewEx) v.findViewById(R.id.gv_pic);
                ll_audio_answer = v.findViewById(R.id.ll_audio_answer);
                psb_player = (PlayerSeekBar) v.findViewById(R.id.psb_player);
            }

            /**
             * Divider rules: a child that is not last in its group shows the child line; the last
             * child of any group but the last shows the group line; the last child of the last
             * group shows neither. For example, with 2 groups of 2 children, child 1 of group 0
             * shows the group line and child 1 of group 1 shows none.
             */
            public void setValue(int groupPosition, int childPosition, int itemSize, SubjectiveAnswerBean bean) {
                int groupSize = answerAdapter.listShowAnswerItemData.size();
                int childSize = answerAdapter.listShowAnswerItemData.get(groupPosition).getListSubjectiveAnswer().size();
                if (childPosition == childSize - 1) {
                    view_child_line.setVisibility(View.GONE);
                    if (groupPosition==groupSize - 1) {
                        view_group_line.setVisibility(View.GONE);
                    } else {
                        view_group_line.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_child_line.setVisibility(View.VISIBLE);
                    view_group_line.setVisibility(View.GONE);
                }

                // A choice row shows only the chosen option letters and hides all answer content.
                if (!TextUtils.isEmpty(bean.getOptionId())) {
                    tv_item_tip.setVisibility(View.VISIBLE);
                    tv_item_tip.setText(checkAnswerIdToABC(bean.getOptionId(), appraiseListBean));
                    tv_not_answer_tip.setVisibility(View.GONE);
                    ll_answers.setVisibility(View.GONE);
                } else {
                    tv_item_tip.setText("小题" + (childPosition + 1));
                    // A sub-answer with no picture, text, drawing or audio shows the not-answered
                    // tip instead of the content area.
                    if (!litterItemIsAnswer(bean)) {
                        tv_not_answer_tip.setVisibility(View.VISIBLE);
                        ll_answers.setVisibility(View.GONE);
                    } else {
                        tv_not_answer_tip.setVisibility(View.GONE);
                        ll_answers.setVisibility(View.VISIBLE);
                        // 文字答案
                        if (!TextUtils.isEmpty(bean.getText())) {
                            ll_text_answer.setVisibility(View.VISIBLE);
                            tv_text_answer.setText(bean.getText());
                        } else {
                            ll_text_answer.setVisibility(View.GONE);
                        }

                        // 涂鸦答案
                        if (!TextUtils.isEmpty(bean.getWriteImage())) {
                            ll_draw_answer.setVisibility(View.VISIBLE);
                            // The drawing view is resized to picSize and given the placeholder
                            // before loading, so a recycled row does not flash the previous
                            // student's drawing.
                            ViewGroup.LayoutParams layoutParams = iv_draw_answer.getLayoutParams();
                            layoutParams.width = picSize;
                            layoutParams.height = picSize;
                            iv_draw_answer.setImageResource(R.drawable.bg_noimg);
                            iv_draw_answer.setLayoutParams(layoutParams);
                            AsyncLoadImage.loadNetImage(iv_draw_answer, bean.getWriteImage(), picSize, picSize, R.drawable.bg_noimg);
                        } else {
                            ll_draw_answer.setVisibility(View.GONE);
                        }

                        // 图片答案
                        if (bean.getPicUrl() != null && bean.getPicUrl().size() > 0) {
                            ll_pic_answer.setVisibility(View.VISIBLE);
                            PicItemClickListener itemListener = new PicItemClickListener();
                            itemListener.listPics = bean.getPicUrl();
                            gv_pic.setOnItemClickListener(itemListener);
                            // A new picture adapter is built for each bind because the grid may be
                            // recycled from another sub-answer.
                            PicAdapter picAdapter = new PicAdapter(ScoreExerciseActivity.this, bean.getPicUrl(), R.layout.item_score_pic, picSize);
                            gv_pic.setAdapter(picAdapter);
                        } else {
                            ll_pic_answer.setVisibility(View.GONE);
                        }

                        // 音频答案
                        if (!TextUtils.isEmpty(bean.getVdeoURL())) {
                            ll_audio_answer.setVisibility(View.VISIBLE);
                            psb_player.setVisibility(View.VISIBLE);
                            psb_player.setOnClickStartOrStopButtonListener(onClickStartOrStopButtonListener);
                            psb_player.setPath(bean.getVdeoURL());
                            // The player view object is registered, not the URL, so a recycled
                            // player is tracked once even when its path changes.
                            if (!listPlayerSeekBar.contains(psb_player)) {
                                listPlayerSeekBar.add(psb_player);
                            }

                            // Each time an audio row binds, every registered player is paused back
                            // to the start, so scrolling or switching students resets playback.
                            for (int i = 0; i < listPlayerSeekBar.size(); i++) {
                                PlayerSeekBar seekBar = listPlayerSeekBar.get(i);
                                seekBar.pauseToStart();
                            }
                        } else {
                            ll_audio_answer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * When one player starts, every other registered player is stopped so only one recording
         * plays at a time; stopping needs no action.
         */
        private class MyOnClickStartOrStopButtonListener implements PlayerSeekBar.OnClickStartOrStopButtonListener {

            @Override
            public void onClickStartOrStopButton(boolean isStart, PlayerSeekBar playerSeekBar) {
                if (isStart) {
                    for (PlayerSeekBar p : listPlayerSeekBar) {
                        if (p != playerSeekBar) {
                            p.stop();
                        }
                    }
                }
            }
        }

    }

    /**
     * path must be set before the click; an empty path makes the click do nothing, and otherwise
     * the viewer opens on that single image.
     */
    public class DrawImageClickListener implements View.OnClickListener {

        private String path;

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(path)) {
                List<String> list = new ArrayList<String>();
                list.add(path);
                toLookBigPicture(list, 0, true);
            }
        }
    }

    /**
     * Draws each picture as a centre-cropped square of the given size with a 5dp margin on every
     * side, loading the URL into the tile with the no-image placeholder as fallback.
     */
    private class PicAdapter extends CommonAdapter<SubjectiveAnswerBean.PicInfo> {

        private int picSize;

        public PicAdapter(Context context, List<SubjectiveAnswerBean.PicInfo> datas, int layoutId, int picSize) {
            super(context, datas, layoutId);
            this.picSize = picSize;
        }

        @Override
        public void convert(ViewHolder holder, SubjectiveAnswerBean.PicInfo s) {
            ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
            iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int margin = ScreanUtils.dip2px(mContext, 5);
            // LinearLayout.LayoutParams replaces whatever parameters the item layout had, so the
            // tile size is fixed by picSize.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picSize, picSize);
            layoutParams.setMargins(margin, margin, margin, margin);
            iv_pic.setLayoutParams(layoutParams);
            AsyncLoadImage.loadNetImage(iv_pic, s.getUrl(), picSize, picSize, R.drawable.bg_noimg);
        }
    }

    /**
     * A flat variant that puts each question in one row and reads the answer as a single
     * SubjectiveAnswerBean rather than a list. Its player list is separate from
     * ExpandableAdapter's.
     */
    private class AnswerAdapter extends CommonAdapter<Item> {

        private List<PlayerSeekBar> listPlayerSeekBar = new ArrayList<>();
        private int picSize;

        public AnswerAdapter(Context context, List<Item> datas, int layoutId) {
            super(context, datas, layoutId);
            picSize = (TeacherApplication.getScreenWidth() - ScreanUtils.dip2px(mContext, 50)) / 3;
        }

        @Override
        public void convert(final ViewHolder holder, Item t) {
            // In this variant an empty aexid alone counts as not answered, and no score is shown
            // or made clickable.
            if (TextUtils.isEmpty(t.getAexid())) {
                // 没有作答
                holder.getView(R.id.tv_not_answer_tip).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_answers).setVisibility(View.GONE);
                holder.getView(R.id.tv_score).setVisibility(View.GONE);
                holder.setText(R.id.tv_question_number, "问题" + (holder.getPosition() + 1) + " (满分" + t.getItemScore() + "分)");
            } else {
                // 作答了
                holder.getView(R.id.tv_not_answer_tip).setVisibility(View.GONE);
                holder.getView(R.id.ll_answers).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_score).setVisibility(View.VISIBLE);

                holder.setText(R.id.tv_question_number, "问题" + (holder.getPosition() + 1) + " (满分" + t.getItemScore() + "分)");
                holder.setText(R.id.tv_score, t.getTscore());
                ScoreClickListener scoreClickListener = new ScoreClickListener();
                scoreClickListener.position = holder.getPosition();
                holder.getView(R.id.tv_score).setOnClickListener(scoreClickListener);

                String answer = t.getAnswer();
                if (TextUtils.isEmpty(answer)) {
                    holder.getView(R.id.ll_answers).setVisibility(View.GONE);
                } else {
                    // The answer string is parsed straight into one bean; an empty or unparsable
                    // answer hides the content area while the score stays visible and clickable.
                    SubjectiveAnswerBean answerBean = (SubjectiveAnswerBean) ParseUtils.parse(answer, SubjectiveAnswerBean.class);
                    if (answerBean == null) {
                        holder.getView(R.id.ll_answers).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.ll_answers).setVisibility(View.VISIBLE);
                        // 文字答案
                        if (!TextUtils.isEmpty(answerBean.getText())) {
                            holder.getView(R.id.ll_text_answer).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_text_answer, answerBean.getText());
                        } else {
                            holder.getView(R.id.ll_text_answer).setVisibility(View.GONE);
                        }

                        // 涂鸦答案
                        if (!TextUtils.isEmpty(answerBean.getWriteImage())) {
                            holder.getView(R.id.ll_draw_answer).setVisibility(View.VISIBLE);
                            ImageView iv_draw_answer = (ImageView) holder.getView(R.id.iv_draw_answer);
                            ViewGroup.LayoutParams layoutParams = iv_draw_answer.getLayoutParams();
                            layoutParams.width = picSize;
                            layoutParams.height = picSize;
                            iv_draw_answer.setLayoutParams(layoutParams);
                            AsyncLoadImage.loadNetImage(iv_draw_answer, answerBean.getWriteImage(), picSize, picSize, R.drawable.bg_noimg);

                            DrawImageClickListener drawImageClickListener = new DrawImageClickListener();
                            drawImageClickListener.path = answerBean.getWriteImage();
                            iv_draw_answer.setOnClickListener(drawImageClickListener);
                        } else {
                            holder.getView(R.id.ll_draw_answer).setVisibility(View.GONE);
                        }

                        // 图片答案
                        if (answerBean.getPicUrl() != null && answerBean.getPicUrl().size() > 0) {
                            holder.getView(R.id.ll_pic_answer).setVisibility(View.VISIBLE);
                            GridViewEx gv_pic = (GridViewEx) holder.getView(R.id.gv_pic);
                            PicItemClickListener itemListener = new PicItemClickListener();
                            itemListener.listPics = answerBean.getPicUrl();
                            gv_pic.setOnItemClickListener(itemListener);
                            PicAdapter picAdapter = new PicAdapter(mContext, answerBean.getPicUrl(), R.layout.item_score_pic, picSize);
                            gv_pic.setAdapter(picAdapter);
                        } else {
                            holder.getView(R.id.ll_pic_answer).setVisibility(View.GONE);
                        }

                        // 音频答案
                        if (!TextUtils.isEmpty(answerBean.getVdeoURL())) {
                            holder.getView(R.id.ll_audio_answer).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_text_answer, answerBean.getText());
                            PlayerSeekBar psb_player = (PlayerSeekBar) holder.getView(R.id.psb_player);
                            psb_player.setVisibility(View.VISIBLE);
                            // Here the path is set with a second argument of false, unlike the
                            // one-argument call in ChildViewHolder.
                            psb_player.setPath(answerBean.getVdeoURL(), false);
                            if (!listPlayerSeekBar.contains(psb_player)) {
                                listPlayerSeekBar.add(psb_player);
                            }

                            for (int i = 0; i < listPlayerSeekBar.size(); i++) {
                                PlayerSeekBar seekBar = listPlayerSeekBar.get(i);
                                seekBar.pauseToStart();
                            }
                        } else {
                            holder.getView(R.id.ll_audio_answer).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a label with the letter for each chosen option id. For example, "12,15" with one
     * question whose options have ids 11, 12, 13, 15 gives the prefix followed by "B D ". With no
     * ids, no data or no exercise, only the prefix is returned.
     */
    private String checkAnswerIdToABC(String srtOptions, TeachAppraiseListBean bean) {
        String answer = "学生选择选项：";
        if (!TextUtils.isEmpty(srtOptions) && bean != null && bean.getExercise() != null) {
            // Ids are comma-separated with no spaces expected, since each piece goes to
            // Integer.parseInt.
            String[] split = srtOptions.split(",");
            List<Integer> listInt = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                try {
                    // A piece that is not a whole number is skipped, so "12,x" behaves like "12".
                    listInt.add(Integer.parseInt(split[i]));
                } catch (Exception e) {

                }
            }

            // The ids are matched against the options of every question in the exercise, and a
            // letter is appended for each match.
            Exercise exercise = bean.getExercise();
            List<QuestionItem> item = exercise.getItem();
            if (item != null) {
                for (int i = 0; i < item.size(); i++) {
                    QuestionItem questionItem = item.get(i);
                    List<Question> question = questionItem.getQuestion();
                    if (question != null) {
                        for (int j = 0; j < question.size(); j++) {
                            Question q = question.get(j);
                            List<Options> options = q.getOptions();
                            if (options != null) {
                                for (int k = 0; k < listInt.size(); k++) {
                                    int option = listInt.get(k);
                                    for (int l = 0; l < options.size(); l++) {
                                        Options op = options.get(l);
                                        // The letter comes from the option's position in its
                                        // question's list, not from its id, so reordering options
                                        // changes the letter shown.
                                        if (op.getId() == option) {
                                            answer += selectOptions[l] + " ";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return answer;
    }
}

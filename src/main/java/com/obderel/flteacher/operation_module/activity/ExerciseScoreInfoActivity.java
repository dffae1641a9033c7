/*
 * Shows one student's answers and scores for a list of exercises, one exercise at a time. The
 * exercise list, the starting position and the class, exam, assignment and student ids come in
 * through the intent that launch builds. getNetData requests the appraisal list for the current
 * exercise, getAnswerBack keeps only the situation whose uid matches the student, parseAnswers
 * turns each item into a list of SubjectiveAnswerBean children, and ExpandableAdapter shows items
 * as groups and their answers as children. Audio players bound in child rows are tracked in the
 * adapter's listPlayerSeekBar, so that only one plays at a time and all of them are paused in
 * onPause and released in onDestroy.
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
import com.obderel.flteacher.operation_module.bean.AnswerExamDetailsBean;
import com.obderel.flteacher.operation_module.bean.SubjectiveAnswerBean;
import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean;
import com.obderel.flteacher.operation_module.response.TeachAppraiseListResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.PlayerSeekBar;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseScoreInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ll_content and rl_default_no_data are always switched as a pair: the content shows after a
     * usable response, and the no-data view shows after a failed or empty one.
     */
    private View ll_content, rl_default_no_data;
    private ExpandableListView elv_answer;
    private TextView tv_name;
    /**
     * Exercises received from the intent. currentExercisePosition indexes into this list, and
     * onClick keeps it below size().
     */
    private List<AnswerExamDetailsBean.Exercise> listExercises;
    private String studentId, examID, assignmentItemID;
    private String classId;
    private int currentExercisePosition;
    /**
     * The adapter is given this same list instance in init, so getAnswerBack changes it in place
     * and calls notifyDataSetChanged instead of creating a new adapter.
     */
    private List<TeachAppraiseListBean.Item> listShowAnswerItemData = new ArrayList<>();
    private ExpandableAdapter answerAdapter;
    private TeachAppraiseListBean.Situation currentSituation;
    /**
     * Kept from the last usable response because checkAnswerIdToABC reads its exercise options
     * each time a choice-answer child row is bound.
     */
    private TeachAppraiseListBean appraiseListBean;
    private Button btn_function;
    /**
     * Letter labels indexed by an option's position in its question's options list. Index 0 shows
     * "A" and index 2 shows "C", and the ten labels cover indices 0 to 9.
     */
    private String[] selectOptions = {"A", "B", "C", "D", "E", "F", "G","H","I","J"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. getIntentData must fill listExercises and currentExercisePosition
        // before init builds the title and getNetData builds the query, and init must create
        // answerAdapter before any response arrives or onPause runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_score_info);
        getIntentData();
        initViews();
        initEvents();
        init();
        getNetData();
    }

    /**
     * Builds the query for the exercise at currentExercisePosition. The id is turned into text
     * with +"", so an id of 42 is sent as "42". Request code 0 is what getSuccess and getFailur
     * switch on. The same call serves the first load, the next button and the reload button.
     * studentId is not sent and is used only to filter the response.
     */
    private void getNetData() {
        Map<String, String> map = new HashMap<>();
        map.put("eid", listExercises.get(currentExercisePosition).getId() + "");
        map.put("classID", classId);
        map.put("examID", examID);
        map.put("assignmentItemID", assignmentItemID);
        httpGet(0, "/index.php?r=dsapi/job/teachAppraiseList", map, new HashMap<String,
                String>());
    }

    /**
     * Reads the extras under the same keys that launch writes. currentExercisePosition falls back
     * to 0 when that extra is absent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            listExercises = (List<AnswerExamDetailsBean.Exercise>) intent.getSerializableExtra
                    ("listExercises");
            classId = intent.getStringExtra("classId");
            currentExercisePosition = intent.getIntExtra("currentExercisePosition", 0);
            studentId = intent.getStringExtra("studentId");
            examID = intent.getStringExtra("examID");
            assignmentItemID = intent.getStringExtra("assignmentItemID");
        } else {
            SysUtil.showShortToast(this, "初始化失败！");
            finish();
        }
    }

    private void initViews() {
        btn_function = (Button) findViewById(R.id.btn_function);
        ll_content = findViewById(R.id.ll_content);
        rl_default_no_data = findViewById(R.id.rl_default_no_data);
        tv_name = (TextView) findViewById(R.id.tv_name);
        elv_answer = (ExpandableListView) findViewById(R.id.elv_answer);
    }

    private void initEvents() {
        findViewById(R.id.but_next).setOnClickListener(this);
        findViewById(R.id.but_reload).setOnClickListener(this);
        findViewById(R.id.btn_function).setOnClickListener(this);
    }

    /**
     * The title is the 1-based position over the total, so position 2 of 5 exercises shows "3/5".
     * The adapter is created once and reused for every exercise shown later.
     */
    private void init() {
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("参考答案");
        setBackListener();
        setDefinedTitle((currentExercisePosition + 1) + "/" + listExercises.size());
        answerAdapter = new ExpandableAdapter(listShowAnswerItemData);
        elv_answer.setAdapter(answerAdapter);
    }


    /**
     * Puts every tracked player back at its start when the activity leaves the foreground, so
     * audio does not keep playing. Null entries are skipped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        for (int i = 0; i < answerAdapter.listPlayerSeekBar.size(); i++) {
            PlayerSeekBar p = answerAdapter.listPlayerSeekBar.get(i);
            if (p != null) {
                p.pauseToStart();
            }
        }
    }

    /**
     * Releases each tracked player and then empties the list, so the adapter holds no released
     * players afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < answerAdapter.listPlayerSeekBar.size(); i++) {
            PlayerSeekBar p = answerAdapter.listPlayerSeekBar.get(i);
            if (p != null) {
                p.release();
            }
        }
        answerAdapter.listPlayerSeekBar.clear();
    }

    /**
     * The list is cast to Serializable to be put into the intent, so the caller must pass a List
     * class that implements Serializable. Otherwise the cast throws ClassCastException.
     */
    public static void launch(Activity activity, List<AnswerExamDetailsBean.Exercise>
            listExercises, String classId, String assignmentItemID, String examID, String
                                      studentId, int currentExercisePosition) {
        Intent intent = new Intent(activity, ExerciseScoreInfoActivity.class);
        intent.putExtra("listExercises", (Serializable) listExercises);
        intent.putExtra("classId", classId);
        intent.putExtra("studentId", studentId);
        intent.putExtra("examID", examID);
        intent.putExtra("currentExercisePosition", currentExercisePosition);
        intent.putExtra("assignmentItemID", assignmentItemID);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_next:
                // The position is increased first and rolled back if it passes the end. With 5
                // exercises at position 4 it becomes 5, fails the check, returns to 4 and shows a
                // toast, and no request is sent.
                currentExercisePosition++;
                if (currentExercisePosition < listExercises.size()) {
                    setDefinedTitle((currentExercisePosition + 1) + "/" + listExercises.size());
                    getNetData();
                } else {
                    // stay on the last exercise
                    currentExercisePosition--;
                    SysUtil.showShortToast(this, "已经到最后一题啦！");
                }
                break;
            // Requests the same exercise again, for example after a failure has switched to the
            // no-data view.
            case R.id.but_reload:
                getNetData();
                break;
            case R.id.btn_function:
                // Opens the reference-answer preview for the current exercise, passing its id as
                // text.
                AnswerExamDetailsBean.Exercise exercise = listExercises.get
                        (currentExercisePosition);
                ReferenceVersionWebPreviewActivity.launch(this, exercise.getId()+"", "参考答案");
                break;
        }
    }

    @Override
    public void getSuccess(int requestCode, String json) {
        // The base class handles the response first, and then request 0 is parsed as the appraisal
        // list.
        super.getSuccess(requestCode, json);
        switch (requestCode) {
            case 0:
                getAnswerBack(json);
                break;
        }
    }

    @Override
    public void getFailur(int requestCode, HttpException e, String s) {
        // When request 0 fails, the content is hidden and the no-data view is shown, just as for
        // an empty response. Code 1 only shows a scoring-failure toast.
        super.getFailur(requestCode, e, s);
        switch (requestCode) {
            case 0:
                ll_content.setVisibility(View.GONE);
                rl_default_no_data.setVisibility(View.VISIBLE);
                break;
            case 1:
                SysUtil.showShortToast(this, "评分失败！");
                break;
        }
    }

    private void getAnswerBack(String json) {
        TeachAppraiseListResponse res = ParseUtils.parseWMJson(json,
                TeachAppraiseListResponse.class);
        // A failed parse, missing data, a missing situation list and an empty situation list are
        // all treated as no data.
        if (res == null || res.getData() == null || res.getData().getSituation()
                == null ||
                res.getData().getSituation().size() <= 0) {
            ll_content.setVisibility(View.GONE);
            rl_default_no_data.setVisibility(View.VISIBLE);
            return;
        }
        // Saved before any row is bound, because choice-answer children look up option letters in
        // this bean's exercise.
        appraiseListBean = res.getData();

        ll_content.setVisibility(View.VISIBLE);
        rl_default_no_data.setVisibility(View.GONE);

        // Only the situation whose uid equals studentId fills the list. If none matches, the name
        // and the list are left empty.
        tv_name.setText("");
        listShowAnswerItemData.clear();
        answerAdapter.notifyDataSetChanged();
        for (int i = 0; i < res.getData().getSituation().size(); i++) {
            currentSituation = res.getData().getSituation().get(i);
            // Situations with an empty uid are skipped before the comparison.
            if (!TextUtils.isEmpty(currentSituation.getUid()) && currentSituation.getUid().equals
                    (studentId)) {
                tv_name.setText(currentSituation.getUname());
                // The list is cleared again on each match, so if several situations share the
                // student's uid, only the last one's items remain shown.
                listShowAnswerItemData.clear();
                if (currentSituation.getItem() != null) {
                    List<TeachAppraiseListBean.Item> items = parseAnswers(currentSituation.getItem());
                    listShowAnswerItemData.addAll(items);
                }
                answerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Changes the items in place, filling each item's getListSubjectiveAnswer, and returns the
     * same list. Each child becomes one row under the item's group.
     */
    private List<TeachAppraiseListBean.Item> parseAnswers(List<TeachAppraiseListBean.Item> list) {
        for (int i = 0; i < list.size(); i++) {
            TeachAppraiseListBean.Item item = list.get(i);
            // unanswered items get one empty answer, choice items get their option ids,
            // the rest is parsed from the JSON answer list
            if(TextUtils.isEmpty(item.getAexid())||(TextUtils.isEmpty(item.getOptionID())&&TextUtils.isEmpty(item.getAnswer()))){
                SubjectiveAnswerBean  answerBean = new SubjectiveAnswerBean();
                item.getListSubjectiveAnswer().add(answerBean);
            }
            // A choice item with aexid set and optionID "12,15" gets exactly one child with
            // optionId "12,15". The row for that child is later shown as option letters.
            if(!TextUtils.isEmpty(item.getOptionID())){
                SubjectiveAnswerBean  answerBean = new SubjectiveAnswerBean();
                answerBean.setOptionId(item.getOptionID());
                item.getListSubjectiveAnswer().add(answerBean);
            }
            // The JSON answer is parsed only when neither branch above has added a child. The
            // answer is a JSON array whose elements are themselves JSON texts for
            // SubjectiveAnswerBean, so each one is parsed a second time.
            if(item.getListSubjectiveAnswer().size()<=0){
                String strJson=item.getAnswer();
                if (!TextUtils.isEmpty(strJson)) {
                    List<String> listStr = ParseUtils.parse(strJson, List.class);
                    if (listStr != null && listStr.size() > 0) {
                        for (int j = 0; j < listStr.size(); j++) {
                            String str = listStr.get(j);
                            SubjectiveAnswerBean bean = ParseUtils.parse(str,
                                    SubjectiveAnswerBean.class);
                            // An element that cannot be parsed still adds an empty bean. The child
                            // count therefore matches the number of subquestions, and that row
                            // shows the not-answered tip.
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
     * An item without aexid counts as unanswered. An item with an optionID counts as answered
     * whatever its children hold. Any other item counts as answered only if some child has
     * pictures, text, a drawn image or a vdeoURL. GroupViewHolder uses this result to decide
     * whether to show the score.
     */
    public boolean itemIsAnswer(TeachAppraiseListBean.Item item) {
        if (TextUtils.isEmpty(item.getAexid())) return false;
        if (TextUtils.isEmpty(item.getOptionID())) {
            for (int j = 0; j < item.getListSubjectiveAnswer().size(); j++) {
                SubjectiveAnswerBean bean = item
                        .getListSubjectiveAnswer().get(j);
                if ((bean.getPicUrl() != null && bean.getPicUrl().size() > 0) || !TextUtils
                        .isEmpty(bean.getText()) || !TextUtils.isEmpty(bean.getWriteImage()) ||
                        !TextUtils
                                .isEmpty(bean.getVdeoURL())) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Applies the same content test as itemIsAnswer to a single child, so each subquestion row can
     * choose between the not-answered tip and the answer panels.
     */
    public boolean litterItemIsAnswer(SubjectiveAnswerBean bean) {

        if ((bean.getPicUrl() != null && bean.getPicUrl().size() > 0) || !TextUtils
                .isEmpty(bean.getText()) || !TextUtils.isEmpty(bean.getWriteImage()) ||
                !TextUtils
                        .isEmpty(bean.getVdeoURL())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 转换选项ID为ABCD
     *
     * @param srtOptions
     * @return
     */
    private String checkAnswerIdToABC(String srtOptions, TeachAppraiseListBean appraiseListBean) {
        // The result always starts with this prefix. For empty input, or when there is no
        // exercise, no question items or no matching option, only the prefix is returned.
        final String stringBase = "学生选择选项：";
        String answer = stringBase;
        if (TextUtils.isEmpty(srtOptions) || appraiseListBean == null || appraiseListBean
                .getExercise() == null) {
            return answer;
        }
        // Ids are comma separated. Tokens that are not numbers, such as the empty token in
        // "12,,15", are dropped by the catch below.
        String[] split = srtOptions.split(",");
        List<Integer> listInt = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            try {
                listInt.add(Integer.parseInt(split[i]));
            } catch (Exception e) {

            }

        }
        TeachAppraiseListBean.Exercise exercise = appraiseListBean.getExercise();
        List<TeachAppraiseListBean.QuestionItem> item = exercise.getItem();
        if (item == null) {
            return answer;
        }
        // Every question of every question item is scanned. Letters follow the order of the
        // selected ids, not the order of the options. With options whose ids are 101, 102 and 103,
        // the input "103,101" appends "C A ". An id found in more than one question adds one
        // letter for each question it appears in.
        for (int i = 0; i < item.size(); i++) {
            TeachAppraiseListBean.QuestionItem questionItem = item.get(i);
            List<TeachAppraiseListBean.Question> question = questionItem.getQuestion();
            if (question == null) {
                continue;
            }
            for (int j = 0; j < question.size(); j++) {
                TeachAppraiseListBean.Question q = question.get(j);
                List<TeachAppraiseListBean.Options> options = q.getOptions();
                if (options == null) {
                    continue;
                }
                for (int k = 0; k < listInt.size(); k++) {
                    int option = listInt.get(k);
                    for (int l = 0; l < options.size(); l++) {
                        TeachAppraiseListBean.Options op = options.get(l);
                        if (op.getId() == option) {
                            answer += selectOptions[l] + " ";
                        }
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Serializable holder for one answer's picture URLs, text, vdeoURL and drawn-image path, with
     * plain getters and setters.
     */
    public static class AnswerBean implements Serializable {
        private List<String> picUrl;
        private String text;
        private String vdeoURL;
        private String writeImage;

        public List<String> getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(List<String> picUrl) {
            this.picUrl = picUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getVdeoURL() {
            return vdeoURL;
        }

        public void setVdeoURL(String vdeoURL) {
            this.vdeoURL = vdeoURL;
        }

        public String getWriteImage() {
            return writeImage;
        }

        public void setWriteImage(String writeImage) {
            this.writeImage = writeImage;
        }
    }

    private class MyOnClickStartOrStopButtonListener implements PlayerSeekBar
            .OnClickStartOrStopButtonListener {

        /**
         * When a player starts, every other tracked player is stopped, so at most one of them
         * plays. Pausing a player triggers nothing here.
         */
        @Override
        public void onClickStartOrStopButton(boolean isStart, PlayerSeekBar playerSeekBar) {
            if (isStart) {
                for (PlayerSeekBar p : answerAdapter.listPlayerSeekBar) {
                    if (p != playerSeekBar) {
                        p.stop();
                    }
                }
            }
        }
    }

    /**
     * Items are the groups and their parsed answers are the children. The item list is shared with
     * the activity's listShowAnswerItemData, so its counts always reflect the latest parse.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private List<TeachAppraiseListBean.Item> listShowAnswerItemData;
        private int picSize;
        /**
         * Holds each PlayerSeekBar bound so far, without duplicates. onPause, onDestroy and the
         * start listener all walk this list.
         */
        private List<PlayerSeekBar> listPlayerSeekBar = new ArrayList<>();
        private MyOnClickStartOrStopButtonListener onClickStartOrStopButtonListener;
        /**
         * Makes sure the first group is expanded automatically only once. The adapter is reused
         * across exercises, so later loads do not expand it again.
         */
        private boolean group=true;

        public ExpandableAdapter(List<TeachAppraiseListBean.Item> listShowAnswerItemData) {
            this.listShowAnswerItemData = listShowAnswerItemData;
            // The thumbnail edge is the screen width minus 50dp, divided by three. If 50dp comes
            // to 150px on a 1080px-wide screen, each picture is (1080 - 150) / 3 = 310px square.
            picSize = (TeacherApplication.getScreenWidth() - ScreanUtils.dip2px
                    (ExerciseScoreInfoActivity.this, 50))
                    / 3;
            onClickStartOrStopButtonListener = new MyOnClickStartOrStopButtonListener();
        }

        @Override
        public int getGroupCount() {
            return listShowAnswerItemData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads the size of the list that parseAnswers filled. getAnswerBack parses each item
            // before calling notifyDataSetChanged, so the counts are ready when the list asks for
            // them.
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
            // Ids are plain positions, which is consistent with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group_answer, null);
                GroupViewHolder holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Expands group 0 the first time it is bound, then clears the flag so the user can
            // collapse it.
            if (group && position == 0) {
                group = false;
                elv_answer.expandGroup(position);
            }
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            holder.setValue(position, listShowAnswerItemData.get(position));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
                convertView, ViewGroup viewGroup) {
            // A child view is inflated only when no convertView is passed in for reuse.
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_score_answer, null);
                view.setTag(new ChildViewHolder(view));
            }
            ChildViewHolder holder = (ChildViewHolder) view.getTag();
            List<SubjectiveAnswerBean> list = listShowAnswerItemData.get
                    (groupPosition).getListSubjectiveAnswer();
            // The child's bean is taken from the group's current answer list, and ChildViewHolder
            // decides which answer panels to show.
            holder.setValue(groupPosition, childPosition, list.size(), list.get
                    (childPosition));
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected as a whole. Taps are handled by the listeners on the
            // drawn image and the picture grid.
            return false;
        }

        private class GroupViewHolder {
            private TextView tv_question_number, tv_score;

            public GroupViewHolder(View rootView) {
                tv_question_number = (TextView) rootView.findViewById(R.id.tv_question_number);
                tv_score = (TextView) rootView.findViewById(R.id.tv_score);
            }

            /**
             * The hint is reset on each bind because the view may be reused. An item with no
             * answer and no score shows only its 1-based number. Otherwise the number is shown
             * with the item's full score.
             */
            public void setValue(int position, TeachAppraiseListBean.Item item) {
                tv_score.setHint("");
                if (!itemIsAnswer(item) && TextUtils.isEmpty(item.getScore())) {
                    tv_score.setVisibility(View.GONE);
                    tv_question_number.setText("问题" + (position + 1));
                } else {
                    tv_question_number.setText("问题" + (position + 1) + " (满分" + item
                            .getItemScore() + "分)");
                    tv_score.setVisibility(View.VISIBLE);
                    // Types 1, 6 and 7 show getScore. Every other type shows getTscore, or the
                    // not-graded text when tscore is empty.
                    switch (item.getType()) {
                        case 1:
                        case 6:
                        case 7:
                            tv_score.setText(item.getScore());
                            break;
                        default:
                            if (TextUtils.isEmpty(item.getTscore())) {
                                tv_score.setText("未批改");
                            } else {
                                tv_score.setText(item.getTscore());
                            }
                            break;
                    }
                }
            }
        }

        private class ChildViewHolder {
            private View view_child_line,view_group_line;
            private View ll_answers, ll_text_answer, ll_audio_answer, ll_pic_answer, ll_draw_answer;
            private TextView tv_not_answer_tip,tv_item_tip, tv_text_answer;
            private ImageView iv_draw_answer;
            private GridViewEx gv_pic;
            private PlayerSeekBar psb_player;

            public ChildViewHolder(View v) {
                tv_not_answer_tip = (TextView) v.findViewById(R.id.tv_not_answer_tip);
                tv_item_tip = (TextView) v.findViewById(R.id.tv_item_tip);
                view_group_line=v.findViewById(R.id.view_group_line);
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
             * Row views are recycled, so every panel and divider is set either visible or gone on
             * each bind.
             */
            public void setValue(int groupPosition, int childPosition, int itemSize,
                                 SubjectiveAnswerBean bean) {
                int groupSize=answerAdapter.listShowAnswerItemData.size();
                int childSize=answerAdapter.listShowAnswerItemData.get(groupPosition)
                        .getListSubjectiveAnswer().size();
                // Divider rule: a child that is not last in its group shows the child line. The
                // last child of a group shows the group line, unless the group is the last one, in
                // which case no line shows. With 3 groups, child 1 of 2 in group 0 shows the group
                // line, and the final child of group 2 shows none.
                if(childPosition==childSize-1){
                    view_child_line.setVisibility(View.GONE);
                    if(groupPosition==groupSize-1){
                        view_group_line.setVisibility(View.GONE);
                    }else{
                        view_group_line.setVisibility(View.VISIBLE);
                    }
                }else {
                    view_child_line.setVisibility(View.VISIBLE);
                    view_group_line.setVisibility(View.GONE);
                }
                // 单选题或者多选题答案
                if(!TextUtils.isEmpty(bean.getOptionId())){
                    tv_item_tip.setVisibility(View.VISIBLE);
                    tv_item_tip.setText(checkAnswerIdToABC(bean.getOptionId(),
                            appraiseListBean));
                    tv_not_answer_tip.setVisibility(View.GONE);
                    ll_answers.setVisibility(View.GONE);
                    return;
                }
                // Other children are labelled as subquestions by their 1-based child position.
                tv_item_tip.setText("小题 "+(childPosition+1));
                if (!litterItemIsAnswer(bean)) {
                    //显示没答案提示
                    tv_not_answer_tip.setVisibility(View.VISIBLE);
                    ll_answers.setVisibility(View.GONE);
                } else {
                    //有实际的答案
                    tv_not_answer_tip.setVisibility(View.GONE);
                    ll_answers.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(bean.getText())) {
                        ll_text_answer.setVisibility(View.VISIBLE);
                                tv_text_answer.setText(bean.getText());
                    } else {
                        ll_text_answer.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(bean.getWriteImage())) {
                        ll_draw_answer.setVisibility(View.VISIBLE);
                        // The image view is sized to a picSize square, and the placeholder is set
                        // before the async load, so a recycled row does not show an earlier image
                        // while loading. A new listener carries this bean's path for the full-size
                        // view.
                        ViewGroup.LayoutParams layoutParams = iv_draw_answer.getLayoutParams();
                        layoutParams.width = picSize;
                        layoutParams.height = picSize;
                        iv_draw_answer.setImageResource(R.drawable.bg_noimg);
                        iv_draw_answer.setLayoutParams(layoutParams);
                        AsyncLoadImage.loadNetImage(iv_draw_answer, bean
                                        .getWriteImage(),
                                picSize, picSize, R.drawable.bg_noimg);
                        DrawImageClickListener drawImageClickListener = new
                                DrawImageClickListener();
                        drawImageClickListener.path = bean.getWriteImage();
                        iv_draw_answer.setOnClickListener(drawImageClickListener);
                    } else {
                        ll_draw_answer.setVisibility(View.GONE);
                    }

                    if (bean.getPicUrl() != null && bean.getPicUrl().size() > 0) {
                        ll_pic_answer.setVisibility(View.VISIBLE);
                        // A new click listener and adapter are set on each bind, so the grid
                        // always shows and opens this bean's pictures.
                        PicItemClickListener itemListener = new PicItemClickListener();
                        itemListener.listPics = bean.getPicUrl();
                        gv_pic.setOnItemClickListener(itemListener);
                        PicAdapter picAdapter = new PicAdapter(ExerciseScoreInfoActivity.this,
                                bean.getPicUrl(), R
                                .layout.item_score_pic, picSize);
                        gv_pic.setAdapter(picAdapter);
                    } else {
                        ll_pic_answer.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(bean.getVdeoURL())) {
                        ll_audio_answer.setVisibility(View.VISIBLE);
                        psb_player.setVisibility(View.VISIBLE);
                        psb_player.setOnClickStartOrStopButtonListener
                                (onClickStartOrStopButtonListener);
                        psb_player.setPath(bean.getVdeoURL());
                        // The contains check keeps a rebound recycled player from being added
                        // twice. After registration, every tracked player is reset to its start,
                        // so binding any audio row also stops one that was playing.
                        if (!listPlayerSeekBar.contains(psb_player)) {
                            listPlayerSeekBar.add(psb_player);
                        }
                        for (int i = 0; i < listPlayerSeekBar.size(); i++) {
                            PlayerSeekBar p = listPlayerSeekBar.get(i);
                            p.pauseToStart();
                        }
                    } else {
                        ll_audio_answer.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Each grid cell is a picSize-square, center-cropped image with a 5dp margin on every side,
     * loaded asynchronously with the same placeholder as the drawn image.
     */
    private class PicAdapter extends CommonAdapter<SubjectiveAnswerBean.PicInfo> {
        private int picSize;

        public PicAdapter(Context context, List<SubjectiveAnswerBean.PicInfo> datas, int
                layoutId, int picSize) {
            super(context, datas, layoutId);
            this.picSize = picSize;
        }

        @Override
        public void convert(ViewHolder holder, SubjectiveAnswerBean.PicInfo s) {
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int margin = ScreanUtils.dip2px(mContext, 5);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (picSize, picSize);
            layoutParams.setMargins(margin, margin, margin, margin);
            iv_pic.setLayoutParams(layoutParams);
            AsyncLoadImage.loadNetImage(iv_pic, s
                            .getUrl(),
                    picSize, picSize, R.drawable.bg_noimg);
        }
    }

    private class PicItemClickListener implements AdapterView.OnItemClickListener {
        private List<SubjectiveAnswerBean.PicInfo> listPics;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listPics != null) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < listPics.size(); i++) {
                    list.add(listPics.get(i).getUrl());
                }
                toLookBigPicture(list, position, true);
            }
        }
    }

    public class DrawImageClickListener implements View.OnClickListener {
        /**
         * Set by the child row after construction. An empty path makes the click do nothing.
         * Otherwise a one-element list is opened at index 0.
         */
        private String path;

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(path)) {
                List<String> list = new ArrayList<>();
                list.add(path);
                toLookBigPicture(list, 0, true);
            }
        }
    }
}

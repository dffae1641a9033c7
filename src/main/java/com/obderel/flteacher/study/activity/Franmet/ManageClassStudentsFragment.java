/*
 * Shows a class's students sorted by the first letter of each name's pinyin, with a side letter
 * bar for jumping, a search box that filters as you type, and taps that open a detail screen. The
 * host activity pushes data in through onGetStudentDatas. listAllStudents keeps the full set,
 * while listStudents, the list the adapter was built with, holds what is shown and is changed in
 * place before each notifyDataSetChanged. shortDatas writes sort letters onto the student objects,
 * and StudentsNameCompartor orders by them. The reload button and result code 135 cast the host to
 * ActivityManageClassStudent, so the fragment must be attached to that activity.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.study.activity.ActivityManageClassStudent;
import com.obderel.flteacher.study.activity.ManageStudentInfoDetailsActivity;
import com.obderel.flteacher.study.adapter.ManageAllStudentsListAdapter;
import com.obderel.flteacher.study.bean.ManageStudentListBean;
import com.obderel.flteacher.utils.CharacterParser;
import com.obderel.flteacher.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 班级学生管理--班级学生
 */
public class ManageClassStudentsFragment extends BaseFrament implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private View rootView;
    private ListView lv_students;
    private SideBar indexing_sb;
    private TextView dialog;
    private ManageAllStudentsListAdapter adapterStudents;
    private CharacterParser characterParser;
    private StudentsNameCompartor pinyinCompartor;
    private EditText search_et;
    private RelativeLayout rl_content;//内容
    private RelativeLayout rl_default_no_data;//暂无数据
    /**
     * 当前显示的数据源
     */
    private List<ManageStudentListBean.Student> listStudents = new ArrayList<>();
    /**
     * 所有的学生数据源
     */
    private List<ManageStudentListBean.Student> listAllStudents = new ArrayList<>();
    /**
     * 过滤后的学生数据源
     */
    private List<ManageStudentListBean.Student> listFilterStudents = new ArrayList<>();
    /**
     * Tags the launch of the detail screen so that onActivityResult reacts only to that screen's
     * result.
     */
    public final static int REQUEST_CODE_DETAILS = 1245;
    /**
     * Extra key under which the tapped student is sent to the detail screen; the edited student
     * comes back under a different key, "student_info", read in onDetailsBack.
     */
    public final static String DATA_KEY = "STUDENT_INFO";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then kept in rootView, so coming back to
        // the fragment reuses the same list, search text and listeners instead of rebuilding them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_manage_class_students, null);
            context = getActivity();
            initViews();
            initEvents();
            init();
        }
        // A cached view may still be attached to the container it was last shown in, and Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        lv_students = (ListView) rootView.findViewById(R.id.lv_students);
        indexing_sb = (SideBar) rootView.findViewById(R.id.indexing_sb);
        dialog = (TextView) rootView.findViewById(R.id.dialog);
        search_et = (EditText) rootView.findViewById(R.id.search_et);
        rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        rl_default_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_default_no_data);
    }

    private void initEvents() {
        indexing_sb.setOnTouchingLetterChangedListener(new MyonTouchingLetterChangedListener());
        //根据输入框输入值得改变来过滤搜索
        search_et.addTextChangedListener(new MyTextWatcher());
        lv_students.setOnItemClickListener(this);
        rootView.findViewById(R.id.but_reload).setOnClickListener(this);
    }

    private void init() {
        // This must run before any data arrives, because onGetStudentDatas and the search filter
        // use the adapter, parser and comparator created in initListView.
        initListView();
        initSideBar();
    }

    /**
     * 设置右侧SideBar的字母提示框
     */
    private void initSideBar() {
        indexing_sb.setTextView(dialog);
    }

    /**
     * 设置所有学生显示列表
     */
    private void initListView() {
        pinyinCompartor = new StudentsNameCompartor();
        characterParser = new CharacterParser();
        // The adapter is handed the listStudents reference, which is why the rest of the class
        // clears and refills that list rather than assigning a new one.
        adapterStudents = new ManageAllStudentsListAdapter(context, listStudents, R.layout.item_manage_student);
        lv_students.setAdapter(adapterStudents);
    }


    /**
     * 字母排序处理
     *
     * @param list
     */
    private List<ManageStudentListBean.Student> shortDatas(List<ManageStudentListBean.Student> list) {
        // Each student gets a sort letter from the first character of its name's pinyin. A name
        // whose pinyin begins "wang" gets "W", and one whose pinyin starts with a digit or symbol
        // gets "#". The letters are written onto the student objects, which listAllStudents
        // shares, so the search filter's sort can use them later.
        for (int i = 0; i < list.size(); i++) {
            ManageStudentListBean.Student bean = list.get(i);
            String pinyin = characterParser.getSelling(bean.getSTUDENTNAME());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                bean.setSortLetters(sortString.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }
        }
        // Only the sort letters are compared, and Collections.sort is stable, so students with the
        // same letter keep the order they arrived in.
        Collections.sort(list, pinyinCompartor);
        return list;
    }

    /**
     * 学生排序器
     */
    public static class StudentsNameCompartor implements Comparator<ManageStudentListBean.Student> {
        @Override
        public int compare(ManageStudentListBean.Student lhs, ManageStudentListBean.Student rhs) {
            // A null letter on either side returns -1 whichever side it is on, so students without
            // a letter are placed before the one they are compared to.
            if (lhs.getSortLetters() == null || rhs.getSortLetters() == null) {
                return -1;
            }
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            }
            // "@" sorts before every letter and "#" after every letter, and other letters compare
            // alphabetically. For example, "B" against "#" returns -1, so B comes first, and "#"
            // against "A" returns 1.
            if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                return -1;
            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                return 1;
            } else {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }
    }

    /**
     * 右侧SideBar触摸监听实现
     */
    private class MyonTouchingLetterChangedListener implements SideBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            int position = adapterStudents.getPositionForSection(s.charAt(0));
            // A result of -1 is skipped, so touching a letter that has no matching row leaves the
            // list where it is.
            if (position != -1) {
                lv_students.setSelection(position);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listStudents, the adapter's list, so after a search a tap opens the
        // student actually shown, not the one at that index in the full list.
        ManageStudentListBean.Student studentBean = listStudents.get(position);
        Intent android_intent = new Intent(context, ManageStudentInfoDetailsActivity.class);
        android_intent.putExtra(DATA_KEY, studentBean);
        startActivityForResult(android_intent, REQUEST_CODE_DETAILS);
    }

    /**
     * 接收获取的所有学生数据
     *
     * @param list 学生列表
     */
    public void onGetStudentDatas(List<ManageStudentListBean.Student> list) {
        // Both lists are emptied first, so a null or empty argument leaves nothing shown and
        // switches to the no-data layout.
        listAllStudents.clear();
        listStudents.clear();
        if (list != null && list.size() > 0) {
            listAllStudents.addAll(list);
            listStudents.addAll(listAllStudents);
            // Only the shown list is sorted. listAllStudents keeps the arrival order but holds the
            // same objects, so it gains their sort letters too.
            shortDatas(listStudents);
        }
        // Visibility follows the full list, not the shown one, so an empty search result still
        // shows the content layout with an empty list.
        if (listAllStudents.size() > 0) {
            rl_content.setVisibility(View.VISIBLE);
            rl_default_no_data.setVisibility(View.GONE);
        } else {
            rl_content.setVisibility(View.GONE);
            rl_default_no_data.setVisibility(View.VISIBLE);
        }
        adapterStudents.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DETAILS:
                //注意：此处与activityu不同，不用resultCode != RESULT_OK 进行过滤
                if (resultCode == 136) {
                    if (data != null)
                        onDetailsBack(data);
                } else if (resultCode == 135) {
                    ActivityManageClassStudent activiy = (ActivityManageClassStudent) context;
                    activiy.refeshClassDatas();//重新刷新数据
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从详情返回修改列表数据
     *
     * @param data
     */
    private void onDetailsBack(Intent data) {
        // The returned student is matched by USERID, and only the first match in each list is
        // updated.
        ManageStudentListBean.Student student = (ManageStudentListBean.Student) data.getSerializableExtra("student_info");
        if (student != null) {
            // Fields are copied onto the existing object rather than swapping in the returned
            // instance, so every list and the adapter keep pointing at the same object.
            for (int i = 0; i < listAllStudents.size(); i++) {
                ManageStudentListBean.Student sto = listAllStudents.get(i);
                if (TextUtils.equals(sto.getUSERID(), student.getUSERID())) {
                    sto.setADDRESS(student.getADDRESS());
                    sto.setBIRTHDAY(student.getBIRTHDAY());
                    sto.setGENDER(student.getGENDER());
                    sto.setPARENTLIST(student.getPARENTLIST());
                    sto.setPHOTOURL(student.getPHOTOURL());
                    sto.setSortLetters(student.getSortLetters());
                    sto.setSTUDENTNAME(student.getSTUDENTNAME());
                    sto.setPHONE(student.getPHONE());
                    break;
                }
            }
            for (int i = 0; i < listStudents.size(); i++) {
                ManageStudentListBean.Student sto = listStudents.get(i);
                if (TextUtils.equals(sto.getUSERID(), student.getUSERID())) {
                    sto.setADDRESS(student.getADDRESS());
                    sto.setBIRTHDAY(student.getBIRTHDAY());
                    sto.setGENDER(student.getGENDER());
                    sto.setPARENTLIST(student.getPARENTLIST());
                    sto.setPHOTOURL(student.getPHOTOURL());
                    sto.setSortLetters(student.getSortLetters());
                    sto.setSTUDENTNAME(student.getSTUDENTNAME());
                    sto.setPHONE(student.getPHONE());
                    break;
                }
            }
            // The list is sorted again because an edited name can change the sort letter;
            // shortDatas recomputes the letter from the new name, overriding the one copied from
            // the result.
            shortDatas(listStudents);
            adapterStudents.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_reload://刷新班级数据
                ActivityManageClassStudent activiy = (ActivityManageClassStudent) context;
                activiy.refeshClassDatas();
                break;
            default:
                break;
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //更新过滤的数据
            filterData(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        private void filterData(String filterStr) {
            listFilterStudents.clear();
            // An empty query restores every student in sorted order.
            if (TextUtils.isEmpty(filterStr)) {
                listStudents.clear();
                listStudents.addAll(listAllStudents);
                // This path does not call shortDatas, so the order depends on the sort letters
                // already set on these objects when the data arrived.
                Collections.sort(listStudents, pinyinCompartor);
            } else {
                for (ManageStudentListBean.Student bean : listAllStudents) {
                    String name = bean.getSTUDENTNAME();
                    // A student matches if the query appears anywhere in the name or if the name's
                    // pinyin starts with it. For example, "zh" matches a name whose pinyin is
                    // "zhang…". Both tests are case-sensitive.
                    if (name.indexOf(filterStr.toString()) != -1 ||
                            characterParser.getSelling(name).startsWith(filterStr.toString())) {
                        listFilterStudents.add(bean);
                    }
                }
                listStudents.clear();
                Collections.sort(listFilterStudents, pinyinCompartor);
                listStudents.addAll(listFilterStudents);
            }
            adapterStudents.notifyDataSetChanged();
        }
    }
}

/*
 * Shows classes as expandable groups whose children are selectable members, and each child can
 * list up to three student names. Selection lives in the beans' off_on flags: the group and child
 * icons toggle them, setOkOffAll sets all of them, and getSelectDate collects the checked
 * children. Each toggle calls notifyDataSetChanged. Rebinding the group rows then recomputes the
 * "(selected/total)" counts and switches the shared select-all label by comparing the overall
 * checked count with the child total recorded in addAll.
 */
package com.obderel.flteacher.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.im.bean.MyStudent;
import com.obderel.flteacher.im.bean.StudentMemberChildBean;
import com.obderel.flteacher.im.bean.StudentMemberGoupBean;

import java.util.ArrayList;
import java.util.List;

public class MemberTeacherAdapter extends BaseExpandableListAdapter {

    private final Context mContext;

    /**
     * Select-all label outside the list; its right-hand drawable is switched whenever any group
     * row binds.
     */
    private final TextView mSelect_tv;

    public MemberTeacherAdapter(Context context, TextView select_tv) {
        this.mContext = context;
        this.mSelect_tv = select_tv;
    }

    private List<StudentMemberGoupBean> mList = new ArrayList<>();

    /**
     * Total number of children across all groups, recounted by addAll. It is compared against the
     * checked count to pick the select-all icon.
     */
    private long selectLenth = 0;

    /**
     * Replaces the groups and recounts their children, e.g. groups of 4, 5 and 6 children give 15.
     * A null list keeps the current data and only refreshes.
     */
    public void addAll(List<StudentMemberGoupBean> list) {
        if (list != null) {
            mList.clear();
            selectLenth = 0;
            mList.addAll(list);
            for (StudentMemberGoupBean beanss : mList) {
                for (StudentMemberChildBean bean : beanss.PARENT) {
                    selectLenth += 1;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override public int getGroupCount() {
        return mList.size();
    }

    @Override public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).PARENT != null ? mList.get(groupPosition).PARENT.size() : 0;
    }

    @Override public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).PARENT != null ? mList.get(groupPosition).PARENT.get(
            childPosition) : 0;
    }

    /**
     * Every id is 0 and hasStableIds is false, so the list cannot match rows across refreshes by
     * id.
     */
    @Override public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupView groupView;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.crate_group_view, null);
            groupView = new GroupView(convertView);
            convertView.setTag(groupView);
        } else {
            groupView = (GroupView) convertView.getTag();
        }
        StudentMemberGoupBean bean = (StudentMemberGoupBean) getGroup(groupPosition);
        groupView.setVaule(bean);
        // The expand arrow is looked up on each bind instead of being kept in the holder. It
        // points down while the group is expanded.
        ImageView icon = (ImageView) convertView.findViewById(R.id.my_group_icon);
        if (icon != null) {
            icon.setImageResource(isExpanded ? R.drawable.ico_else_bottom : R.drawable.ico_else_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildView chidview;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.crate_child_view, null);
            chidview = new ChildView(convertView);
            convertView.setTag(chidview);
        } else {
            chidview = (ChildView) convertView.getTag();
        }
        StudentMemberChildBean bean = (StudentMemberChildBean) getChild(groupPosition, childPosition);
        chidview.setVuale(bean);
        return convertView;
    }

    /**
     * The list itself cannot select child rows; selection happens only through the icon click
     * listeners in the holders.
     */
    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Collects checked children in group order, then child order; group flags are not consulted.
     */
    public List<StudentMemberChildBean> getSelectDate() {
        List<StudentMemberChildBean> bean = new ArrayList<>();
        for (StudentMemberGoupBean beans : mList) {
            for (StudentMemberChildBean beanss : beans.PARENT) {
                if (beanss.isOff_on()) {
                    bean.add(beanss);
                }
            }
        }
        return bean;
    }

    /**
     * Sets both group and child flags, so getSelectDate then returns either every child or none.
     */
    public void setOkOffAll(boolean ts) {
        for (StudentMemberGoupBean beans : mList) {
            beans.setOff_on(ts);
            for (StudentMemberChildBean beanss : beans.PARENT) {
                beanss.setOff_on(ts);
            }
        }
        notifyDataSetChanged();
    }

    class GroupView implements View.OnClickListener {

        /**
         * Kept per holder, not per bean. Records the last action taken from this holder's icon;
         * the toggle itself follows the bound group's state.
         */
        private boolean ok_off = true;

        private TextView grader_class_name_tv;

        private TextView tv_number;

        private ImageView ok_off_iv;

        /**
         * Group most recently bound to this holder; the click handler acts on it, so a recycled
         * row acts on its current group.
         */
        private StudentMemberGoupBean mBean;

        public GroupView(View view) {
            grader_class_name_tv = (TextView) view.findViewById(R.id.grader_class_name_tv);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            ok_off_iv = (ImageView) view.findViewById(R.id.ok_off_iv);
            ok_off_iv.setOnClickListener(this);
        }

        /**
         * If 2 of 5 children are checked, the count reads "(2/5)". The group icon is on if the
         * group flag is set or any child is checked, so a partly checked group already shows as
         * selected. The select-all label turns on only when the checked count across all groups
         * equals selectLenth.
         */
        public void setVaule(StudentMemberGoupBean bean) {
            if (bean != null) {
                grader_class_name_tv.setText("" + bean.getCLASSNAME());
                tv_number.setText("(" + setSelected(bean) + "/" + bean.PARENT.size() + ")");
                mBean = bean;
                if (bean.isOff_on() || setSelected(bean) > 0) {
                    ok_off_iv.setImageResource(R.drawable.ico_select_on);
                } else {
                    ok_off_iv.setImageResource(R.drawable.ico_select);
                }
                if (setSelectedLeth() == selectLenth) {
                    mSelect_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                                       R.drawable.ico_select_on, 0);
                } else {
                    mSelect_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_select,
                                                                       0);
                }
            }
        }

        /**
         * Clicking an unchecked group (flag off, no child checked) checks the group and all its
         * children; any other state clears them, e.g. with 1 of 5 checked, one click clears all 5.
         * The refresh inside setSelected rebinds the rows, so counts and the select-all label
         * follow.
         */
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok_off_iv:
                    if (mBean != null) {
                        if (!(mBean.isOff_on() || setSelected(mBean) > 0)) {
                            mBean.setOff_on(true);
                            setSelected(mBean, true);
                            ok_off = false;
                        } else {
                            mBean.setOff_on(false);
                            setSelected(mBean, false);
                            ok_off = true;
                        }
                    }
                    break;
            }
        }

        /**
         * Writes the flag to every child of the group, then refreshes; an empty or missing child
         * list changes nothing but still refreshes.
         */
        private void setSelected(StudentMemberGoupBean bean, boolean sele) {
            if (bean.PARENT != null && bean.PARENT.size() > 0) {
                for (StudentMemberChildBean beans : bean.PARENT) {
                    beans.setOff_on(sele);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Counts the checked children of one group; 0 for an empty or missing list.
         */
        private int setSelected(StudentMemberGoupBean bean) {
            int select = 0;
            if (bean.PARENT != null && bean.PARENT.size() > 0) {
                for (StudentMemberChildBean beans : bean.PARENT) {
                    if (beans.isOff_on()) {
                        select += 1;
                    }
                }
            }
            return select;
        }

        /**
         * Counts checked children across all groups, for comparison with selectLenth.
         */
        private int setSelectedLeth() {
            int select = 0;
            for (StudentMemberGoupBean beanss : mList) {
                for (StudentMemberChildBean beans : beanss.PARENT) {
                    if (beans.isOff_on()) {
                        select += 1;
                    }
                }
            }
            return select;
        }
    }

    class ChildView implements View.OnClickListener {

        private TextView name_tv;

        private ImageView select_iv;

        private TextView name_tv_0;

        private TextView name_tv_1;

        private TextView name_tv_2;

        private boolean select = true;

        public ChildView(View view) {
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            select_iv = (ImageView) view.findViewById(R.id.select_iv);
            name_tv_0 = (TextView) view.findViewById(R.id.name_tv_0);
            name_tv_1 = (TextView) view.findViewById(R.id.name_tv_1);
            name_tv_2 = (TextView) view.findViewById(R.id.name_tv_2);
            select_iv.setOnClickListener(this);
        }

        public void setVuale(StudentMemberChildBean vuale) {
            if (vuale != null) {
                name_tv.setText("" + vuale.getNAME());
            }
            // The bean is stored on the icon, so the click handler toggles whichever bean is
            // currently bound to this recycled row.
            select_iv.setTag(vuale);
            List<TextView> views = new ArrayList<>();
            // All three student labels are hidden first, so a recycled row drops the names of its
            // previous bean.
            name_tv_0.setVisibility(View.GONE);
            name_tv_1.setVisibility(View.GONE);
            name_tv_2.setVisibility(View.GONE);
            views.add(name_tv_0);
            views.add(name_tv_1);
            views.add(name_tv_2);
            if (vuale.isOff_on()) {
                select_iv.setImageResource(R.drawable.ico_select_on);
            } else {
                select_iv.setImageResource(R.drawable.ico_select);
            }
            List<MyStudent> student = vuale.STUDENT;
            // Names appear only for one to three students: 2 students fill name_tv_0 and
            // name_tv_1, while 4 or more leave all three hidden.
            if (student != null && student.size() > 0 && student.size() <= 3) {
                for (int i = 0; i < student.size(); i++) {
                    MyStudent myStudent = student.get(i);
                    TextView view = views.get(i);
                    view.setText(myStudent.NAME);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_iv:
                    StudentMemberChildBean bean = (StudentMemberChildBean) v.getTag();
                    if (bean != null) {
                        // Flips the child's flag and updates its icon at once;
                        // notifyDataSetChanged then rebinds the group rows so the count and
                        // select-all label follow. The group flag is left unchanged here, so after
                        // setOkOffAll(true) a group keeps its icon on even when each child is
                        // cleared one by one.
                        if (!bean.isOff_on()) {
                            bean.setOff_on(true);
                            select_iv.setImageResource(R.drawable.ico_select_on);
                        } else {
                            bean.setOff_on(false);
                            select_iv.setImageResource(R.drawable.ico_select);
                        }
                        notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Backs the fragment's expandable list. Groups are TeacherOrGradeAttendanceBean items, and the
 * children of each group are its GROUPMEMEBERS list. The list is held by reference, so callers
 * change its content and call notifyDataSetChanged. The type passed in at construction decides
 * what rows show: in mode 1 groups get a total count and members get a count and an arrow, while
 * in mode 0 members show an in-school status. Both row kinds reuse recycled views through holders
 * stored in the view tags.
 */
package com.obderel.flteacher.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.attendance.bean.TeacherOrGradeAttendanceBean;

import java.util.List;

public class SchoolManagerAttendanceAdapter extends BaseExpandableListAdapter {
    /**
     * Not copied, so changes the caller makes to this list show up on the next refresh.
     */
    private List<TeacherOrGradeAttendanceBean> mDatas;
    /**
     * 0-年管-班级 1-老师-班级
     */
    private int type;
    private Context context;

    public SchoolManagerAttendanceAdapter(List<TeacherOrGradeAttendanceBean> mDatas,Context context,int type) {
        this.mDatas = mDatas;
        this.type=type;
        this.context=context;
    }

    @Override
    public int getGroupCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, an out-of-range group or a group with no member list all report zero
        // children.
        return mDatas != null&& mDatas.size()> groupPosition && mDatas.get(groupPosition).getGROUPMEMEBERS() != null ? mDatas.get(groupPosition).getGROUPMEMEBERS().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas != null&& mDatas.size()> groupPosition ? mDatas.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mDatas != null&& mDatas.size()> groupPosition) {
            List<TeacherOrGradeAttendanceBean.AttendanceDetails> list=mDatas.get(groupPosition).getGROUPMEMEBERS();
            if (list!=null&& list.size()>childPosition) {
                return list.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false, so ids carry no meaning once the
        // data changes.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused, skipping the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance_for_manager_lv_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Indexes the list directly, unlike getGroup, so the list must contain this position.
        holder.setValues(mDatas.get(groupPosition),groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance_for_manager_lv_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Relies on getChildrenCount having reported this child, which requires a non-null member
        // list.
        holder.setValues(mDatas.get(groupPosition).getGROUPMEMEBERS().get(childPosition),groupPosition,childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so the fragment's child click handler can fire for any
        // member row.
        return true;
    }

    private class GroupViewHolder {
        private TextView tv_name_or_grade;
        private TextView tv_status;
        private ImageView iv_indicator;

        public GroupViewHolder(View convertView) {
            tv_name_or_grade = (TextView) convertView.findViewById(R.id.tv_name_or_grade);
            tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
        }

        /**
         * Every field of a recycled view is set again, and the status view is shown or hidden for
         * each mode, so no value from a previous row carries over.
         */
        public void setValues(TeacherOrGradeAttendanceBean bean,int position) {
            if (bean!=null) {
                tv_name_or_grade.setText(bean.getGROUPNAME());
                // The indicator's selected state follows the bean's open flag, which the fragment
                // sets as groups expand and collapse.
                iv_indicator.setSelected(bean.isOpen());
                if (type==1) {//老师-班级
                    tv_status.setVisibility(View.VISIBLE);
                    List<TeacherOrGradeAttendanceBean.AttendanceDetails> list=bean.getGROUPMEMEBERS();
                    // The group total is the sum of the members' COUNT values; members with 2 and
                    // 3 give "5人" in red, and a total of 0 gives "正常" in black.
                    int count=0;
                    if (list!=null) {
                        for (TeacherOrGradeAttendanceBean.AttendanceDetails attendanceDetails : list) {
                            count=count+attendanceDetails.getCOUNT();
                        }
                    }
                    if (count>0) {
                        tv_status.setTextColor(context.getResources().getColor(R.color.text_red_tv));
                    	tv_status.setText(count+"人");
					}else {
						tv_status.setTextColor(context.getResources().getColor(R.color.text_black_tv));
						tv_status.setText("正常");
					}
                }else{//年管-班级或者老师
                    tv_status.setVisibility(View.GONE);
                }
            }
        }

    }
    private class ChildViewHolder {
        private TextView tv_name;
        private TextView tv_staus;
        private ImageView iv_arrow;

        public ChildViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_staus = (TextView) convertView.findViewById(R.id.tv_staus);
            iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        }

        /**
         * The arrow is hidden in mode 0 and shown in mode 1, showing which mode's member rows can
         * be clicked.
         */
        public void setValues(TeacherOrGradeAttendanceBean.AttendanceDetails bean,int groupPosition,int childPosition) {
            if (bean!=null) {
                
                tv_name.setText(bean.getNAME());
                if (type==0) {//年管-班级
                    iv_arrow.setVisibility(View.GONE);
                    // INSCHOOL 0 and 2 are red and 1 is black; any other value leaves the status
                    // text and colour that the view already had.
                    if (bean.getINSCHOOL()==0) {
                        tv_staus.setText("不在校");
                        tv_staus.setTextColor(context.getResources().getColor(R.color.text_red_tv));
                    }else if (bean.getINSCHOOL()==1) {
                        tv_staus.setText("在校");
                        tv_staus.setTextColor(context.getResources().getColor(R.color.text_black_tv));
                    } else if (bean.getINSCHOOL()==2) {
                        tv_staus.setText("未绑定");
                        tv_staus.setTextColor(context.getResources().getColor(R.color.text_red_tv));
                    }
                }else if (type==1) {//老师-班级
                    iv_arrow.setVisibility(View.VISIBLE);
                    int count=bean.getCOUNT();
                    // A COUNT of zero reads "正常"; any other value is shown as a count of people in
                    // red.
                    if (count==0) {
                        tv_staus.setText("正常");
                        tv_staus.setTextColor(context.getResources().getColor(R.color.text_black_tv));
                    } else {
                        tv_staus.setText(bean.getCOUNT()+"人");
                        tv_staus.setTextColor(context.getResources().getColor(R.color.text_red_tv));
                    }
                }
            }
        }
    }

}

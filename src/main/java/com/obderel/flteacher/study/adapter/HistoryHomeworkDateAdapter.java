/*
 * Feeds an expandable list of years, as groups, each holding months, as children, with a homework
 * count per month. Both holders draw a timeline from connector views. The top line is hidden for
 * the first year, and the line below is hidden after the last year and after the last month of
 * each year. An extra line appears only under the final month of the final year. Month taps go
 * through a listener created per bind to the optional OnChildClickListener with group and child
 * positions. Ids are plain positions and are declared unstable.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.HomeWorkSubjectDateBean;

import java.util.List;

public class HistoryHomeworkDateAdapter extends BaseExpandableListAdapter {

    private List<HomeWorkSubjectDateBean> datas;
    private Context context;

    public HistoryHomeworkDateAdapter(List<HomeWorkSubjectDateBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null list yields no groups.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null MONTHLIST gives zero children, so no child rows are requested for that group.
        if (datas != null) {
            HomeWorkSubjectDateBean homeWorkSubjectDateBean = datas.get(groupPosition);
            if (homeWorkSubjectDateBean.getMONTHLIST() != null) {
                return homeWorkSubjectDateBean.getMONTHLIST().size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas != null ? datas.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (datas != null) {
            HomeWorkSubjectDateBean homeWorkSubjectDateBean = datas.get(groupPosition);
            if (homeWorkSubjectDateBean.getMONTHLIST() != null) {
                return homeWorkSubjectDateBean.getMONTHLIST().get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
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
        ViewHolderForGroup holder;
        if (convertView == null) {
            // Inflated without a parent, so the XML root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_home_work_year, null);
            holder = new ViewHolderForGroup(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderForGroup) convertView.getTag();
        }
        holder.setValue(datas.get(groupPosition), groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderForChild holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_home_work_month, null);
            holder = new ViewHolderForChild(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderForChild) convertView.getTag();
        }
        // Child rows are requested only when getChildrenCount is above zero, so datas and
        // MONTHLIST are non-null here.
        holder.setValue(datas.get(groupPosition).getMONTHLIST().get(childPosition), groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolderForGroup {
        public TextView tv_year;
        public View view_line;
        public View view_top_line;

        public ViewHolderForGroup(View rootView) {
            tv_year = (TextView) rootView.findViewById(R.id.tv_year);
            view_line = rootView.findViewById(R.id.view_line);
            view_top_line = rootView.findViewById(R.id.view_top_line);
        }

        public void setValue(HomeWorkSubjectDateBean historyHomeWorkDateBean, int groupPosition) {
            if (historyHomeWorkDateBean != null) {
                tv_year.setText(historyHomeWorkDateBean.getYEAR() + "年");
            } else {
                tv_year.setText("");
            }
            // The first year has nothing above it, so its top connector is removed.
            if (groupPosition == 0) {
                view_top_line.setVisibility(View.GONE);
            } else {
                view_top_line.setVisibility(View.VISIBLE);
            }

            // Uses the outer one-argument check, which compares against the number of years.
            boolean lineIsVisiable = lineIsVisiable(groupPosition);
            if (lineIsVisiable) {
                view_line.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * True for every group except the last. With 3 years, positions 0 and 1 give true and position
     * 2 gives false. A null list gives false.
     */
    private boolean lineIsVisiable(int groupPosition) {
        if (datas != null) {
            int count = datas.size();
            if (count != groupPosition + 1) {
                return true;
            }
        }
        return false;
    }

    private class ViewHolderForChild {
        public TextView tv_month;
        public TextView tv_number;
        public View view_line;
        public View view_second_line;
        public LinearLayout ll_content;

        public ViewHolderForChild(View rootView) {
            tv_month = (TextView) rootView.findViewById(R.id.tv_month);
            tv_number = (TextView) rootView.findViewById(R.id.tv_number);
            view_line = rootView.findViewById(R.id.line);
            view_second_line = rootView.findViewById(R.id.view_second_line);
            ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        }

        public void setValue(HomeWorkSubjectDateBean.Month month, int groupPosition, int childPosition) {
            // The extra line appears only under the final month of the final year.
            boolean isLastItem = childLineIsLastGroupAndLastItem(groupPosition, childPosition);
            if (isLastItem) {
                view_second_line.setVisibility(View.VISIBLE);
            } else {
                view_second_line.setVisibility(View.GONE);
            }

            // A new listener is made on each bind, so a recycled row reports its current group and
            // child positions.
            ll_content.setOnClickListener(new ChildClickListener(groupPosition, childPosition));

            boolean lineIsVisiable = lineIsVisiable(groupPosition, childPosition);
            if (lineIsVisiable) {
                view_line.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.INVISIBLE);
            }

            if (month != null) {
                tv_month.setText(month.getMONTH() + "月");
                tv_number.setText(month.getHOMEWORKCOUNT() + "");
            } else {
                tv_month.setText("");
                tv_number.setText("");
            }
        }
    }

    /**
     * True for every month except the last in its year. With 4 months, childPosition 3 gives
     * false. A group index past the list gives false. When the group is in range, MONTHLIST must
     * be non-null.
     */
    private boolean lineIsVisiable(int groupPosition, int childPosition) {
        if (datas != null && datas.size() > groupPosition) {
            List<HomeWorkSubjectDateBean.Month> monthlist = datas.get(groupPosition).getMONTHLIST();
            int count = monthlist.size();
            if (count != (childPosition + 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With 2 years and 5 months in the second, only group 1, child 4 gives true. Earlier groups
     * are rejected before their month list is read.
     */
    private boolean childLineIsLastGroupAndLastItem(int groupPosition, int childPosition) {
        if (datas != null && (datas.size() - 1) == groupPosition) {
            List<HomeWorkSubjectDateBean.Month> monthlist = datas.get(groupPosition).getMONTHLIST();
            int count = monthlist.size();
            if (count == (childPosition + 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When unset, month taps are ignored.
     */
    private OnChildClickListener onChildClickListener;

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public interface OnChildClickListener {
        public void onChildClick(int groupPosition, int childPosition);
    }

    private class ChildClickListener implements View.OnClickListener {

        private int groupPosition;
        private int childPosition;

        public ChildClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            if (onChildClickListener != null) {
                onChildClickListener.onChildClick(groupPosition, childPosition);
            }
        }
    }
}

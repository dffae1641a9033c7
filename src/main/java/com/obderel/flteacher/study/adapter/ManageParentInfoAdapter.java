/*
 * Lists a student's parents, each row showing the parent name and the relation name in brackets,
 * looked up from the relation code by RelationUtils. A separator line is shown under every row
 * except the last.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.ManageStudentListBean.Parent;
import com.obderel.flteacher.utils.RelationUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**   
 * @Description:  管理学生下三视图 父类信息适配器
 */
public class ManageParentInfoAdapter extends CommonAdapter<Parent>
{
    private List<Parent> datas;
    public ManageParentInfoAdapter(Context context, List<Parent> datas,
            int layoutId)
    {
        super(context, datas, layoutId);
        this.datas = datas;
    }
    @Override
    public void convert(ViewHolder holder, Parent t)
    {
        
        holder.setText(R.id.tv_name, t.getPARENTNAME())
              .setText(R.id.tv_relation, "["+ RelationUtils.getReationNameByCode(t.getRELATION())+"]");
        
        // Set both ways on every bind, so a recycled view that was last moves back to VISIBLE.
        boolean lineIsVisiable = lineIsVisiable(holder.getPosition());
        
        if(lineIsVisiable){
            holder.getView(R.id.line).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.line).setVisibility(View.GONE);
        }

    }
    
    /** 判断是否是最后一个item，如果是则隐藏分隔线，如果不是则显示 */
    private boolean lineIsVisiable(int position)
    {
        int count = datas.size();
        // Example: with 3 parents, position 2 gives 3 == 3, so the line is hidden; positions 0 and
        // 1 keep it.
        return count != position + 1;
    }
}

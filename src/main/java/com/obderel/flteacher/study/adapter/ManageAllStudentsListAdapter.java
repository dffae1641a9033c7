/*
 * Binds each student to a row with a name, a round avatar loaded through MediaUtils, and a letter
 * header. The header shows only on the first row of each letter group: convert asks
 * getSectionForPosition for the row's first sort character, then getPositionForSection scans the
 * list for the first row with that character. If rows sharing a letter are not next to each other,
 * only the first of them gets a header.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.ManageStudentListBean.Student;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;

import java.util.List;

/**   
 * @Description: 管理所有学生界面的ListView适配器
 */
public class ManageAllStudentsListAdapter extends CommonAdapter<Student>
{
    /**
     * Same list handed to the base adapter, kept here so the section lookups can index it
     * directly.
     */
    private List<Student> datas;
    private Context       context;

    public ManageAllStudentsListAdapter(Context context, List<Student> datas, int layoutId)
    {
        super(context, datas, layoutId);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public void convert(ViewHolder holder, Student t)
    {
        holder.setText(R.id.name, t.getSTUDENTNAME());
        
        CircleImageView avatar_civ = (CircleImageView) holder.getView(R.id.avatar_civ);
        
        MediaUtils.displayImageHeadicon(context, avatar_civ, t.getUSERID()+"", t.getSTUDENTNAME(), t.getPHOTOURL());
        
        TextView catalog = (TextView) holder.getView(R.id.catalog);
        // Example: a row whose sort letters start with "B" gives section 66. If
        // getPositionForSection(66) returns this row's index, the header shows; every later "B"
        // row gets GONE.
        int section = getSectionForPosition(holder.getPosition());
        if (holder.getPosition() == getPositionForSection(section))
        {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(t.getSortLetters());
        }
        else
        {
            catalog.setVisibility(View.GONE);
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section)
    {
        for (int i = 0 ; i < getCount() ; i++)
        {
            Student bean = datas.get(i);
            String sortStr = bean.getSortLetters();
            if (sortStr != null)
            {
                // Upper-cases the stored letters before comparing, so the caller's section must be
                // an upper-case character to match.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section)
                {
                    return i;
                }
            }
        }

        // No row matched, so convert's comparison fails and the header is hidden.
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position)
    {
        Student bean = datas.get(position);
        // Without sort letters the position itself stands in as the section value.
        return bean.getSortLetters() != null ? bean.getSortLetters().charAt(0) : position;
    }
}

/*
 * Shows message rows with a title, formatted time and summary, an unread marker for ISREAD == 0,
 * and a separator hidden on the last row. Each row has a swipe menu with a delete button. One
 * MyOnClickListener per holder sits in listener slot 0; each bind gives it the current position
 * and that row's SwipeMenuLayout. Content taps call onItemClick; delete taps call
 * onItemClickDelete and then close the swipe menu.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.NewMessageBean;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.view.SwipeMenuLayout;

import java.util.List;

/**   
 * @Description: 最新消息适配器
 */
public class NewMessageAdapter extends CommonAdapter<NewMessageBean>
{
    private List<NewMessageBean> datas;
    private OnItemClickOrDeleteListener listener;
    public NewMessageAdapter(Context context,List<NewMessageBean> datas,int layoutId){
        super(context,datas,layoutId);
        this.datas = datas;
    }
    
    @Override
    public void convert(ViewHolder viewHolder, NewMessageBean t)
    {
        // Example: with 5 messages, position 4 gives 5 == 5, so the line is hidden.
        boolean lineIsVisiable = lineIsVisiable(viewHolder.getPosition());
        if(lineIsVisiable){
            viewHolder.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }else {
            viewHolder.getView(R.id.view_line).setVisibility(View.GONE);
        }
        //判断是否有已读未读标志
        int isread = t.getISREAD();
        // Only ISREAD exactly 0 shows the marker; any other value hides it.
        if(isread == 0){
            viewHolder.getView(R.id.tv_have_new_message).setVisibility(View.VISIBLE);
        }else{
            viewHolder.getView(R.id.tv_have_new_message).setVisibility(View.GONE);
        }
        viewHolder.setText(R.id.tv_type_name, t.getTITLE())
                  .setText(R.id.tv_time, TimeUtil.getSimpleDateFormat(t.getCURRENTTIME()))
                  .setText(R.id.tv_message_content, t.getSMALLTITLE());
        // Reused across binds, so setPosition and setMenuLayout below must run on every bind to
        // follow recycling.
        MyOnClickListener myListener = (MyOnClickListener) viewHolder.getListener(0);
        if(myListener == null){
            myListener = new MyOnClickListener();
            viewHolder.setListener(1, 0, myListener);
        }
        myListener.setPosition(viewHolder.getPosition());
        viewHolder.getView(R.id.ll_content).setOnClickListener(myListener);
        SwipeMenuLayout menuLayout = (SwipeMenuLayout) viewHolder.getView(R.id.delete_view);
        // Kept so a delete tap closes the same row's swipe menu after the item is handed to the
        // listener.
        myListener.setMenuLayout(menuLayout);
        TextView tv_delete = (TextView) viewHolder.getView(R.id.tv_delete);
        tv_delete.setOnClickListener(myListener);
    }

    
    private class MyOnClickListener implements View.OnClickListener
    {
        private int position;
        private SwipeMenuLayout menuLayout;
        public void setPosition(int position){
            this.position = position;
        }
        
        public void setMenuLayout(SwipeMenuLayout menuLayout){
            this.menuLayout = menuLayout;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ll_content:
                    if(listener!=null)
                        listener.onItemClick(position);
                    break;
                case R.id.tv_delete:
                    // The menu is closed only when a listener exists, and only after
                    // onItemClickDelete returns.
                    if(listener!=null){
                        listener.onItemClickDelete(position);
                        if(menuLayout != null ){
                            menuLayout.quickClose();
                        }
                    }
                    break;
            }
        }
        
    }
    
    /** 判断是否是最后一个item，如果是则隐藏分隔线，如果不是则显示 */
    private boolean lineIsVisiable(int position)
    {
        int count = datas.size();
        // True for every row except the one at the last index.
        return count != position + 1;
    }
    
    public void setOnItemClickOrDeleteListener(OnItemClickOrDeleteListener listener){
        this.listener = listener;
    }
    
    /**
     * Both callbacks receive the adapter position that was bound when the row was last drawn.
     */
    public interface OnItemClickOrDeleteListener{
        public void onItemClick(int position );
        public void onItemClickDelete(int position );

    }

}

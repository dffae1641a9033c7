/*
 * Shows menu items with an icon, name and unread-count badge, plus a corner icon that appears only
 * in edit mode. startEdit and endEdit flip isEdit and redraw every row, because convert reads the
 * flag when binding. Each ViewHolder keeps one MyClickListener in listener slot 0, and each bind
 * points it at the current position and item. Corner-icon taps go to OnClickAddItemListener. Icon
 * taps go to MainMenuOnItemClickListener with type 1, but only outside edit mode.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.bean.MainMenuBean;
import com.obderel.flteacher.study.callBack.MainMenuOnItemClickListener;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class ManageOtherMainMenuAdapter extends CommonAdapter<MainMenuBean>
{
    /**
     * Read by convert, setItemMsgTipIsShow and the click handler, so changing it must go through
     * startEdit or endEdit to redraw the rows.
     */
    private boolean                   isEdit                 = false;
    private OnClickAddItemListener    listener;
    private MainMenuOnItemClickListener mainMenuOnItemClickListener;
    private Context context;

    public ManageOtherMainMenuAdapter(Context context, List<MainMenuBean> datas,
            int layoutId)
    {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, MainMenuBean t)
    {
        ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
        // Loads the icon at 42dp square, converted to pixels for this context, showing the loading
        // drawable until the image arrives.
        TeacherApplication.setBitmapUseAnimation(iv_icon,
                t.getICON(),
                ScreanUtils.dip2px(context, 42),
                ScreanUtils.dip2px(context, 42),
                R.drawable.ico_home_loading,1000);
        ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
        if (isEdit)
        {
            iv_delete.setVisibility(View.VISIBLE);
        }
        else
        {
            iv_delete.setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_name, t.getAPPNAME());
        
        TextView tv_other_message_number = (TextView) holder.getView(R.id.tv_other_message_number);
        setItemMsgTipIsShow(tv_other_message_number,t);
        
        
        // The listener is created once per holder and reused. Position and item are refreshed on
        // every bind, because a recycled row can show a different entry.
        MyClickListener myClickListener = (MyClickListener) holder.getListener(0);

        if (myClickListener == null)
        {
            myClickListener = new MyClickListener();
            holder.setListener(1, 0, myClickListener);
        }
        myClickListener.setPosition(holder.getPosition());
        myClickListener.setMenu(t);
        iv_delete.setOnClickListener(myClickListener);
        holder.getView(R.id.iv_icon).setOnClickListener(myClickListener);
    }

  //编辑模式
    public void startEdit()
    {
        isEdit = true;
        notifyDataSetChanged();
    }

    public void endEdit()
    {
        isEdit = false;
        notifyDataSetChanged();
    }

    public void setOnClickAdditemListener(OnClickAddItemListener listener)
    {
        this.listener = listener;

    }

    private class MyClickListener implements View.OnClickListener
    {
        private int position;
        private MainMenuBean menu;

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_delete:
                    // The corner icon reports to the add-item listener with the bound position and
                    // item; with no listener set the tap does nothing.
                    if (listener != null)
                    {
                        listener.onClickAddItem(position,menu);
                    }
                    break;
                case R.id.iv_icon:
                    // Icon taps are dropped in edit mode. The type argument 1 marks this adapter;
                    // MyMainMenuAdapter passes 0.
                    if(!isEdit && mainMenuOnItemClickListener != null)
                    mainMenuOnItemClickListener.onMainMenuItemClick(position, 1);
                    break;
            }
        }

        public void setPosition(int position)
        {
            this.position = position;
        }

        public void setMenu(MainMenuBean menu)
        {
            this.menu = menu;
        }
    }
    
    public interface OnClickAddItemListener
    {
        public void onClickAddItem(int position,MainMenuBean menu);
    }
    
    /**
     * Badge rules: hidden in edit mode or when the count is 0 or less; counts 1 to 9 show the
     * number; larger counts show "9+" (for example, 12 shows "9+").
     */
    private void setItemMsgTipIsShow(TextView tvNum,MainMenuBean bean){
        if (isEdit){
            tvNum.setVisibility(View.GONE);
        }else {
            int messageNum = bean.getNOTREADCOUNT();
            if (messageNum <= 0 ){
                tvNum.setVisibility(View.GONE);
            }else if (messageNum <= 9){
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText(bean.getNOTREADCOUNT()+"");
            }else {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText("9+");
            }
        }
    }

    public void setMainMenuOnItemClickListener(MainMenuOnItemClickListener mainMenuOnItemClickListener)
    {
        this.mainMenuOnItemClickListener = mainMenuOnItemClickListener;
    }
}

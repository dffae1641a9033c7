/*
 * Drives a menu grid that can be re-ordered by dragging, built on BaseDynamicGridAdapter. getView
 * inflates item_my_main_menu once per recycled view and keeps an inner ViewHolder in its tag; that
 * holder both binds the item and handles its clicks. Items with ISTATIC == 1 are fixed: they
 * cannot be reordered, they report closeItemAnimation as true, they show a check image in edit
 * mode and they ignore delete taps. Only ISTATIC == 0 items reach the delete listener. Icon taps
 * outside edit mode go to mainMenuOnItemClickListener with type 0.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.bean.MainMenuBean;
import com.obderel.flteacher.study.callBack.MainMenuOnItemClickListener;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.view.BaseDynamicGridAdapter;

import java.util.List;

/**
 * 可拖动排序的菜单网格适配器
 */
@SuppressWarnings("unchecked")
public class MyMainMenuAdapter extends BaseDynamicGridAdapter
{
    
    /**
     * Read by the holder while binding, so it only takes effect through the notifyDataSetChanged
     * in startEdit and endEdit.
     */
    private boolean isEdit = false;

    public MyMainMenuAdapter(Context context, int columnCount,List<MainMenuBean> datas)
    {
        super(context, datas, columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_main_menu, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds on every call, because a recycled view may have shown another item before.
        holder.setValus((MainMenuBean)getItem(position), position);

        // Stores this item's closeItemAnimation result on the view under its own tag id, separate
        // from the holder tag.
        convertView.setTag(R.id.item_colsed_animation_tag, closeItemAnimation(position));

        return convertView;
    }
    
    /**
     * 返回设置可以拖动的项
     */
    @Override
    public boolean canReorder(int position)
    {
        MainMenuBean menus = (MainMenuBean) getItem(position);

        // A null item, or any ISTATIC other than 1, can be moved. For example, ISTATIC 0 gives
        // true and 1 gives false.
        if (menus == null || menus.getISTATIC() != 1)
        {
            return true;
        }

        return false;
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
    
    /**
     * 返回设置关闭动画的项
     */
    @Override
    public boolean closeItemAnimation(int position)
    {
        MainMenuBean menus = (MainMenuBean) getItem(position);
        // For non-null items this is the opposite of canReorder; a null item gives false here but
        // true there.
        if (menus != null && menus.getISTATIC() == 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Receives delete taps for ISTATIC 0 items, with the bound position and item.
     */
    public interface OnItemClickDeleteListener
    {
        public void onClickDelete(int position,MainMenuBean menu);
    }

    private class MyOnClickListener implements View.OnClickListener
    {
        private int position;
        private MainMenuBean menu;

        public MyOnClickListener(int position,MainMenuBean menu)
        {
            this.position = position;
            this.menu = menu;
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null && menu != null && menu.getISTATIC()== 0)
            {
                listener.onClickDelete(position,menu);
            }
        }

    }
    
    /**
     * Called from the holder's click handler; if it is null, delete taps are ignored.
     */
    private OnItemClickDeleteListener listener;
    
    public void setOnItemClickDeleteListener(OnItemClickDeleteListener listener)
    {
        this.listener=listener;
    }

    /**
     * Holds the row's views and is also their click listener; position and menu track the item
     * from the latest bind, so clicks act on what the row shows now.
     */
    private class ViewHolder implements View.OnClickListener
    {
        public ImageView iv_icon;
        public ImageView iv_delete;
        public TextView  tv_name;
        public TextView  tv_my_message_number;
        public int position;
        public MainMenuBean menu;

        public ViewHolder(View convertView)
        {
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_my_message_number=(TextView) convertView.findViewById(R.id.tv_my_message_number);
        }

        private void setValus(MainMenuBean menu, int position)
        {
            
            this.menu = menu;
            this.position = position;
            
            TeacherApplication.setBitmapUseAnimation(iv_icon,
                    menu.getICON(),
                    ScreanUtils.dip2px(getContext(), 42),
                    ScreanUtils.dip2px(getContext(), 42),
                    R.drawable.ico_home_loading, 1000);
            
            if (isEdit)
            {
                iv_delete.setVisibility(View.VISIBLE);
                // Fixed items get a check image instead of the delete image. The matching tap is
                // still ignored by onClick.
                if (menu.getISTATIC() == 1)
                {
                    iv_delete.setImageResource(R.drawable.btn_more_check);
                }
                else
                {
                    iv_delete.setImageResource(R.drawable.btn_more_delete);
                }
            }
            else
            {
                iv_delete.setVisibility(View.GONE);
            }
            tv_name.setText(menu.getAPPNAME());

            //消息提醒
            setItemMsgTipIsShow(tv_my_message_number, menu);

            // Set on every bind, which is cheap because the listener is the holder itself.
            iv_delete.setOnClickListener(this);
            iv_icon.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {

            case R.id.iv_delete:
                // Only ISTATIC exactly 0 deletes. A fixed item (1), or any other value, does
                // nothing here even though the icon is visible in edit mode.
                if (listener != null && menu != null && menu.getISTATIC() == 0)
                {
                    listener.onClickDelete(position, menu);
                }
                
                break;
            case R.id.iv_icon:
                // Icon taps open the item only outside edit mode; type 0 tells the callback the
                // tap came from this grid.
                if (!isEdit)
                {
                    if (mainMenuOnItemClickListener != null)
                    {
                        mainMenuOnItemClickListener.onMainMenuItemClick(position, 0);
                    }
                }
                break;

            }
        }
        
    }
    
    /**
     * Same badge rules as the other menu adapter: hidden in edit mode or when the count is 0 or
     * less; 5 shows "5"; 10 or more shows "9+".
     */
    private void setItemMsgTipIsShow(TextView tvNum,MainMenuBean bean)
    {
        if (isEdit)
        {
            tvNum.setVisibility(View.GONE);
        }
        else
        {
            int messageNum = bean.getNOTREADCOUNT();
            if (messageNum <= 0 )
            {
                tvNum.setVisibility(View.GONE);
            }
            else if (messageNum <= 9)
            {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText(bean.getNOTREADCOUNT()+"");
            }
            else
            {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText("9+");
            }
        }
    }

    /**
     * Optional; with none set, icon taps do nothing.
     */
    private MainMenuOnItemClickListener mainMenuOnItemClickListener;
    public void setMainMenuOnItemClickListener(MainMenuOnItemClickListener mainMenuOnItemClickListener)
    {
        this.mainMenuOnItemClickListener = mainMenuOnItemClickListener;

    }
}

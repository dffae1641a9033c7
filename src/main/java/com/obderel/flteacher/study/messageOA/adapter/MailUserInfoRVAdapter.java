/*
 * RecyclerView adapter for the recipient chip row. The first entry is a fixed header cell, and
 * tapping any other chip removes that recipient. The constructor copies the given list into its
 * own ArrayList. setListInfo instead adopts the caller's list directly, so later removals also
 * change the caller's list.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MailUserInfoRVAdapter extends RecyclerView.Adapter<MailUserInfoRVAdapter.Mail_VH> {
    private List<OAUserInfo> mInfoList = new ArrayList<>();
    private Context mContext;

    public MailUserInfoRVAdapter(Context mContext, List<OAUserInfo> infoList) {
        this.mContext = mContext;
        // Starts from a fresh list; a null argument leaves it empty.
        this.mInfoList.clear();
        if (infoList != null) {
            this.mInfoList.addAll(infoList);
        }
    }

    public void setListInfo(List<OAUserInfo> infoList) {
        // Keeps the caller's reference; a null list gives getItemCount 0.
        this.mInfoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public Mail_VH onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied to the row.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_mail_user_info, null);
        return new Mail_VH(inflate);
    }

    @Override
    public void onBindViewHolder(Mail_VH holder,
                                 final int position) {
        OAUserInfo item = mInfoList.get(position);
        holder.item_send_name_tv.setText(item.name);

        // Position 0 is the header: white background, no add icon. The other rows get the bordered
        // background and the visible icon, set in both branches for recycled holders.
        if (position == 0) {
            holder.item_send_name_tv.setText(item.name);
            holder.item_send_name_tv.setBackgroundResource(R.color.white);
            holder.mail_send_add_1_iv.setVisibility(View.GONE);
        } else {
            holder.item_send_name_tv.setBackgroundResource(R.drawable.button_bg_color_line);
            holder.mail_send_add_1_iv.setVisibility(View.VISIBLE);
        }
        // The handler keeps the position from bind time. The header ignores taps. The size check
        // skips the removal when that position is no longer inside the list: after a list of 3
        // shrinks to 2, a tap handled for position 2 does nothing. notifyDataSetChanged then
        // rebinds the rows, so their handlers get current positions.
        holder.item_send_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    return;
                }
                if (position < mInfoList.size()) {
                    mInfoList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    class Mail_VH extends RecyclerView.ViewHolder {

        public TextView item_send_name_tv;
        public View mail_send_add_1_iv;

        public Mail_VH(View itemView) {
            super(itemView);
            item_send_name_tv=(TextView)itemView.findViewById(R.id.item_send_name_tv);
            mail_send_add_1_iv=itemView.findViewById(R.id.mail_send_add_1_iv);
        }
    }
}

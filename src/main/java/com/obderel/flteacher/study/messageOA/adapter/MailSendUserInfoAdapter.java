/*
 * Lists mail recipients as name chips and treats position 0 as a header cell rather than a
 * recipient. getView reuses rows through a holder kept in the view tag, and setVule styles each
 * row. The first row shows a fixed label on a white background with the add icon hidden. Every
 * other row shows the user's name on a bordered background with the icon visible.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

public class MailSendUserInfoAdapter extends SetBaseAdapter<OAUserInfo> {
    public int num = 3;
    private Context mContext;
    private View tv_add_file;

    public MailSendUserInfoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_user_info, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // A null item skips binding, so the recycled row keeps its old text and style.
        OAUserInfo itme = (OAUserInfo) getItem(position);
        if (itme != null) {
            hoder.setVule(position, itme);
        }
        return convertView;
    }

    class ViewHoder {
        TextView name;
        View mail_send_add_1_iv;

        public ViewHoder(View view) {
            name = (TextView) view
                    .findViewById(R.id.item_send_name_tv);
            mail_send_add_1_iv = view
                    .findViewById(R.id.mail_send_add_1_iv);
        }

        public void setVule(final int postion, OAUserInfo item) {
            // The name is set first and overwritten for position 0; the + "" concatenation turns a
            // null name into the text "null".
            name.setText(item.name + "");
            // Both branches set the icon visibility and the background because rows are recycled
            // between the header and normal chips.
            if (postion == 0) {
                mail_send_add_1_iv.setVisibility(View.GONE);
                name.setBackgroundResource(R.color.white);
                name.setText("收件人");
            } else {
                mail_send_add_1_iv.setVisibility(View.VISIBLE);
                name.setBackgroundResource(R.drawable.button_bg_color_line);
            }
        }
    }

}

/*
 * Shows teacher and student entries under alphabetical section headers, each with a check icon
 * that can be toggled. Rows come from the base adapter's item list, while the checked entries are
 * kept separately in vuleList. setOkOffAll and setOkOffItme change that set and refresh the list,
 * and each row bind reads it to choose the icon.
 */
package com.obderel.flteacher.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends SetBaseAdapter<TeaAndStuBean> {

    private Context mContext;

    /**
     * Checked entries are matched with indexOf and remove, so membership follows the bean's
     * equals. getSelectDate returns this same live list.
     */
    private List<TeaAndStuBean> vuleList = new ArrayList<>();

    public MemberAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the whole selection; a null list clears it.
     */
    public void setOkOffAll(List<TeaAndStuBean> list) {
        if (list != null) {
            vuleList.clear();
            vuleList.addAll(list);
        } else {
            vuleList.clear();
        }
        notifyDataSetChanged();
    }

    public List<TeaAndStuBean> getSelectDate() {
        return vuleList;
    }

    /**
     * Toggles one entry: removes it if it is already checked, otherwise adds it. A null bean only
     * triggers a refresh.
     */
    public void setOkOffItme(TeaAndStuBean bean) {
        if (bean != null) {
            if (vuleList.indexOf(bean) != -1) {
                vuleList.remove(bean);
            } else {
                vuleList.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_menmber, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        TeaAndStuBean object = getItem(position);
        hoder.setVule(object, position);
        return convertView;
    }

    /**
     * The section is the code of the first sort character, e.g. "B" gives 66. An entry without
     * sort letters falls back to its own position.
     */
    public int getSectionForPosition(int position) {
        TeaAndStuBean model = getAllItem().get(position);
        return model.getSortLetters() != null ? model.getSortLetters().charAt(0) : position;
    }

    /**
     * Scans linearly for the first row whose upper-cased first sort character equals the section
     * code, and returns -1 if none matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            TeaAndStuBean model = getAllItem().get(i);
            String sortStr = model.getSortLetters();
            if (sortStr != null) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    class ViewHoder {

        private ImageView ok_off_iv;

        private ImageView user_avatar_iv;

        private TextView catalog;

        private TextView lien_tv_noe;

        private TextView lien_tv_two;

        private TextView user_name_tv;

        public ViewHoder(View view) {
            ok_off_iv = (ImageView) view.findViewById(R.id.ok_off_iv);
            user_avatar_iv = (ImageView) view.findViewById(R.id.user_avatar_iv);
            catalog = (TextView) view.findViewById(R.id.catalog);
            lien_tv_noe = (TextView) view.findViewById(R.id.lien_tv_noe);
            lien_tv_two = (TextView) view.findViewById(R.id.lien_tv_two);
            user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
        }

        public void setVule(TeaAndStuBean objectm, int position) {
            // A header shows only on the first row of its section. With sort letters "A", "A", "B"
            // at rows 0 to 2, rows 0 and 2 show "A" and "B" and row 1 hides its header. Both
            // divider lines follow the header's visibility.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                catalog.setVisibility(View.VISIBLE);
                lien_tv_noe.setVisibility(View.VISIBLE);
                lien_tv_two.setVisibility(View.VISIBLE);
                catalog.setText(objectm.getSortLetters());
            } else {
                lien_tv_noe.setVisibility(View.GONE);
                lien_tv_two.setVisibility(View.GONE);
                catalog.setVisibility(View.GONE);
            }
            user_name_tv.setText(objectm.getNAME());
            // Both branches set an image, so a recycled row never keeps the icon of its previous
            // entry.
            if (vuleList.indexOf(objectm) != -1) {
                ok_off_iv.setImageResource(R.drawable.ico_select_on);
            } else {
                ok_off_iv.setImageResource(R.drawable.ico_select);
            }
        }
    }
}

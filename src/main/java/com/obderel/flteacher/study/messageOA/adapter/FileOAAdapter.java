/*
 * Shows attached files in an adapter view together with one placeholder "add" entry, and hides or
 * shows an external add-file view as files come and go. getView reuses rows through a holder kept
 * in the view tag. The holder draws either the add icon for the placeholder, or a document icon,
 * file name and delete button for a real file. Deleting a file puts the placeholder back while
 * fewer than num items remain. getFiles returns only the items whose path ValidateUtil does not
 * consider empty.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class FileOAAdapter extends SetBaseAdapter<FileAttachmentBean> {
    /**
     * Item limit used by the delete handler: with num 3 and three files shown, deleting one leaves
     * a count of 2, which is below 3, so defaultItem is appended again.
     */
    public int num = 3;
    private Context mContext;
    private View tv_add_file;
    /**
     * Single shared placeholder flagged with setAdd(true); the contains checks in the delete
     * handler test for this instance so it is not appended a second time.
     */
    public FileAttachmentBean defaultItem;

    public FileOAAdapter(Context mContext, View tv_add_file) {
        this.mContext = mContext;
        this.tv_add_file = tv_add_file;
        defaultItem = new FileAttachmentBean();
        defaultItem.setAdd(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_create_new, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // A null item skips binding, so a recycled row keeps whatever it showed before.
        FileAttachmentBean fileAttachmentBean = (FileAttachmentBean) getItem(position);
        if (fileAttachmentBean != null) {
            hoder.setVule(position, fileAttachmentBean);
        }
        return convertView;
    }

    class ViewHoder {
        ImageView image;
        ImageView delete_image;
        RelativeLayout image_ll;
        int position;
        TextView name;

        public ViewHoder(View view) {
            image = (ImageView) view
                    .findViewById(R.id.item_notice_create_image);
            delete_image = (ImageView) view
                    .findViewById(R.id.item_notice_create_delete_image);
            image_ll = (RelativeLayout) view
                    .findViewById(R.id.item_notice_create_image_ll);
            name = (TextView) view.findViewById(R.id.item_notice_create_name);
        }

        public void setVule(int postion, final FileAttachmentBean fileAttachmentBean) {
            this.position = postion;
            if (fileAttachmentBean.isAdd()) {
                // The placeholder branch leaves the delete icon INVISIBLE rather than GONE, so the
                // icon keeps its layout space; it does not change tv_add_file.
                name.setVisibility(View.GONE);
                delete_image.setVisibility(View.INVISIBLE);
                image.setImageResource(R.drawable.icon_addpic_unfocused);
            } else {
                // The listener is replaced on every bind and captures the current bean, so a
                // recycled row deletes the file it shows now.
                delete_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(fileAttachmentBean);
                        if (getCount() < num && !getAllItem().contains(defaultItem)) {
                            addItem(defaultItem);
                        }
                        // Once only the placeholder is left, the external add view becomes visible
                        // again.
                        if (getCount() == 1 && getAllItem().contains(defaultItem)) {
                            tv_add_file.setVisibility(View.VISIBLE);
                        }
                    }
                });
                image.setImageResource(R.drawable.ico_document);
                name.setText(fileAttachmentBean.getFileName());
                // Binding any real file hides the external add view.
                tv_add_file.setVisibility(View.GONE);
                delete_image.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
            }

        }
    }

    public List<FileAttachmentBean> getFiles() {
        List<FileAttachmentBean> files = new LinkedList<>();
        List<FileAttachmentBean> list = getAllItem();
        for (FileAttachmentBean fileAttachmentBean : list) {
            if (!ValidateUtil.isEmpty(fileAttachmentBean.getPath())) {
                files.add(fileAttachmentBean);
            }
        }
        return files;
    }
}

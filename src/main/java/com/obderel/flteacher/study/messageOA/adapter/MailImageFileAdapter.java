/*
 * Shows mail attachments as a list of image thumbnails, one ImageView per row. Each image is
 * loaded through AsyncLoadImage, with the document icon passed as the default resource. Binding
 * copies each bean's url into its path. Because of that copy, getFiles, which keeps only items
 * with a non-empty path, includes items that were bound with a non-empty url.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class MailImageFileAdapter extends SetBaseAdapter<FileAttachmentBean> {
    public int num = 5;
    private Context mContext;

    public MailImageFileAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        // Rows are inflated once and reused after that, with the holder kept in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_send_file, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }

        FileAttachmentBean fileAttachmentBean = (FileAttachmentBean) getItem(position);
        // A null item skips binding and leaves the recycled image in place.
        if (fileAttachmentBean != null) {
            hoder.setVule(position, fileAttachmentBean);
        }
        return convertView;
    }

    class ViewHoder {
        ImageView image;


        public ViewHoder(View view) {
            image = (ImageView) view
                    .findViewById(R.id.item_mail_send_file_iv);
        }

        public void setVule(int postion, final FileAttachmentBean fileAttachmentBean) {
            String url = fileAttachmentBean.url;
            // Binding changes the bean itself: path is overwritten with url, even when url is
            // null, which replaces any earlier path.
            fileAttachmentBean.setPath(url);
            AsyncLoadImage.displayLocalImage(image, url, R.drawable.ico_document);
        }
    }

    /**
     * Filters all items down to those whose path ValidateUtil does not consider empty, collected
     * into a new LinkedList.
     */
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

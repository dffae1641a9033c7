/*
 * Binds evaluation entries to list rows. Each row gets an avatar, the teacher name, the formatted
 * review time and the content. It also gets a delete control, shown only when the entry's teacher
 * user id equals the current user's FK_USERID, and a nested grid of photo thumbnails. Each grid
 * creates its image adapter once and then swaps in new URL lists on later binds. Each holder keeps
 * one click listener whose position is refreshed on every bind. A delete tap reports that
 * position, and the entry at that index in datas, to the registered OnClickDeleteListener.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.bean.EvaluateDetailsBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.obderel.flteacher.view.MyGridView;

import java.util.List;

public class EvaluateDetailsAdapter extends CommonAdapter<EvaluateDetailsBean.Evaluate> {

    /**
     * May be null, in which case the delete control is hidden on every row.
     */
    private TeacherBean userInfo;
    /**
     * Thumbnail side in pixels: screen width divided by three (integer division), times 0.81, then
     * truncated. For example, 1080 gives 360, then 291.6, then 291.
     */
    private int inmgaeWidth = 0;
    private Context context;
    /**
     * Same list handed to the base adapter. The click listener reads from it at tap time, so the
     * tapped index must still exist in it then.
     */
    private List<EvaluateDetailsBean.Evaluate> datas;
    /**
     * A fully transparent drawable (color 0), set as the grid selector so tapped thumbnails show
     * no highlight.
     */
    private ColorDrawable colorDrawable;

    public EvaluateDetailsAdapter(TeacherBean userInfo, Context context, List<EvaluateDetailsBean.Evaluate> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        this.userInfo = userInfo;
        this.datas = datas;
        this.inmgaeWidth = (int) (TeacherApplication.getScreenWidth() / 3 * 0.81);
        this.colorDrawable = new ColorDrawable(0);
    }


    @Override
    public void convert(ViewHolder holder, EvaluateDetailsBean.Evaluate t) {
        // The read marker is not used in this list and is hidden on every row.
        holder.getView(R.id.tv_is_read).setVisibility(View.GONE);

        CircularImage imagView = holder.getView(R.id.civ_class_image);
        MediaUtils.displayImageHeadicon(context,imagView, "1", t.getTEACHERNAME(), "");

        holder.setText(R.id.tv_name, t.getTEACHERNAME())
                .setText(R.id.tv_time, TimeUtil.getSimpleDateFormat(t.getREVIEWTIME()))
                .setText(R.id.tv_content, t.getCONTENT());


        // TextUtils.equals treats two nulls as equal, so an entry and a user that both lack an id
        // also get the delete control.
        if (userInfo != null && TextUtils.equals(userInfo.getFK_USERID(), t.getTEACHERUSERID())) {
            holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ll_delete).setVisibility(View.GONE);
        }

        MyGridView gv_images = holder.getView(R.id.gv_images);
        // A null or empty photo list hides the grid. The grid's existing adapter is left as it is.
        if (t.getPHOTOURL() != null && t.getPHOTOURL().size() > 0) {
            gv_images.setVisibility(View.VISIBLE);
            initGridView(gv_images, t.getPHOTOURL());
        } else {
            gv_images.setVisibility(View.GONE);
        }

        gv_images.setSelector(colorDrawable);

        // A listener already kept by the holder is reused and only its position is updated.
        // Otherwise a new one is created, stored in the holder and attached to the delete button.
        // This way a reused row never stacks listeners.
        Object listener = holder.getListener(0);
        if (listener == null) {
            MyOnClickListener myOnClickListener = new MyOnClickListener();
            myOnClickListener.setPosition(holder.getPosition());
            holder.setListener(1, 0, myOnClickListener);
            holder.getView(R.id.tv_delete).setOnClickListener(myOnClickListener);
        } else {
            MyOnClickListener myOnClickListener = (MyOnClickListener) listener;
            myOnClickListener.setPosition(holder.getPosition());
        }
    }

    private OnClickDeleteListener deleteListener;

    public void setOnClickDeleteListener(OnClickDeleteListener listener) {
        deleteListener = listener;
    }

    private void initGridView(MyGridView gv_images, List<String> photourl) {
        // The first bind of a grid view creates its adapter; later binds reuse it through
        // replaceAll.
        ListAdapter adapter = gv_images.getAdapter();
        if (adapter == null) {
            ImageAdapter mAdapter = new ImageAdapter(context, photourl, R.layout.item_evaluate_details_image);
            gv_images.setAdapter(mAdapter);
        } else {
            ((ImageAdapter) adapter).replaceAll(photourl);
        }

    }

    /**
     * Adapter for one row's thumbnails. Each image is forced to a square of the precomputed side
     * before it is loaded from the network, with a placeholder drawable.
     */
    private class ImageAdapter extends CommonAdapter<String> {

        public ImageAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, String t) {
            ImageView iv = holder.getView(R.id.iv_image);
            // A side of zero, possible only on a screen narrower than three pixels, keeps the
            // sizes from the item layout.
            if (inmgaeWidth > 0) {
                iv.getLayoutParams().height = inmgaeWidth;
                iv.getLayoutParams().width = inmgaeWidth;
            }
            AsyncLoadImage.displayNetImage(iv, t, R.drawable.bg_noimg);
        }

        /**
         * Points the adapter at the new list, not a copy, and invalidates the data so the grid
         * rebuilds its views.
         */
        private void replaceAll(List<String> list) {
            mDatas = list;
            notifyDataSetInvalidated();
        }
    }

    public interface OnClickDeleteListener {
        public void onClickDelete(int position, EvaluateDetailsBean.Evaluate evaluate);
    }

    /**
     * The position is mutable because one instance stays with a holder across binds. onClick uses
     * whatever position was set last.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        @Override
        public void onClick(View v) {
            if (deleteListener != null) {
                deleteListener.onClickDelete(position, datas.get(position));
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}

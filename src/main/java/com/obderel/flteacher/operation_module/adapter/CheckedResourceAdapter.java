/*
 * Renders a list of chosen resources, each row with a title, a type-specific preview and a delete
 * button. The bind path has three steps: convert sets the title, setViewData picks the preview via
 * getResourceType, and a per-holder click listener reports deletions. getResourceType turns raw
 * numeric codes from the bean into the display categories in Type. The adapter never removes rows
 * itself; removal is left to whoever registers OnItemDeleteListener.
 */
package com.obderel.flteacher.operation_module.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class CheckedResourceAdapter extends CommonAdapter<ResourceChannelIntroBean.ResourceIntroBean> {
    /**
     * Kept so thumbnail sizes can be converted from dp to pixels for this device.
     */
    private Context context;

    /**
     * Display categories returned by getResourceType and switched on in setViewData. They are
     * separate from the raw codes the bean carries.
     */
    public interface Type {
        int VIDEO = 0;
        int TEST_QUESTIONS = 1;
        int TEST_PAGER = 2;
        int IMAGE = 3;
        int AUDIO = 4;
        int WORD = 5;
        int PPT = 6;
        //专题
        int SPECIAL_SUBJECT = 7;

    }

    /**
     * Set to null to make delete taps do nothing.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }


    public interface OnItemDeleteListener {
        void onItemDelete(int position, ResourceChannelIntroBean.ResourceIntroBean resourceIntroBean);
    }

    public CheckedResourceAdapter(Context context, List<ResourceChannelIntroBean.ResourceIntroBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    private OnItemDeleteListener onItemDeleteListener;

    @Override
    public void convert(ViewHolder holder, ResourceChannelIntroBean.ResourceIntroBean t) {
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        //试题的标题使用Html格式的转换
        if (t.getType() == 6) {
            tv_title.setText(Html.fromHtml(t.getTitle()));
        } else {
            tv_title.setText(t.getTitle());
        }
        setViewData(holder, t);
        // The listener is cached on the holder and reused, so each rebind only updates its
        // position and allocates nothing new.
        MyClickListener myClickListener = (MyClickListener) holder.getListener(0);
        if(myClickListener==null){
            myClickListener=new MyClickListener();
            holder.setListener(1,0, myClickListener);
        }
        // Must be refreshed on every bind because recycled holders move to new positions; a stale
        // value would delete the wrong item.
        myClickListener.position = holder.getPosition();
        holder.getView(R.id.iv_delete_resource).setOnClickListener(myClickListener);
    }


    private void setViewData(ViewHolder holder, ResourceChannelIntroBean.ResourceIntroBean t) {
        // A null URL becomes an empty string, which getResourceType treats as a Word document for
        // code 18.
        String url = "";
        if (t.getUrl() != null) {
            url = t.getUrl().toString();
        }
        switch (getResourceType(t.getType(), url)) {
            // Every case sets the visibility of the shade and the play icon explicitly, because a
            // recycled row may still show them from an earlier video item.
            case Type.VIDEO:
                holder.getView(R.id.rl_image_layout).setVisibility(View.VISIBLE);
                holder.getView(R.id.view_shade).setVisibility(View.VISIBLE);
                View iv_is_video = holder.getView(R.id.iv_is_video);
                iv_is_video.setVisibility(View.VISIBLE);
                ImageView iv_resource_image = (ImageView) holder.getView(R.id.iv_resource_image);

                // Thumbnail is requested at 40dp by 40dp, with bg_noimg shown until it loads or if
                // it fails.
                AsyncLoadImage.loadNetImage(iv_resource_image, t.getThumb(),
                        ScreanUtils.dip2px(context, 40.0F), ScreanUtils.dip2px(context, 40.0F),
                        R.drawable.bg_noimg);

                break;
            case Type.TEST_QUESTIONS:
                // Question items have no preview, so the whole image block is removed and the
                // title takes the row.
                holder.getView(R.id.rl_image_layout).setVisibility(View.GONE);
                break;
            case Type.TEST_PAGER:
                holder.getView(R.id.rl_image_layout).setVisibility(View.VISIBLE);
                holder.getView(R.id.view_shade).setVisibility(View.GONE);
                holder.getView(R.id.iv_is_video).setVisibility(View.GONE);
                iv_resource_image = (ImageView) holder.getView(R.id.iv_resource_image);
                iv_resource_image.setImageResource(R.drawable.icon_paper);
                break;
            case Type.IMAGE:
                holder.getView(R.id.rl_image_layout).setVisibility(View.VISIBLE);
                holder.getView(R.id.view_shade).setVisibility(View.GONE);
                holder.getView(R.id.iv_is_video).setVisibility(View.GONE);
                iv_resource_image = (ImageView) holder.getView(R.id.iv_resource_image);
                AsyncLoadImage.loadNetImage(iv_resource_image, t.getThumb(),
                        ScreanUtils.dip2px(context, 40.0F), ScreanUtils.dip2px(context, 40.0F),
                        R.drawable.bg_noimg);

                break;
            case Type.AUDIO:
                holder.getView(R.id.rl_image_layout).setVisibility(View.VISIBLE);
                holder.getView(R.id.view_shade).setVisibility(View.GONE);
                holder.getView(R.id.iv_is_video).setVisibility(View.GONE);
                iv_resource_image = (ImageView) holder.getView(R.id.iv_resource_image);
                iv_resource_image.setImageResource(R.drawable.icon_audio);
                break;
            case Type.WORD:
                holder.getView(R.id.rl_image_layout).setVisibility(View.VISIBLE);
                holder.getView(R.id.view_shade).setVisibility(View.GONE);
                holder.getView(R.id.iv_is_video).setVisibility(View.GONE);
                iv_resource_image = (ImageView) holder.getView(R.id.iv_resource_image);
                iv_resource_image.setImageResource(R.drawable.icon_word);
                break;
            case Type.PPT:
                holder.getView(R.id.rl_image_layout).setVisibility(View.VISIBLE);
                holder.getView(R.id.view_shade).setVisibility(View.GONE);
                holder.getView(R.id.iv_is_video).setVisibility(View.GONE);
                iv_resource_image = (ImageView) holder.getView(R.id.iv_resource_image);
                iv_resource_image.setImageResource(R.drawable.icon_ppt);
                break;


        }

    }

    /**
     * Any code not listed keeps the initial 0, which equals Type.VIDEO. For example, code 25 gives
     * VIDEO, 37 gives IMAGE, and an unknown 99 also gives VIDEO.
     */
    public int getResourceType(int resourceType, String url) {
        int type = 0;
        switch (resourceType) {
            case 24:
            case 25:
            case 26:
                type = Type.VIDEO;
                break;
            case 2:
                type = Type.AUDIO;
                break;
            case 7:
                type = Type.TEST_PAGER;
                break;
            case 6:
                type = Type.TEST_QUESTIONS;
                break;

            case 18:
                // 文档按扩展名区分 ppt 与 word
                if (!TextUtils.isEmpty(url)) {
                    url = new String(url);
                    // Lower-casing makes the extension check case-insensitive. For example,
                    // "notes/Lesson.PPTX" becomes "notes/lesson.pptx" and matches PPT, while
                    // "a.doc" falls to WORD.
                    url = url.toLowerCase();
                    if(url.endsWith(".ppt")||url.endsWith(".pptx")){
                        type = Type.PPT;
                    }else{
                        type = Type.WORD;
                    }
                } else {
                    type = Type.WORD;
                }
                break;
            case 17:
            case 30:
                type = Type.WORD;
                break;
            case 37:
                type = Type.IMAGE;
                break;
        }
        return type;
    }

    /**
     * One instance per view holder; position is set in convert before the listener is attached.
     */
    private class MyClickListener implements View.OnClickListener {
        private int position;


        @Override
        public void onClick(View v) {
            // Passes both the index and the current bean so the receiver can remove it from the
            // data and refresh the list.
            if (onItemDeleteListener != null)
                onItemDeleteListener.onItemDelete(position, mDatas.get(position));
        }
    }
}

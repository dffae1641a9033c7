/*
 * Lays out an album's photos as cards, giving them heights of 20%, 30%, 40% and 50% of the screen
 * height in turn by position. Each card loads its small photo and shows the rl_show overlay when
 * the item is checked. Clicking a card reports its position to RecycleItemsClickListener. The
 * adapter works directly on the list it is given, so replaceAll and addAll change that caller's
 * list.
 */
package com.obderel.flteacher.personal_center.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.personal_center.bean.ClassAlbumPhotoBean;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumPhotoAdapter extends RecyclerView.Adapter<ClassAlbumPhotoAdapter.ClassAlbumView> {
    /**
     * Default empty list, kept when the constructor receives null.
     */
    private List<ClassAlbumPhotoBean> datas =new ArrayList<>();
    private Context context;
    private List<Integer> math =new ArrayList<>();
    private int heigth;
    private int[] arr;
    private RecycleItemsClickListener itemClickListener;
    public ClassAlbumPhotoAdapter(Context context, List<ClassAlbumPhotoBean> datas) {
        this.context = context;
        if (datas != null) {
            // The caller's list is kept as is, so replaceAll later clears that same list.
            this.datas = datas;
        }
            heigth =TeacherApplication.getScreenHeight();
            // A 1920-pixel-tall screen gives heights of 384, 576, 768 and 960.
            arr = new int[]{(int) (0.2* heigth), (int) (0.3* heigth), (int) (0.4* heigth), (int) (0.5* heigth)};

        notifyDataSetChanged();
    }
    //设置自定监听
    public void setRecycleItemClickListener(RecycleItemsClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    @Override
    public ClassAlbumView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_class_album_photo, null);
        return new ClassAlbumView(view);
    }

    @Override
    public void onBindViewHolder(ClassAlbumView masonryView, int position) {
        ClassAlbumPhotoBean mediaBean = datas.get(position);
        ViewGroup.LayoutParams lp = masonryView.imageView.getLayoutParams();
        ViewGroup.LayoutParams lprl = masonryView.rl_show.getLayoutParams();
        // Position 6 gives index 2, a height of 40% of the screen.
        lp.height = arr[position % 4];
        lprl.height = arr[position % 4];
        // The overlay gets the image's height so it covers the image exactly.
        masonryView.rl_show.setLayoutParams(lprl);
        masonryView.imageView.setLayoutParams(lp);
        TeacherApplication.setBitmapEx(masonryView.imageView,mediaBean.getSMALLPHOTOURL(),R.drawable.bg_noimg);
        // Both branches set visibility because recycled holders keep the state of their last item.
        if(mediaBean.isChecked()){
            masonryView.rl_show.setVisibility(View.VISIBLE);
        }else{
            masonryView.rl_show.setVisibility(View.GONE);
        }
    }
    public void replaceAll(List<ClassAlbumPhotoBean> datas) {
        // The list is always cleared and the view refreshed; a null list leaves it empty.
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and triggers no refresh.
     */
    public void addAll(List<ClassAlbumPhotoBean> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ClassAlbumView extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imageView;
        private RelativeLayout rl_show;
        public ClassAlbumView(View itemView) {
            super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.itemImage);
            rl_show= (RelativeLayout) itemView.findViewById(R.id.rl_show);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener!=null){
                // Reports the holder's position at click time; a missing listener makes the click
                // do nothing.
                itemClickListener.onItemClick(getPosition());
            }
        }
    }
}

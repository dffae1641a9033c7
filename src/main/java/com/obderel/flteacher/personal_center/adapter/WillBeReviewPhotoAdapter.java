/*
 * Supplies a RecyclerView with photo rows built from a list of WillBeReviewPhotoBean, where each
 * row's height depends on its position. The constructor computes four heights once from the screen
 * height. onBindViewHolder picks one of them by position modulo 4, applies it to both the image
 * and the overlay layout, and passes the bean to the holder. The holder loads the photo, shows the
 * overlay only for checked beans, and forwards image taps to the context when that context
 * implements AdapterView.OnItemClickListener.
 */
package com.obderel.flteacher.personal_center.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.personal_center.bean.WillBeReviewPhotoBean;
import com.obderel.flteacher.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class WillBeReviewPhotoAdapter extends RecyclerView.Adapter<WillBeReviewPhotoAdapter.ClassAlbumView>{
	private Context context;
	/**
	 * Starts as an empty list, so a null argument still gives a count of 0. A non-null list is
	 * stored by reference, not copied.
	 */
	private List<WillBeReviewPhotoBean> datas = new ArrayList<>();
	private final int[] arr;
	private final int heigth;
	public WillBeReviewPhotoAdapter(Context context, List<WillBeReviewPhotoBean> datas) {
		super();
		this.context = context;
		if(datas!=null){
			this.datas = datas;
		}
		// With a screen height of 1920 the four heights are 384, 576, 768 and 960, and the int
		// cast drops any fraction.
		heigth = TeacherApplication.getScreenHeight();
		// Item heights cycle through fractions of the screen height
		arr = new int[]{(int)(heigth * 0.2),(int)(heigth * 0.3),(int)(heigth * 0.4),(int)(heigth * 0.5)};
	}

	@Override
	public ClassAlbumView onCreateViewHolder(ViewGroup viewGroup, int i) {
		// With a null parent, the inflater ignores the layout_* attributes on the item XML's root
		// view.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wll_class_album_photo,null);
		return new ClassAlbumView(view);
	}

	@Override
	public void onBindViewHolder(ClassAlbumView classAlbumView, int i) {
		// The position indexes datas directly, so the list must not shrink without the adapter
		// being notified.
		WillBeReviewPhotoBean bean = datas.get(i);
		ViewGroup.LayoutParams lp = classAlbumView.itemImage.getLayoutParams();
		ViewGroup.LayoutParams lprl = classAlbumView.rl_show.getLayoutParams();
		// Positions 0, 4 and 8 get 20% of the height, 1 and 5 get 30%, 2 and 6 get 40%, and 3 and
		// 7 get 50%. The overlay gets the same height as the image.
		lp.height = arr[i%4];
		lprl.height = arr[i%4];
		// The params are set back after being changed so each view lays out again, and a recycled
		// holder gets its new height on every bind.
		classAlbumView.rl_show.setLayoutParams(lprl);
		classAlbumView.itemImage.setLayoutParams(lp);
		classAlbumView.setValue(bean);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}
	class ClassAlbumView extends RecyclerView.ViewHolder implements View.OnClickListener {
		private RoundRectImageView itemImage;
		private RelativeLayout rl_show;
		private WillBeReviewPhotoBean bean;
		public ClassAlbumView(View itemView) {
			super(itemView);
			itemImage = (RoundRectImageView) itemView.findViewById(R.id.itemImage);
			rl_show = (RelativeLayout) itemView.findViewById(R.id.rl_show);
			// Only the image takes clicks, not the whole row.
			itemImage.setOnClickListener(this);
		}
		public void setValue(WillBeReviewPhotoBean bean) {
			this.bean = bean;
			TeacherApplication.setBitmapEx(itemImage,bean.getPHOTOURL(), R.drawable.bg_noimg);
			// Both branches set visibility because holders are reused. Setting only VISIBLE would
			// leave the overlay showing on unchecked rows after recycling.
			if(bean.isChecked()){
				rl_show.setVisibility(View.VISIBLE);
			}else{
				rl_show.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			// The screen flips the photo's flag, rebinds the rows and brings its select-all icon
			// in line. bean stays null until setValue has run.
			if(bean!=null && context instanceof AdapterView.OnItemClickListener){
				((AdapterView.OnItemClickListener) context).onItemClick(null, v, getAdapterPosition(), getItemId());
			}
		}
	}
}

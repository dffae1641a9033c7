/*
 * Builds the grid cells of a media picker, reusing recycled views through a tag-stored holder.
 * Each cell shows one of three things chosen by MEDIATYPE: an add button (-1), a photo loaded from
 * its URL (0), or a voice icon with a duration label (1). Photo and voice cells get a delete
 * button whose click is forwarded, with the bean in the button's tag, to the listener registered
 * through setStundyImageOnClik. setVoideItem and setPohotItme change shared state that is read on
 * the next getView.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.MediaBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

/****************************************************************************
 * @ClassName: StundyImageAdapter
 * @Description: Stundy页面的图片适配器
 *****************************************************************************/
public class StundyImageAdapter extends SetBaseAdapter<MediaBean> {

	/**
	 * A single duration shared by every voice cell; it is formatted in setVule, so it must be set
	 * before the list is drawn.
	 */
	private long totalVioceTime = 0l;
	private Context mContext;
	// 最大允许加载的照片数量
	public int ber = 6;

	public StundyImageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/****************************************************************************
	 * @Title: setPohotItme
	 * @Description: 设置最多图片数量的方法
	 *****************************************************************************/
	public void setPohotItme(int nmr) {
		// Zero or negative values are ignored, and the previous limit is kept.
		if (nmr > 0) {
			ber = nmr;
		}
	}

	public interface StundyImageOnClik {
		public void StundyImageOnClik(View view);
	}

	/**
	 * May stay null; the click handler checks for that before forwarding.
	 */
	private StundyImageOnClik onClik;

	public void setStundyImageOnClik(StundyImageOnClik onClik) {
		this.onClik = onClik;
	}

	public void setVoideItem(long totalVioceTime) {
		this.totalVioceTime = totalVioceTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			// Inflated without a parent, and the holder is attached as the tag so recycled views
			// skip the findViewById calls.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_image_stundy, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		MediaBean path = (MediaBean) getItem(position);
		hoder.setVule(path);
		// 超出最大数量的条目隐藏
		if (position > ber) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the three child views of one cell; one click listener is attached per holder, not per
	 * bind.
	 */
	class ViewHoder {

		private ImageView image;// 图片or音频
		
		private ImageView delete_image;// 删除按钮
		
		private TextView item_tv;// 显示音频的时长

		public ViewHoder(View view) {
			image = (ImageView) view.findViewById(R.id.image);
			delete_image = (ImageView) view.findViewById(R.id.delete_image);
			item_tv = (TextView) view.findViewById(R.id.item_tv);
			// 添加点击事件
			delete_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClik != null) {
						onClik.StundyImageOnClik(v);
					}
				}
			});
		}

		public void setVule(MediaBean path) {
			// The tag is refreshed on every bind so that a recycled cell reports its current bean,
			// not the bean it held before.
			delete_image.setTag(path);
			if (path != null) {
				// Every branch sets both optional views, because a recycled cell may still show
				// the state of a different media type.
				if (path.getMEDIATYPE() == -1) { // ----添加照片按钮
					if (delete_image.getVisibility() == View.VISIBLE) {
						delete_image.setVisibility(View.GONE);
					}
					if (item_tv.getVisibility() == View.VISIBLE) {
						item_tv.setVisibility(View.GONE);
					}
					image.setImageResource(R.drawable.icon_addpic_focused);
				} else if (path.getMEDIATYPE() == 0) {
					if (delete_image.getVisibility() == View.GONE) {
						delete_image.setVisibility(View.VISIBLE);
					}
					if (item_tv.getVisibility() == View.VISIBLE) {
						item_tv.setVisibility(View.GONE);
					}
					TeacherApplication.setBitmapEx(image, path.getMEDIAURL(), R.drawable.bg_noimg);
				} else if (path.getMEDIATYPE() == 1) {
					if (delete_image.getVisibility() == View.GONE) {
						delete_image.setVisibility(View.VISIBLE);
					}
					if (item_tv.getVisibility() == View.GONE) {
						item_tv.setVisibility(View.VISIBLE);
					}
					image.setImageResource(R.drawable.icon_voice);
					item_tv.setText(TimeUtils.getSimpleDateFormatStringForMS(totalVioceTime));
				}
			}
		}

	}

}

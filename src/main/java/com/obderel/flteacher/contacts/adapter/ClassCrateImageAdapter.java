/*
 * Binds a list of MediaBean items into grid cells. Each cell shows either an add tile, a photo
 * thumbnail with a delete icon, or a voice tile with a delete icon and a duration label. getView
 * reuses a ViewHoder kept as the view's tag, hands it the item, then hides every cell whose
 * position exceeds ber. Clicks on the delete icon go to the StundyImageOnClik listener, which can
 * read the clicked item back from the icon's tag. setVoideItem supplies the one duration that
 * every voice tile displays.
 */
package com.obderel.flteacher.contacts.adapter;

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

public class ClassCrateImageAdapter extends SetBaseAdapter<MediaBean> {

	private Context mContext;
	/**
	 * Null until setStundyImageOnClik is called; delete clicks made before then are dropped by the
	 * null check in the click handler.
	 */
	private StundyImageOnClik onClik;
	private long totalVioceTime = 0;
	/**
	 * Highest position still shown: with the default 6, positions 0 to 6 stay visible and position
	 * 7 onward is set to GONE, so at most seven cells appear.
	 */
	public int ber = 6;

	public ClassCrateImageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Values of zero or below are ignored and keep the previous limit, so ber never drops below 1
	 * through this setter.
	 */
	public void setPohotItme(int nmr) {
		if (nmr > 0) {
			ber = nmr;
		}
	}

	public interface StundyImageOnClik {
		void StundyImageOnClik(View v);
	}

	public void setStundyImageOnClik(StundyImageOnClik onClik) {
		this.onClik = onClik;
	}

	public void setVoideItem(long totalVioceTime) {
		this.totalVioceTime = totalVioceTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// A new cell is inflated only when none is offered for reuse; otherwise the holder stored
		// in the tag is reused, which skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_image_class_crate, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		MediaBean path = (MediaBean) getItem(position);
		hoder.setVule(path);
		// Visibility is set in both branches because a recycled view may have been hidden for an
		// earlier, higher position and must be shown again.
		if (position > ber) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHoder {
		private TextView item_tv;
		private ImageView delete_image;
		private ImageView image;

		public ViewHoder(View view) {

			image = (ImageView) view.findViewById(R.id.image);
			delete_image = (ImageView) view.findViewById(R.id.delete_image);
			item_tv = (TextView) view.findViewById(R.id.item_tv);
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
			// The tag is set before the null check so a recycled icon never keeps a previous item;
			// the click listener passes this icon, letting the receiver read the item back with
			// getTag.
			delete_image.setTag(path);
			// A null item, or a type other than -1, 0 or 1, leaves the image, label and icon as
			// the recycled view last had them.
			if (path != null) {
				// -1: add button, 0: photo, 1: voice
				if (path.getMEDIATYPE() == -1) {
					if (delete_image.getVisibility() == View.VISIBLE) {
						delete_image.setVisibility(View.GONE);
					}
					if (item_tv.getVisibility() == View.VISIBLE) {
						item_tv.setVisibility(View.GONE);
					}
					image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_addpic_focused));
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
					// Every voice item shows the same adapter-wide duration, in milliseconds,
					// taken from setVoideItem rather than from its own bean.
					item_tv.setText(TimeUtils.getSimpleDateFormatStringForMS(totalVioceTime));
				}
			}
		}
	}

}

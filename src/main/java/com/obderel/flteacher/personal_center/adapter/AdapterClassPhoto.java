/*
 * Shows one row per class album with its name, photo count and up to three thumbnails. getView
 * reuses row views by keeping a ViewHander in each view's tag, and setVuler fills that holder,
 * first removing photos whose id is 0. The holder reads the adapter's class info, flags and
 * listeners only when a click happens, so those setters can be called at any time before the
 * clicks they affect. Clicking the count text opens ClassAlbumPhotosActivity, and clicking a
 * thumbnail reports its index to OnClickPhotoListener; an empty album's first image goes to the
 * onClickPhoto callback instead.
 */
package com.obderel.flteacher.personal_center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.LookBigPictureActivity;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.contacts.bean.PhotoAlbum;
import com.obderel.flteacher.contacts.bean.PhotoBean;
import com.obderel.flteacher.personal_center.activity.ClassAlbumPhotosActivity;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("InflateParams")
public class AdapterClassPhoto extends SetBaseAdapter<PhotoBean> {

	/**
	 * Item height for AdapterClassPhotoItme; 0 leaves the layout's own height.
	 */
	private int imageWith=0;
	private Context mContext;
	private OnClickPhotoListener onClickPhotoListener;
	private onClickPhoto photoliser;
	/**
	 * Stays null until setCurrentClassInfo is called; while null, clicking the count text does
	 * nothing.
	 */
	private TeacherClassRoleInfo currentClassInfo;
	/**
	 * Only passed on as the "userBoobelan" extra when an album is opened.
	 */
	private boolean userBoobelan=false;
	private String mIsShow;

	public AdapterClassPhoto(Context mContext,String isShow) {
		super();
		this.mContext = mContext;
		// A quarter of the screen width scaled by 0.82, truncated; a 1080-pixel-wide screen gives
		// 270 * 0.82 = 221.4, stored as 221.
		imageWith = (int) ((TeacherApplication.getScreenWidth()/4)*0.82);
		mIsShow=isShow;
	}

	public void setCurrentClassInfo(TeacherClassRoleInfo currentClassInfo) {
		this.currentClassInfo = currentClassInfo;
	}

	/**
	 * A null argument is ignored, so the earlier listener stays in place.
	 */
	public void setClickPhotoListener(onClickPhoto photo) {
		if (photo!=null) {
			this.photoliser=photo;
		}
	}

	public void setUserBoobelan(boolean userBoobelan) {
		this.userBoobelan = userBoobelan;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHander viewHander;
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_class_photo, null);
			viewHander=new ViewHander(convertView);
			// The holder rides on the view's tag so a recycled row skips the findViewById lookups.
			convertView.setTag(viewHander);
		}else {
			viewHander=(ViewHander) convertView.getTag();
		}
		PhotoBean object=(PhotoBean) getItem(position);
		viewHander.setVuler(object);
		return convertView;
	}
	public class ViewHander implements AdapterView.OnItemClickListener,View.OnClickListener{
		/**
		 * The album most recently bound, read later by onClick.
		 */
		private PhotoBean vaule;
		private View view;
		/**
		 * The bound album's photo list after filtering; the click handlers pass it to listeners.
		 */
		private List<PhotoAlbum> photo;
		private TextView photo_name_tv,add_date_tv;
		private ImageView itemImage_neo_iv,itemImage_two_iv,itemImage_three_iv;
		private LinearLayout id_ll;
		public ViewHander(View view) {
			this.view=view;
			this.photo_name_tv=(TextView) view.findViewById(R.id.photo_name_tv);
			this.add_date_tv=(TextView) view.findViewById(R.id.add_date_tv);
			this.itemImage_neo_iv=(ImageView)view.findViewById(R.id.itemImage_neo_iv);
			this.itemImage_two_iv=(ImageView)view.findViewById(R.id.itemImage_two_iv);
			this.itemImage_three_iv=(ImageView)view.findViewById(R.id.itemImage_three_iv);
			this.id_ll=(LinearLayout)view.findViewById(R.id.id_ll);
			// The holder is the click listener for all four views, and onClick tells them apart by
			// view id.
			this.add_date_tv.setOnClickListener(this);
			this.itemImage_neo_iv.setOnClickListener(this);
			this.itemImage_two_iv.setOnClickListener(this);
			this.itemImage_three_iv.setOnClickListener(this);
		}
		/**
		 * Follows the same layout rules as setVuler, with three differences: it loads BIGPHOTOURL
		 * through displayLocalImage, it skips the id-0 filtering, and it makes the first image
		 * clickable only when the album has no photos.
		 */
		public void setVauleUptate(final PhotoBean objects) {
			this.photo=objects.getCLASSALBUMPHOTO();
			if(photo!=null && photo.size()>0){
				// One photo hides the second row, two keep the row but leave the third slot
				// invisible so its space is held, and three or more show every slot.
				if(photo.size()==1){
					id_ll.setVisibility(View.GONE);
				}else if(photo.size()==2){
					id_ll.setVisibility(View.VISIBLE);
					itemImage_three_iv.setVisibility(View.INVISIBLE);
				}else{
					id_ll.setVisibility(View.VISIBLE);
					itemImage_three_iv.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < photo.size(); i++) {
					if(i==0){
						itemImage_neo_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						AsyncLoadImage.displayLocalImage(itemImage_neo_iv,photo.get(i).getBIGPHOTOURL(),R.drawable.bg_noimg);
					}else if(i==1){
						AsyncLoadImage.displayLocalImage(itemImage_two_iv,photo.get(i).getBIGPHOTOURL(),R.drawable.bg_noimg);
					}else if(i==2){
						AsyncLoadImage.displayLocalImage(itemImage_three_iv,photo.get(i).getBIGPHOTOURL(),R.drawable.bg_noimg);
					}
				}
				itemImage_neo_iv.setClickable(false);
			}else{
				itemImage_neo_iv.setClickable(true);
				itemImage_neo_iv.setImageResource(R.drawable.addmember);
				id_ll.setVisibility(View.GONE);
			}
		}
		public void setVuler(final PhotoBean objects) {
			this.vaule=objects;
			// Removing through the iterator changes the list the bean returns, so every later read
			// of this album sees the filtered list.
			if (objects.getCLASSALBUMPHOTO()!=null) {
				Iterator<PhotoAlbum> iterator=objects.getCLASSALBUMPHOTO().iterator();
				while (iterator.hasNext()) {
					PhotoAlbum phot=iterator.next();
					if (phot.getCLASSALBUMPHOTOID()==0) {
						iterator.remove();
					}
					
				}
			}
			
			this.photo_name_tv.setText(objects.getALBUMNAME());
			// The count comes from PHOTOCOUNT rather than the list size, so it can differ from the
			// number of thumbnails.
			this.add_date_tv.setText(objects.getPHOTOCOUNT()+"张 ");
			this.photo=objects.getCLASSALBUMPHOTO();
			itemImage_neo_iv.setTag(objects);
			if(photo!=null && photo.size()>0){
				if(photo.size()==1){
					id_ll.setVisibility(View.GONE);
				}else if(photo.size()==2){
					id_ll.setVisibility(View.VISIBLE);
					itemImage_three_iv.setVisibility(View.INVISIBLE);
				}else{
					id_ll.setVisibility(View.VISIBLE);
					itemImage_three_iv.setVisibility(View.VISIBLE);
				}
				// Only indices 0 to 2 are drawn; a five-photo album shows its first three.
				for (int i = 0; i < photo.size(); i++) {
					if(i==0){
						itemImage_neo_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						AsyncLoadImage.displayNetImage(itemImage_neo_iv,photo.get(i).getSMALLPHOTOURL(),R.drawable.bg_noimg);
					}else if(i==1){
						AsyncLoadImage.displayNetImage(itemImage_two_iv,photo.get(i).getSMALLPHOTOURL(),R.drawable.bg_noimg);
					}else if(i==2){
						AsyncLoadImage.displayNetImage(itemImage_three_iv,photo.get(i).getSMALLPHOTOURL(),R.drawable.bg_noimg);
					}
				}
			}else{
				// Scale type and image must be reset here because a recycled holder may still
				// carry CENTER_CROP and a thumbnail from another album.
				itemImage_neo_iv.setScaleType(ImageView.ScaleType.CENTER);
				itemImage_neo_iv.setImageResource(R.drawable.icon_upload_photo);
				id_ll.setVisibility(View.GONE);
			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Items from the parent are cast to PhotoAlbum, and clicking a placeholder with id 0
			// returns at once.
			Object object=parent.getItemAtPosition(position);
			if (object!=null) {
				PhotoAlbum album=(PhotoAlbum) object;
				if (album.getCLASSALBUMPHOTOID()==0) {
					return ;
				}
				// Builds the full-size URLs of the real photos; with [A(id 5), placeholder(id 0),
				// B(id 7)], clicking B gives [A, B] and position 1.
				List<String> urlimage=new ArrayList<String>();
				if (this.photo!=null) {
					Iterator<PhotoAlbum> iterator = this.photo.iterator();
					while (iterator.hasNext()) {
						PhotoAlbum album2 = (PhotoAlbum) iterator
								.next();
						if (album2.getCLASSALBUMPHOTOID() == 0) {
							continue;
						}
						urlimage.add(album2.getPHOTOURL());
					}
					// Falls back to position 0 when the clicked URL is not in the list.
					int indexof = 0;
					if (urlimage.indexOf(album.getPHOTOURL()) != -1) {
						indexof = urlimage.indexOf(album.getPHOTOURL());
					}
						Intent intent = new Intent(mContext,
								LookBigPictureActivity.class);
						intent.putExtra("photoListKey",
								(Serializable) urlimage);
						intent.putExtra("position", indexof);
						intent.putExtra("isNetPicture", true);
						mContext.startActivity(intent);
				}
			
			}
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.add_date_tv:
					// Opens the album only when both the bound album and the class info are set.
					if(vaule!=null){
						if(currentClassInfo!=null){
							Intent classIntent=new Intent(mContext,ClassAlbumPhotosActivity.class);
							classIntent.putExtra("checkedAlbum", vaule);
							classIntent.putExtra("userBoobelan", userBoobelan);
							classIntent.putExtra("isShow",mIsShow);
							classIntent.putExtra("currentClass", currentClassInfo);
							mContext.startActivity(classIntent);
						}
					}
					break;
				case R.id.itemImage_neo_iv:
					// With photos, index 0 goes to OnClickPhotoListener; otherwise the
					// onClickPhoto callback receives the clicked image and the whole row view.
					if(this.photo!=null&&this.photo.size()>0) {
						if (onClickPhotoListener != null) {
							onClickPhotoListener.onClickPhoto(this.photo, 0);
						}
					}else {
						if (photoliser!=null) {
							photoliser.onClickPhoto(v,view);
						}
					}
					break;
				// Sends the photo list with fixed index 1; this slot is hidden when the album has
				// fewer than two photos.
				case R.id.itemImage_two_iv:
					if (onClickPhotoListener!=null) {
						onClickPhotoListener.onClickPhoto(this.photo, 1);
					}
					break;
				case R.id.itemImage_three_iv:
					if (onClickPhotoListener!=null) {
						onClickPhotoListener.onClickPhoto(this.photo, 2);
					}
					break;
				default:
					break;
			}
		}
		
	}
	public void setOnClickPhotoListener(OnClickPhotoListener photoListener) {
		onClickPhotoListener=photoListener;
	}
	/**
	 * Callback for tapping the first image of an album that has no photos.
	 */
	public interface onClickPhoto{
		public void onClickPhoto(View view,View view2);
	}
	/**
	 * Callback for tapping a thumbnail, given the album's photo list and the slot index.
	 */
	public interface OnClickPhotoListener{
		public void onClickPhoto(List<PhotoAlbum> photo,int postion);
	}
	/**
	 * Grid adapter for a single album's photos; null items and items with id 0 show the add-photos
	 * image instead of a thumbnail.
	 */
	class AdapterClassPhotoItme extends SetBaseAdapter<PhotoAlbum>{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ImageView image;
			if (convertView==null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_class_album, null);
				image=(ImageView)convertView.findViewById(R.id.itemImage);
				// Sets the height only when a view is first inflated, so recycled views keep it.
				if(imageWith>0){
					image.getLayoutParams().height=imageWith;
				}
				convertView.setTag(image);
			}else {
				image=(ImageView)convertView.getTag();
			}
			PhotoAlbum album=(PhotoAlbum) getItem(position);
			if (album!=null&&album.getCLASSALBUMPHOTOID()!=0) {
				AsyncLoadImage.displayNetImage(image,album.getSMALLPHOTOURL(),R.drawable.bg_noimg);
			}else {
				image.setImageResource(R.drawable.btn_add_photos_n);
			}
			return convertView;
		}
		
	}
}

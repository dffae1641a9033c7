/*
 * Shows one notice passed in the launching Intent as a serialized NoticeBean and lets the user
 * review it. onCreate reads the bean, then initView binds the views and click listeners, and
 * initData fills them in, including an attachment list and either the stored review result or the
 * approve and reject controls. The review controls share mPastType and the two reason flags:
 * mClickListener sets the verdict through setPastBtnView, mReasonClickListener toggles reasons,
 * and upData checks them and sends the result with request code 0. When that request ends,
 * onEventRunEnd closes the screen; on an error, onExceptionEolor shows the returned text as a
 * toast.
 */
package com.obderel.flteacher.study.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.ListViewEx;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
*  消息盒子Item 详情
*/
public class NoticeItemActivity extends BaseActivity {

	/**
	 * Read from the "NoticeBean" extra in onCreate; the later methods use it without a null check
	 * because initView and initData only run after onCreate has checked it.
	 */
	private NoticeBean mNoticeBean;
	private TextView mTitle;
	private CircleImageView mNotesDetailIv;
	private TextView mNotesNameTv;
	private TextView mNotesTimeTv;
	private TextView mNotesAddressTv;
	private TextView mNotesPhoneTv;
	private TextView mNotesOopTv;
	private TextView mNotesdetailTv;
	private View mNotesFileLl;// 有附件的显示 动态 显示
	private TextView mNotesFileNameTv;// 附件的名字 和数量
	private ListViewEx mNotesDetailLv;

	private List<NetworkFileBean> mMedia;
	private FileAdapter mAdapter;
	private View mNotesCheckLl;////审批view 可以审批

	private TextView mNotesDetailOkTv;// 通过
	private TextView mNotesDetailOffTv;// 未通过

    private ImageView mNotesDetailReasonIv1;//不通过原因1 单选按钮
    private ImageView mNotesDetailReasonIv2;//不通过原因2 单选按钮
	private View mNotesPastLl;// 审核通过
	
	private View mNotesDetailReasonTv01 ;//原因1显示
	private View mNotesDetailReasonTv02 ;//原因2显示
	private TextView mNoticePastTimeTv;// 审批时间

	/**
	 * Stays -1 until setPastBtnView stores the 1 or 0 chosen with the pass and fail buttons;
	 * upData refuses to send while it is -1 and otherwise sends it as Status.
	 */
	private int mPastType = -1; //0 不通过 1 通过
    /**
     * Each reason flag is 0 or 1, flipped by mReasonClickListener and cleared when pass is chosen;
     * upData turns the pair into the Desc value.
     */
    private int mPastReasonType0 = 0; //不通过原因1 是否选中

	private int mPastReasonType1 = 0; //不通过原因2 是否选中
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_item_activity);
		
		// getExtras() is used directly, so this screen has to be started with an extras bundle;
		// the check below only covers a missing bean.
		mNoticeBean = (NoticeBean) getIntent().getExtras().getSerializable("NoticeBean");
		
		if (mNoticeBean ==null) {
			// Skipping initView and initData here keeps the rest of the screen from reading a null
			// bean.
			finish();
		}else{
			initView();
			initData();
		}
		
		
	}
	
	private void initView() {
		setBackListener();
		setDefinedTitle("通知详情");
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		
		mNotesDetailIv = (CircleImageView) findViewById(R.id.notes_detail_iv);
		mNotesNameTv = (TextView) findViewById(R.id.notes_name_tv);
		mNotesTimeTv = (TextView) findViewById(R.id.notes_time_tv);
		mNotesAddressTv = (TextView) findViewById(R.id.notes_address_tv);
		mNotesPhoneTv = (TextView) findViewById(R.id.notes_phone_tv);
		mNotesOopTv = (TextView) findViewById(R.id.notes_oop_tv);
		mNotesdetailTv = (TextView) findViewById(R.id.notes_detail_tv);
		// Tapping the recipient text opens the full recipient list, and tapping the phone text
		// opens the dialer, both through mClickListener.
		mNotesOopTv.setOnClickListener(mClickListener);
		mNotesPhoneTv.setOnClickListener(mClickListener);
		
		mNotesFileLl = findViewById(R.id.notes_file_ll);
		mNotesFileNameTv = (TextView) findViewById(R.id.notes_file_name_tv);
		mNotesDetailLv = (ListViewEx) findViewById(R.id.notes_detail_lv);
		
		mNotesCheckLl = findViewById(R.id.notes_check_ll);
		mNotesDetailOkTv = (TextView) findViewById(R.id.notes_detail_ok_tv);
		mNotesDetailOffTv = (TextView) findViewById(R.id.notes_detail_off_tv);
		mNotesDetailReasonIv1 = (ImageView) findViewById(R.id.notes_detail_reason_1_iv);
		mNotesDetailReasonIv2 = (ImageView) findViewById(R.id.notes_detail_reason_2_iv);
		mNotesDetailOkTv.setOnClickListener(mClickListener);
		mNotesDetailOffTv.setOnClickListener(mClickListener);
		mNotesDetailReasonIv1.setOnClickListener(mReasonClickListener);
		mNotesDetailReasonIv2.setOnClickListener(mReasonClickListener);
		// The reason labels share the reason listener with their check icons, so tapping either
		// one toggles the same flag.
		findViewById(R.id.notes_detail_reason_1_tv).setOnClickListener(mReasonClickListener);
		findViewById(R.id.notes_detail_reason_2_tv).setOnClickListener(mReasonClickListener);
		findViewById(R.id.notes_btn).setOnClickListener(mClickListener);

		mNotesPastLl =findViewById(R.id.notes_past_ll);
		mNotesDetailReasonTv01 = findViewById(R.id.notes_detail_reason_01_tv);//原因1显示
		mNotesDetailReasonTv02 = findViewById(R.id.notes_detail_reason_02_tv);//原因2显示
		mNoticePastTimeTv =(TextView) findViewById(R.id.notice_past_time_tv);//审批时间
		
	}
	
	
	private void initData() {
		
		LogUtils.e("text123 mNoticeBean = "+mNoticeBean.toString());
		
		mTitle.setText(""+mNoticeBean.getNOTICETITLE());
		mNotesNameTv.setText(""+mNoticeBean.getUSERNAME());
		mNotesTimeTv.setText(TimeUtils.setDataItme(mNoticeBean.getPUBLISHTIME()));
		mNotesAddressTv.setText(""+mNoticeBean.getORGANIZATIONNAME());
		mNotesPhoneTv.setText(""+mNoticeBean.getPHONE());

		// Maps the NOTICECATEGORY code to a recipient label; a code not listed, such as "3", keeps
		// the default teacher label.
		String oop = "教师" ; //接收对象    0=老师、1=学生、2=教师和学生、5=仅班主任、6=管理员
        switch (mNoticeBean.getNOTICECATEGORY()) {
		case "0":
			oop = "教师" ;
			break;
		case "1":
			oop = "学生" ;
			break;
		case "2":
			oop = "教师和学生" ;
			break;
		case "5":
			oop = "仅班主任" ;
			break;
		case "6":
			oop = "管理员" ;
			break;

		default:
			break;
		}
        
		mNotesOopTv.setText(oop);
		
		mNotesdetailTv.setText(""+mNoticeBean.getNOTICECONTENT());
		MediaUtils.displayImageHeadicon(this, mNotesDetailIv,""+mNoticeBean.getFK_USERID(), mNoticeBean.getUSERNAME(), mNoticeBean.getPHOTOURL());
		
		mMedia = mNoticeBean.getMEDIA();
		
		// The attachment block is hidden when the bean has no media list or an empty one;
		// otherwise its header shows the count, so three files give "3个附件".
		if (mMedia==null||mMedia.size()<=0) {
			mNotesFileLl.setVisibility(View.GONE);
		}else{
			mNotesFileLl.setVisibility(View.VISIBLE);
			mNotesFileNameTv.setText(mMedia.size()+"个附件");
			
			// The adapter holds the same items, and row clicks get them back through
			// getItemAtPosition.
			mAdapter = new FileAdapter();
			mAdapter.addAll(mMedia);
			
			mNotesDetailLv.setAdapter(mAdapter);
			mNotesDetailLv.setOnItemClickListener(mItemClickListener);
		}
		
		// CHECKSTATUS "1" (passed) or "2" (failed) marks a notice that has already been reviewed.
		// The approve and reject controls are replaced by the stored result.
		if ("1".equals(mNoticeBean.getCHECKSTATUS()) || "2".equals(mNoticeBean.getCHECKSTATUS())) {
			
			mNotesCheckLl.setVisibility(View.GONE);
			mNotesPastLl.setVisibility(View.VISIBLE);
			// CHECKDESC holds the comma-separated reason codes that upData sends. "1,2" shows both
			// reason rows and "2" shows only the second; because both rows are hidden first, any
			// other code shows none.
			String[] split = mNoticeBean.getCHECKDESC().split(",");
			mNotesDetailReasonTv01.setVisibility(View.GONE);
			mNotesDetailReasonTv02.setVisibility(View.GONE);
			for (int i = 0; i < split.length; i++) {
				String str = split[i];
				if ("1".equals(str)) {
					mNotesDetailReasonTv01.setVisibility(View.VISIBLE);
				}
				if ("2".equals(str)) {
					mNotesDetailReasonTv02.setVisibility(View.VISIBLE);
				}

			}
			
			mNoticePastTimeTv.setText("审核时间: "+TimeUtils.setDataItme(mNoticeBean.getCHECKTIME().longValue()));
			
		}else{
			// Any other status, including a null one, leaves the notice open for review.
			mNotesCheckLl.setVisibility(View.VISIBLE);
			mNotesPastLl.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 设置 审批按钮状态
	 */
	private void setPastBtnView(int type) {
		//0 不通过 1 通过
		mPastType = type;
		// Both buttons are reset to the unselected look first, so only the chosen one ends up
		// highlighted.
		mNotesDetailOkTv.setTextColor(getResources().getColor(R.color.text_hei_grayn)); //背景状态
		mNotesDetailOkTv.setBackgroundResource(R.drawable.notice_rec_off_bg); //背景状态
		mNotesDetailOffTv.setTextColor(getResources().getColor(R.color.text_hei_grayn)); //背景状态
		mNotesDetailOffTv.setBackgroundResource(R.drawable.notice_rec_off_bg); //背景状态

		if (1==type) {
			mNotesDetailOkTv.setTextColor(getResources().getColor(R.color.black_dddd)); //选中状态
			mNotesDetailOkTv.setBackgroundResource(R.drawable.notice_rec_on_bg); //选中状态
			
			// Choosing pass clears both reasons and their check marks, so a pass never carries
			// reasons into the Desc value in upData; choosing fail keeps any reasons already
			// ticked.
			Drawable drawable = getResources().getDrawable(R.drawable.notice_check_off);
			mNotesDetailReasonIv1.setBackground(drawable);
			mNotesDetailReasonIv2.setBackground(drawable);
			mPastReasonType1 = 0;
			mPastReasonType0 = 0;
		}else{
			mNotesDetailOffTv.setTextColor(getResources().getColor(R.color.black_dddd)); //选中状态
			mNotesDetailOffTv.setBackgroundResource(R.drawable.notice_rec_on_bg); //选中状态
		}
	}
	
	/**
	 * 拨打电话
	 */
	public void diallPhone() {
		String phone = mNoticeBean.getPHONE();
		// An empty or missing phone number does nothing. ACTION_DIAL opens the dialer with the
		// number filled in and leaves placing the call to the user.
		if (!TextUtils.isEmpty(phone)) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			startActivity(intent);
		}
	}
	
	/**
	 * 上传服务器
	 */
	private void upData() {
		// The checks run in order: a verdict has to be chosen, and a fail needs at least one
		// reason.
		if (mPastType ==-1) {
			SysUtil.showShortToast(this, "请选择通过或者不通过");
			return;
		}
		
		if (mPastType ==0) {

			if (mPastReasonType0 ==0 && mPastReasonType1 ==0) {
				SysUtil.showShortToast(this, "请选择不通过的原因");
				return;
			}
		}
		
		// Builds Desc from the flags: both set gives "1,2", one set gives "1" or "2", and a pass
		// gives "" because its flags were cleared.
		String value = "";
		
		if (mPastReasonType0 ==1 && mPastReasonType1 ==1) {
			value ="1,2";
		} else {
			if (mPastReasonType0 ==1) {
				value ="1";
			}
			if (mPastReasonType1 ==1) {
				value ="2";
			}
		}
		
		
		showProgress();
		
		Map<String, String> event = new HashMap<String, String>();
		event.put("NoticeID", String.valueOf(mNoticeBean.getNOTICEID()));
		event.put("Status", ""+mPastType);
		event.put("Desc", value);
		
		LogUtils.e("text123 event = "+event.toString());
		
		// Request code 0 is the only one this screen sends, and its completion finishes the
		// activity in onEventRunEnd.
		pushEvent(0, true, HttpURL.HTTP_CheckNotice, event);
	}
	
	@Override
	public void onEventRunEnd(int requstCode, String event) {
		super.onEventRunEnd(requstCode, event);
		// Any completed request closes the detail screen, so sending a review returns to the
		// previous screen.
		finish();
	}
	
	@Override
	public void onExceptionEolor(int requstCode, String event) {
		super.onExceptionEolor(requstCode, event);
		// The error text passed in by the base class is shown unchanged.
		SysUtil.showShortToast(this, event);
	}
	
	/**
	 * Binds each NetworkFileBean to a row with an icon, name and size, and reuses rows through the
	 * ViewHolder kept in each view's tag.
	 */
	class FileAdapter extends SetBaseAdapter<NetworkFileBean>{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated only when the list offers no recycled view; recycled rows
			// reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(NoticeItemActivity.this, R.layout.item_notice_file_new, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			NetworkFileBean bean = (NetworkFileBean) getItem(position);
			
		    // A null item leaves the recycled row's earlier content in place.
		    if (bean !=null) {
				holder.setvalues(position,bean);
			}
		    
			return convertView;
		}
		
		class ViewHolder {

			public TextView tv_name;
			public TextView tv_size;
			public ImageView iv_icon;
			int position;

			public ViewHolder(View view) {
				iv_icon = (ImageView) view.findViewById(R.id.item_notes_file_iv);
				tv_name = (TextView) view.findViewById(R.id.item_notes_name_tv);
				tv_size = (TextView) view.findViewById(R.id.item_notes_size_tv);
				
			}

			public void setvalues(int position, NetworkFileBean info) {
				this.position = position;
				// 附件图标
				AsyncLoadImage.displayNetImage(iv_icon, info.getPHOTOURL(), R.drawable.bg_noimg);
				tv_name.setText(info.getMEDIANAME());
				tv_size.setText(info.getMEDIASIZE());

			}

		}
		
	}
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Opens NotificationFileShowActivity with the tapped file under the "fileBean" key;
			// null items are ignored.
			NetworkFileBean fileBean = (NetworkFileBean) parent.getItemAtPosition(position);

			if (fileBean != null) {
				Bundle pBundle = new Bundle();
				pBundle.putSerializable("fileBean", fileBean);
				openActivity(NotificationFileShowActivity.class, pBundle);
			}
		}
	};
	
	/**
	 * 审核原因
	 */
	android.view.View.OnClickListener mReasonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reason taps are ignored while pass is chosen, which keeps the flags at 0 after
			// setPastBtnView cleared them; before any verdict the reasons can still be toggled.
			if (mPastType ==1) {
				return;
			}
			switch (v.getId()) {
			case R.id.notes_detail_reason_1_tv:
			case R.id.notes_detail_reason_1_iv:
				
				// Each tap flips the flag between 0 and 1 and swaps the icon to match, so two taps
				// return the reason to unchecked.
				if(mPastReasonType0 ==0){
					mPastReasonType0 =1;
				}else{
					mPastReasonType0 =0;
				}
				Drawable drawable;
				if (mPastReasonType0 ==0) {
					drawable = getResources().getDrawable(R.drawable.notice_check_off);
				}else{
					drawable = getResources().getDrawable(R.drawable.notice_check_on);
				}
				mNotesDetailReasonIv1.setBackground(drawable);
				
				break;
				
			case R.id.notes_detail_reason_2_tv:
			case R.id.notes_detail_reason_2_iv:
				
				if(mPastReasonType1 ==0){
					mPastReasonType1 =1;
				}else{
					mPastReasonType1 =0;
				}
				Drawable drawable1;
				if (mPastReasonType1 ==0) {
					drawable1 = getResources().getDrawable(R.drawable.notice_check_off);
				}else{
					drawable1 = getResources().getDrawable(R.drawable.notice_check_on);
				}
				mNotesDetailReasonIv2.setBackground(drawable1);
				break;

			}
			
		}
	};
	
	/**
	 * 按钮点击事件
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {//按钮点击事件合并 

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			
			case R.id.notes_phone_tv: //手机拨号
				diallPhone();
				break;
			
			case R.id.notes_oop_tv://所有接收对象
				Bundle bundle = new Bundle();
				// The notice id goes under "id", which NoticeOOPList reads with -1 as its
				// missing-value default.
				bundle.putInt("id", mNoticeBean.getNOTICEID());
				openActivity(NoticeOOPList.class, bundle);
				break;

			case R.id.notes_detail_ok_tv://通过
				setPastBtnView(1);
				break;
				
			case R.id.notes_detail_off_tv: //不通过
				setPastBtnView(0);
				break;
				
			case R.id.notes_btn:
				upData();
				break;
			}
			
		}
	};
}

/*
 * Shows help messages as a chat. Every row layout holds both a right-hand and a left-hand bubble.
 * A FEEDTYPE of 0 shows the right bubble with the content and the current user's avatar. Any other
 * FEEDTYPE shows the left bubble with only the content.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.bean.HelpMessageBean;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;

import java.util.List;

public class HelpMessageAdapter extends CommonAdapter<HelpMessageBean>{
	
	private Context context;
	/**
	 * When null, the right-side avatar is not loaded.
	 */
	private TeacherBean userInfo; 

	public HelpMessageAdapter(Context context,List<HelpMessageBean> datas,int layoutId,TeacherBean userInfo) {
		super(context, datas, layoutId);
		this.context = context;
		this.userInfo = userInfo;
	}

	@Override
	public void convert(ViewHolder holder, HelpMessageBean t) {
		if (t.getFEEDTYPE()==0) {// 0为自己，其它为对方
			// Both sides are set on every bind because recycled rows may still show the side from
			// an earlier message.
			holder.getView(R.id.rl_right_content).setVisibility(View.VISIBLE);
	        holder.getView(R.id.rl_left_content).setVisibility(View.GONE);
	        holder.setText(R.id.tv_right_message, t.getCONTENT());
	        CircleImageView image =  holder.getView(R.id.civ_right_head_image);
	        if (userInfo!=null) {
	        	MediaUtils.displayImageHeadicon(context,image, userInfo.getFK_USERID()+"", userInfo.getNAME(), userInfo.getPHOTOURL());
			}
	        
		}else{
			// Messages from the other side get no avatar loading here; only their text is set.
			holder.getView(R.id.rl_right_content).setVisibility(View.GONE);
	        holder.getView(R.id.rl_left_content).setVisibility(View.VISIBLE);
	        holder.setText(R.id.tv_left_message, t.getCONTENT());
		}
	}

}

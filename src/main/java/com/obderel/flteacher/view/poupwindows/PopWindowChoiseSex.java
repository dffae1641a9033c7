/*
 * Bottom popup with two choices that reports the pick through OnCheckedSexListener as an integer
 * code plus a label string. Any click, on either choice or on the backdrop view, dismisses first.
 * The two choices then call the listener if one is set, while a backdrop click only closes.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obderel.flteacher.R;

@SuppressLint("ViewConstructor")
public class PopWindowChoiseSex extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private OnCheckedSexListener listener;
	private Context context;

	public PopWindowChoiseSex(Context context){
		super(context);
		this.context=context;
		init(context);
	}
	
	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mMenuView = View.inflate(context, R.layout.pop_choise_sex, null);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.setOutsideTouchable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = mMenuView.findViewById(R.id.view);
		view.setOnClickListener(this);
		mMenuView.findViewById(R.id.tv_man).setOnClickListener(this);
		mMenuView.findViewById(R.id.tv_woman).setOnClickListener(this);
	}

	public void setCheckSexListener(OnCheckedSexListener listener) {
		this.listener = listener;
	}


	@Override
	public void onClick(View v) {
		// Dismissing before the switch means the listener runs after the window has already
		// closed.
		dismiss();
		switch (v.getId()) {
		case R.id.tv_man:
			if(listener!=null){
				// tv_man passes code 1 and tv_woman passes code 0, each with its own fixed label
				// string.
				listener.onCheckedSex(1,"\u7537");
			}
			break;
		case R.id.tv_woman:
			if(listener!=null){
				listener.onCheckedSex(0,"\u5973");
			}
			break;
		}
	}

	public interface OnCheckedSexListener {
		/**
		 * This window only ever passes 1 or 0 as sex, with the matching label as sexStr.
		 */
		void onCheckedSex(int sex,String sexStr);
	}
}

/*
 * Forwards app-internal broadcasts with action action.globle.receiver_t to the one activity that
 * created the receiver, but only when the intent's target extra equals that activity's class name.
 * Each constructor registers the receiver on its activity at once, and unregisterReceiver undoes
 * that registration.
 */
package com.obderel.flteacher.jgpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.BaseFranmetActivity;

/**
 * 推送广播接收类，把广播转给目标界面
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Set by whichever constructor ran, so onReceive casts to the matching base type before
	 * calling its onReceive callback.
	 */
	private boolean isBaseActivity = false ;
	private Activity activity;
	/***
	 * 传递过来的是BaseActivity 类界面，使用BaseActivity的回调
	 * @param ac
	 */
	public PushBroadcastReceiver(BaseActivity ac) {
		this.activity = ac;
		isBaseActivity = true;
		IntentFilter policy = new IntentFilter("action.globle.receiver_t");
		ac.registerReceiver(this, policy);
	}
	public PushBroadcastReceiver(BaseFranmetActivity ac){
		this.activity = ac ;
		isBaseActivity = false ;
		IntentFilter policy = new IntentFilter("action.globle.receiver_t");
		ac.registerReceiver(this, policy);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//只有目标类名与当前界面相同时才转交处理
		String targetName = intent.getStringExtra("target");
		if(activity != null && activity.getClass().getName().equals(targetName)){
			if(isBaseActivity){
				((BaseActivity)activity).onReceive(context, intent);
			}else{
				((BaseFranmetActivity)activity).onReceive(context, intent);
			}
		}
	}
	public void unregisterReceiver() {
		if(activity != null)
			activity.unregisterReceiver(this);
	}

}

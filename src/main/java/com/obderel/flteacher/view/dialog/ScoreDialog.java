/*
 * Asks the user for a score no greater than a given total and hands it to an OnScoredListener. The
 * caller sets the total, the type and the listener before show. The views are built in onCreate
 * during the first show, and the tip text is filled in afterwards. Confirm checks the input and
 * keeps the dialog open with a toast on any error; cancel clears the field and closes.
 */
package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.SysUtil;

public class ScoreDialog extends Dialog implements View.OnClickListener {

	private View rootView;
	private EditText et_score;
	private String totalScore;
	private OnScoredListener onScoredListener;
	private int type;
	private TextView tv_score_tip;
	private Display display;

	public ScoreDialog(Context context) {
		// Not cancelable, so only the two buttons close it.
		super(context, false, (DialogInterface.OnCancelListener) null);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		init();// 初始化界面控件
	}

	public void setOnScoredListener(OnScoredListener onScoredListener) {
		this.onScoredListener = onScoredListener;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	private void init() {
		rootView = getLayoutInflater().inflate(
				R.layout.dialog_score_for_teaching, null);
		// Makes the dialog at least three quarters of the screen width.
		rootView.setMinimumWidth(display.getWidth() * 75 / 100);
		tv_score_tip = (TextView) rootView.findViewById(R.id.tv_score_tip);
		et_score = (EditText) rootView.findViewById(R.id.et_score);
		rootView.findViewById(R.id.but_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.but_confirm).setOnClickListener(this);
		setContentView(rootView);
	}

	@Override
	public void show() {
		super.show();
		// Set after super.show because the first show runs onCreate, which creates tv_score_tip.
		tv_score_tip.setText("满分" + totalScore + "分，请填写分数");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_confirm:
			String str = et_score.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				try {
					float f = Float.parseFloat(str);
					// Parsing totalScore is inside the same try, so a missing or non-numeric total
					// shows the invalid-score toast. With a total of "100", "120" is rejected and
					// "95.5" passes.
					if (Float.parseFloat(totalScore) < f) {
						SysUtil.showShortToast(getContext(), "填写的分数不能大于总分！");
						break;
					}
					if (onScoredListener != null) {
						// The listener gets the raw typed text, not the parsed float, together
						// with the type given to setType.
						onScoredListener.onScored(type, str);
					}
					et_score.setText("");
					dismiss();
				} catch (Exception e) {
					SysUtil.showShortToast(getContext(), "请填写有效分数");
				}
			} else {
				SysUtil.showShortToast(getContext(), "请填写分数！");
			}
			break;
		case R.id.but_cancel:
			et_score.setText("");
			dismiss();
			break;

		default:
			break;
		}
	}

	public interface OnScoredListener {
		void onScored(int type, String score);
	}

}

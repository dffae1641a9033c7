package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.AttendanceTypeBean;

/**
 * Attendance push shown over the current screen while the app is in front: "考勤提醒", the push's
 * content and a "知道了" button.
 */
public class AttendanceDialog extends Dialog {

	private final TextView tv_content;

	public AttendanceDialog(Context context, AttendanceTypeBean typeBean) {
		super(context, R.style.core2_AlertDialogStyle);
		View view = View.inflate(context, R.layout.core2_dialog_attendance, null);
		tv_content = (TextView) view.findViewById(R.id.core2_attendance_content);
		view.findViewById(R.id.core2_attendance_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}
}

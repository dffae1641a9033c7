/*
 * Shows a list of labels, each sized to half the screen width. Each label shows its name, a line
 * under it while it is selected, and a message-count badge. The badge is hidden when the count is
 * zero and shows "9+" for counts above nine. Items bind straight from the bean list passed to the
 * constructor.
 */
package com.obderel.flteacher.study.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.bean.ClassManageLableBean;
import com.obderel.flteacher.view.CircleTextView;

import java.util.List;

public class ClassManageLableAdapter extends RecyclerView.Adapter<ClassManageLableAdapter.MyViewHolder> {

	/**
	 * The list is kept as passed, not copied, so getItemCount and binding always read its current
	 * contents. Any change to it must be followed by a notify call on the adapter.
	 */
	private List<ClassManageLableBean> listLable;
	/**
	 * Layout inflated for every item. It must contain the text_view, view_line and
	 * tv_message_number ids that the holder looks up.
	 */
	private int layoutId;

	public ClassManageLableAdapter(List<ClassManageLableBean> listLable,
			int layoutId) {
		this.listLable = listLable;
		this.layoutId = layoutId;
	}

	@Override
	public int getItemCount() {
		return listLable.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int positon) {
		ClassManageLableBean bean = listLable.get(positon);
		holder.tv.setText(bean.getLableName());
		holder.tv.setSelected(bean.isSelected());
		// The line is made INVISIBLE, not GONE, so it keeps its space and the label does not shift
		// when the selection changes.
		if (bean.isSelected()) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.INVISIBLE);
		}
		// A zero count removes the badge entirely. Any other value, including a negative one,
		// shows the badge.
		if (bean.getMessageNumber() == 0) {
			holder.tv_message_number.setVisibility(View.GONE);
		} else {
			holder.tv_message_number.setVisibility(View.VISIBLE);
			holder.tv_message_number.setBackgroundColor(holder.tv_message_number.getContext().getResources().getColor(R.color.red));
			// Counts are capped for display: 12 shows "9+", while 9 shows "9".
			if (bean.getMessageNumber() > 9) {
				holder.tv_message_number.setText("9+");
			} else {
				holder.tv_message_number.setText(bean.getMessageNumber() + "");
			}
		}

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
				parent.getContext()).inflate(layoutId, null));
		return holder;
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder {

		public TextView tv;
		public View line;
		public CircleTextView tv_message_number;

		public MyViewHolder(View itemView) {
			super(itemView);
			// Width is half the screen width, so two items span the screen. Height wraps the
			// content.
			itemView.setLayoutParams(new AbsListView.LayoutParams(
					TeacherApplication.getScreenWidth() / 2,
					AbsListView.LayoutParams.WRAP_CONTENT));
			tv = (TextView) itemView.findViewById(R.id.text_view);
			line = itemView.findViewById(R.id.view_line);
			tv_message_number =

			(CircleTextView) itemView.findViewById(R.id.tv_message_number);
		}
	}

}

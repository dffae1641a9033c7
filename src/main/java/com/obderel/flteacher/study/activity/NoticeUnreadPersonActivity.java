/*
 * Lists the people who have not viewed a notice in an expandable list with a staff group and a
 * student group, and opens a detail screen when a person is tapped. onCreate reads the NoticeBean
 * from the intent and builds the screen only when it is present. The unread list is requested with
 * flag 0 and the answer is split into the two groups before it reaches the adapter. A tap on a
 * staff member starts a second request with flag 2, whose answer opens the teacher info screen.
 * After replaceAll, the adapter's list and treeData hold the same two group objects.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.study.bean.NoticeUnreadPersonBean;
import com.obderel.flteacher.study.bean.TeaAndStuGroup;
import com.obderel.flteacher.study.messageOA.bean.UserInfoResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticeUnreadPersonActivity extends BaseActivity
{

	private ExpandableListView personLv;
	/**
	 * Set only from the "info" intent extra; when it is null the screen shows an error toast and
	 * closes before any view or adapter exists.
	 */
	private NoticeBean info;
	private PersonAdapter personAdapter;// 父亲和孩子的适配器
	private Context context;
	/**
	 * Always holds exactly two groups in fixed order, index 0 staff and index 1 students, and the
	 * flag 0 branch of onEventRunEnd depends on that order.
	 */
	private List<NoticeUnreadPersonBean> treeData;// 父亲和孩子的tree类

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_unread_person);
		setBackListener();// 添加返回按钮并写标题
		setDefinedTitle("未查看此通知的人员");
		getIntentData();
	}

	private void getIntentData()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			info = (NoticeBean) intent.getSerializableExtra("info");
		}
		// The order matters: init needs personLv from findView to attach the adapter, and the
		// response to loadData needs treeData and personAdapter from init.
		if (info != null)
		{
			findView();
			init();
			setListener();
			loadData();
		}
		else
		{
			SysUtil.showShortToast(this, R.string.data_eorr);
			finish();
		}
	}

	// 设置监听事件
	private void setListener()
	{
		personLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// 为分组添加箭头，可不用
				ImageView icon = (ImageView) v.findViewById(R.id.contacts_iv_parent_icon);
				if (icon != null)
				{
					// The icon is changed before the list toggles, so an expanded group that is
					// about to collapse gets the right arrow and a collapsed one gets the down
					// arrow.
					if (personLv.isGroupExpanded(groupPosition))
					{
						// 合上图片
						icon.setImageResource(R.drawable.ico_else_right);
					}
					else
					{
						// 拉开图片
						icon.setImageResource(R.drawable.ico_else_bottom);
					}
				}

				// Returning false lets the list perform the expand or collapse itself.
				return false;// 是否弹回去，true防止自动弹了
			}
		});
		personLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				PersonAdapter adapter = (PersonAdapter) parent.getExpandableListAdapter();
				TeaAndStuBean childBean = (TeaAndStuBean) adapter.getChild(groupPosition, childPosition);
				if (childBean != null)
				{
					Bundle pBundle = new Bundle();
					// USERTYPE 0 opens the student detail at once with the id. USERTYPE 1 needs a
					// server lookup whose answer arrives in onEventRunEnd with flag 2. Any other
					// value only shows an error toast.
					pBundle.putInt("is_register", childBean.getISREGISTER());
					/*判断是教职工还是学生*/
					if (childBean.getUSERTYPE() == 0)
					{// 学生
						pBundle.putString("student_id", childBean.getFK_USERID());
						openActivity(HomeWorkStudentInfoDetailsActivity.class, pBundle);
					}
					else if (childBean.getUSERTYPE() == 1)
					{// 教职工
						// 根据ID获取用户信息
						getUserWithID(childBean.getFK_USERID());
					}
					else
					{
						SysUtil.showShortToast(context, R.string.data_eorr);
					}

				}
				return false;
			}
		});
	}

	private void getUserWithID(final String userId)
	{
		Map<String, String> event = new HashMap<String, String>();
		event.put("UserID", userId);
		// Flag 2 routes the answer to the case 2 branches of onEventRunEnd and onExceptionEolor.
		pushEvent(2, true, HttpURL.HTTP_GetUserWithID, event);
	}

	/**
	 * 加载数据
	 */
	private void loadData()
	{
		Map<String, String> event = new HashMap<String, String>();
		// The notice id is joined with an empty string so that it fits the string-valued request
		// map.
		event.put("NoticeID", info.getNOTICEID() + "");
		// Flag 0 marks the unread-list request for the case 0 branch of onEventRunEnd.
		pushEvent(0, true, HttpURL.HTTP_GetNotReadUserByNoticeID, event);
	}

	@Override
	public void onEventRunEnd(int flag, String jsonResult)
	{
		super.onEventRunEnd(flag, jsonResult);
		switch (flag)
		{
		case 0:
			TeaAndStuGroup teaAndStu = gson.fromJson(jsonResult, TeaAndStuGroup.class);
			// If the parse gives null, the code is not 200, or the response is empty, the groups
			// stay empty and a no-data toast is shown.
			if (teaAndStu != null && 200 == teaAndStu.code && !ValidateUtil.isEmpty(teaAndStu.response))
			{
				// Children are appended onto the group beans created in init rather than replacing
				// them.
				treeData.get(0).getChilds().addAll(teaAndStu.response.getTeacher());
				treeData.get(1).getChilds().addAll(teaAndStu.response.getStudent());

				// Copies the group references into the adapter and refreshes the list, which makes
				// the counts and names appear.
				personAdapter.replaceAll(treeData);
			}
			else
			{
				SysUtil.showShortToast(context, R.string.no_data);
			}

			break;
		case 2:
			UserInfoResponse response = gson.fromJson(jsonResult, UserInfoResponse.class);
			// Each level of the nested response is checked before teacher is read, so a partial
			// answer ends in a toast instead of an exception.
			if (response == null || response.response == null || response.response.teacher == null)
			{
				SysUtil.showShortToast(context, R.string.no_data);
				break;
			}
			TeaAndStuBean childBean = response.response.teacher;
			Bundle pBundle = new Bundle();
			pBundle.putInt("is_register", childBean.getISREGISTER());
			// The staff screen receives the whole bean, while the student path passes only the id.
			pBundle.putSerializable("userInfo", childBean);
			openActivity(ContactsTeacherInfoActivity.class, pBundle);
			break;

		}
	}

	@Override
	public void onExceptionEolor(int flag, String jsonResult)
	{
		super.onExceptionEolor(flag, jsonResult);
		// This override adds a toast only for the flag 2 lookup; other flags get only what the
		// base class does.
		switch (flag)
		{
		case 2:
			SysUtil.showShortToast(this, jsonResult);
			break;
		}
	}

	private void findView()
	{
		personLv = (ExpandableListView) findViewById(R.id.notice_unread_person_expandablelistview);
	}

	private void init()
	{
		context = this;
		treeData = new LinkedList<NoticeUnreadPersonBean>();
		// 初始化数据
		NoticeUnreadPersonBean teacherBean = new NoticeUnreadPersonBean();
		teacherBean.setName("教职工");
		treeData.add(teacherBean);
		NoticeUnreadPersonBean studentBean = new NoticeUnreadPersonBean();
		studentBean.setName("学生");
		treeData.add(studentBean);

		personAdapter = new PersonAdapter(context);
		personLv.setAdapter(personAdapter);
	}

	/**
	 * 父亲和孩子的适配器
	 */
	class PersonAdapter extends BaseExpandableListAdapter
	{
		/**
		 * Empty until replaceAll runs, so getGroupCount returns 0 and the list shows nothing
		 * before the first successful response.
		 */
		private List<NoticeUnreadPersonBean> contactDatas;
		private Context context;

		public PersonAdapter(Context context)
		{
			this.context = context;
			contactDatas = new LinkedList<NoticeUnreadPersonBean>();
		}

		@Override
		public int getGroupCount()
		{
			return contactDatas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// The size check avoids get() on an empty list. With 3 unread teachers,
			// getChildrenCount(0) returns 3.
			return contactDatas.size() == 0 ? 0 : contactDatas.get(groupPosition).getChilds().size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return contactDatas.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return contactDatas.get(groupPosition).getChilds().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			// Ids are plain positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			ParentViewHandler handler;
			// A recycled row already carries its holder in the tag, so the view lookups run only
			// when a row is first inflated.
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.item_class_contact_parent, null);
				handler = new ParentViewHandler(convertView);
				convertView.setTag(handler);
			}
			else
			{
				handler = (ParentViewHandler) convertView.getTag();
			}

			NoticeUnreadPersonBean bean = (NoticeUnreadPersonBean) getGroup(groupPosition);
			if (bean != null)
			{
				// The count shown comes from the group's current child list, so it follows
				// whatever replaceAll last supplied.
				handler.setValues(bean, groupPosition);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent)
		{
			ChildViewHandler handler;
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.item_notice_unread_person, null);
				handler = new ChildViewHandler(convertView);
				convertView.setTag(handler);
			}
			else
			{
				handler = (ChildViewHandler) convertView.getTag();
			}

			TeaAndStuBean childBean = (TeaAndStuBean) getChild(groupPosition, childPosition);
			if (childBean != null)
			{
				// The holder keeps the positions and sets the displayed name from the bean.
				handler.setValues(childBean, groupPosition, childPosition);
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Must be true, or the list would not deliver taps to onChildClick.
			return true;
		}

		/**
		 * 清空数据
		 */
		public void clear()
		{
			contactDatas.clear();
			notifyDataSetChanged();
		}

		/**
		 * 替换已有数据
		 * 
		 * @param data
		 */
		public void replaceAll(Collection<? extends NoticeUnreadPersonBean> data)
		{
			contactDatas.clear();
			// With the two fixed groups from init, data is never empty on this path, so the
			// refresh always runs.
			if (!ValidateUtil.isEmpty(data))
			{
				contactDatas.addAll(data);
				notifyDataSetChanged();
			}
		}

		class ChildViewHandler
		{
			public TextView name;
			public int groupPosition;
			public int childPosition;

			public ChildViewHandler(View convertView)
			{
				name = (TextView) convertView.findViewById(R.id.item_notice_unread_person_tv);
			}

			public void setValues(TeaAndStuBean childBean, int groupPosition, int childPosition)
			{
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
				name.setText(childBean.getNAME());
			}
		}

		class ParentViewHandler
		{
			public ImageView icon;
			public TextView name;
			public TextView count;
			public CheckBox cb_select;
			private int groupPosition;

			public ParentViewHandler(View convertView)
			{
				icon = (ImageView) convertView.findViewById(R.id.contacts_iv_parent_icon);
				name = (TextView) convertView.findViewById(R.id.contacts_tv_parent_name);
				count = (TextView) convertView.findViewById(R.id.contacts_tv_parent_count);
				cb_select = (CheckBox) convertView.findViewById(R.id.contacts_parent_select);
			}

			public void setValues(NoticeUnreadPersonBean bean, int groupPosition)
			{
				this.groupPosition = groupPosition;
				name.setText(bean.getName());
				// The child count is turned into text; 5 unread students show "5".
				count.setText(bean.getChilds().size() + "");
			}
		}

	}

}

/*
 * Shows the user's instant-messaging groups in a pull-to-refresh expandable list with three fixed
 * sections. onRefresh asks TIMGroupManager for the group list and stores it in iforList and the
 * GroupFriendsInfor singleton. getGroup then takes up to 50 ids, and getGroupDetailInfo fetches
 * their details, which GroupExpandableListAdapter sorts into sections by group owner. A refresh
 * runs on every onStart and whenever an EventBus String "ok" arrives; inti registers for events
 * and onDestroy unregisters. Tapping a group row opens ChatActivity for that group.
 */
package com.obderel.flteacher.im.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.im.utils.GroupFriendsInfor;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.CustomExpandableListView;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 
 * @ClassName: MyGroupFragment
 * @Description: 我的群组fragment
 * 
 */
public class MyGroupFragment extends BaseFrament implements CustomExpandableListView.OnRefreshListener,
		CustomExpandableListView.OnLoadMoreListener
{
	/**
	 * Assigned in inti, which onActivityCreated runs before onStart starts the first refresh, so
	 * later callbacks find it set.
	 */
	private CustomExpandableListView group_list_elv;
	private GroupExpandableListAdapter adapter;
	/**
	 * Groups whose ids getGroup sends for details. It starts as the cached list from
	 * GroupFriendsInfor and is replaced by each successful getGroupList result.
	 */
	private List<TIMGroupBaseInfo> iforList;
	private TeacherBean bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_my_group, container, false);

		return view;
	}

	/**
	 * 初始化
	 */
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		bean = getUsetIfor();
		// getView() returns the view inflated in onCreateView, so inti can look up the list inside
		// it.
		inti(getView());
	}

	private void inti(View view)
	{
		group_list_elv = (CustomExpandableListView) view.findViewById(R.id.group_list_elv);
		group_list_elv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		group_list_elv.setItemsCanFocus(false);
		group_list_elv.setKeepScreenOn(false);
		group_list_elv.setStackFromBottom(false);
		group_list_elv.setFocusable(false);
		// 锁定焦点
		group_list_elv.setFocusableInTouchMode(false);
		adapter = new GroupExpandableListAdapter();
		group_list_elv.setAdapter(adapter);
		group_list_elv.setOnRefreshListener(this);
		group_list_elv.setOnLoadListener(this);
		// 得到群组列表
		iforList = GroupFriendsInfor.getInstance().getGrouplist();
		// Runs before the list toggles, so isGroupExpanded still reports the old state. An
		// expanded group is about to collapse and gets the right arrow.
		group_list_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{

			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// 改变菜单箭头
				ImageView icon = (ImageView) v.findViewById(R.id.my_group_icon);
				if (icon != null)
				{

					if (group_list_elv.isGroupExpanded(groupPosition))
					{
						icon.setImageResource(R.drawable.ico_else_right);
					}
					else
					{
						icon.setImageResource(R.drawable.ico_else_bottom);
					}
				}

				// Returning false keeps the default expand and collapse behaviour of
				// ExpandableListView.
				return false;
			}
		});

		// With an empty or null cache this sends an empty id list. An empty successful result then
		// clears the adapter, because replace is true.
		getGroup();

		// 更新群列表
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 刷新群列表
	 * 
	 * @param str
	 */
	@Subscribe
	public void onEventMainThread(String str)
	{
		if ("ok".equals(str))
		{
			onRefresh();
		}
	}

	/**
	 * 得到群组
	 */
	private void getGroup()
	{
		List<String> list = new ArrayList<String>();
		int i = 0;
		if (iforList != null && iforList.size() > 0)
		{

			for (TIMGroupBaseInfo infor : iforList)
			{
				// Only the first 50 groups are requested, while i keeps counting. With 73 groups,
				// 50 ids are sent and the other 23 are not shown.
				if (50 > i)
				{

					list.add(infor.getGroupId());
				}
				i++;
			}
		}
		// replace is true, so the adapter is rebuilt from this result rather than appended to.
		getGroupDetailInfo(list, true);
	}

	/**
	 * 获取list所包含的所有群的详细资料
	 * 
	 * @param list
	 * @param replace
	 */
	private void getGroupDetailInfo(List<String> list, final boolean replace)
	{
		TIMGroupManager.getInstance().getGroupDetailInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfo>>()
		{

			public void onSuccess(List<TIMGroupDetailInfo> groupDetailInfos)
			{
				// A null result, or an empty one when appending, changes nothing. The adapter keeps
				// its previous groups and the cached detail list is not updated.
				if (groupDetailInfos != null && (replace || groupDetailInfos.size() > 0))
				{
					if (replace)
					{
						adapter.replaceAll(groupDetailInfos);
					}
					else
					{
						adapter.All(groupDetailInfos);
					}
					GroupFriendsInfor.getInstance().setGroupDetail(groupDetailInfos);
				}

			}

			// Failures are ignored; the adapter and the cache keep their previous contents.
			public void onError(int code, String desc)
			{

			}
		});
	}

	/**
	 * There is no paging: the load-more footer is closed at once.
	 */
	public void onLoadMore()
	{
		group_list_elv.onLoadMoreComplete();
	}

	/**
	 * 得到群组列表
	 */
	public void onStart()
	{
		super.onStart();
		// Reloads the groups each time the fragment starts, so changes made on other screens show
		// up.
		onRefresh();
	}

	@Override
	public void onRefresh()
	{
		// Asynchronous; the success callback chains to getGroup, which issues a second request for
		// details.
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>()
		{

			public void onSuccess(List<TIMGroupBaseInfo> groupInfos)
			{
				// Must be set before getGroup runs, because getGroup reads its ids from this
				// field.
				iforList = groupInfos;
				GroupFriendsInfor.getInstance().setGroupMapList(groupInfos);
				GroupFriendsInfor.getInstance().setGrouplist(groupInfos);
				getGroup();
			}

			public void onError(int i, String s)
			{
			}
		});

		// The refresh indicator is closed after a fixed 1000 ms, whether or not either request has
		// finished.
		group_list_elv.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				group_list_elv.onRefreshComplete();
			}
		}, 1000);

	}

	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in inti so the bus holds no reference after destruction.
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * 我的班级列表适配器
	 * 
	 * @ClassName: GroupListAdapter
	 * 
	 */
	class GroupListAdapter extends SetBaseAdapter<TIMGroupDetailInfo>
	{

		/**
		 * Inflates contacts_item only when there is no recycled view, and otherwise reuses the
		 * ViewHdoer stored in the view's tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHdoer hoder;
			if (convertView==null)
			{
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.contacts_item, null);
				hoder=new ViewHdoer(convertView);
				convertView.setTag(hoder);
			}else {
				hoder=(ViewHdoer) convertView.getTag();
			}
			TIMGroupDetailInfo vule=(TIMGroupDetailInfo) getItem(position);
			hoder.setVule(vule);
			return convertView;
		}

		class ViewHdoer {

			private ImageView iv_avatar;
			private TextView group_name_tv;
			private TextView unread_msg_num_tv;

			public ViewHdoer(View view) {
				iv_avatar=(ImageView) view.findViewById(R.id.iv_avatar);
				group_name_tv=(TextView) view.findViewById(R.id.group_name_tv);
				unread_msg_num_tv=(TextView) view.findViewById(R.id.unread_msg_num_tv);
			}
			/**
			 * Only the name is bound; the avatar and unread-count views are left as inflated.
			 */
			public void setVule(TIMGroupDetailInfo vule) {
				group_name_tv.setText(vule.getGroupName());
			}
		}
	}

	class GroupExpandableListAdapter extends BaseExpandableListAdapter
	{

		private String[] vulse = { "班级群", "我创建的群", "我加入的群" };
		/**
		 * Maps each section title to its groups. getChildrenCount treats a missing key as zero
		 * children.
		 */
		private Map<String, List<TIMGroupDetailInfo>> infor = new HashMap<String, List<TIMGroupDetailInfo>>();
		/**
		 * Built with getActivity() when the adapter is created in inti, after the fragment is
		 * attached. setVule reads avatar colours from it.
		 */
		SQLManagement db = new SQLManagement(getActivity());

		/**
		 * 按群主分类并替换全部群数据
		 * 
		 * @param vule
		 */
		public void replaceAll(List<TIMGroupDetailInfo> vule)
		{
			List<TIMGroupDetailInfo> className = new ArrayList<TIMGroupDetailInfo>();
			List<TIMGroupDetailInfo> myName = new ArrayList<TIMGroupDetailInfo>();
			List<TIMGroupDetailInfo> jiarName = new ArrayList<TIMGroupDetailInfo>();
			if (vule != null && vule.size() > 0)
			{
				for (TIMGroupDetailInfo detailInfo : vule)
				{
					// Order decides ties: a group accepted by isClassGroupOwner goes to the class
					// section even if the user owns it. Otherwise, for a user whose FK_USERID is
					// 42, owner "42" goes to "created" and any other owner goes to "joined".
					if (isClassGroupOwner(detailInfo.getGroupOwner()))
					{
						className.add(detailInfo);
					}
					else if (detailInfo.getGroupOwner().equals(String.valueOf(getUsetIfor().getFK_USERID())))
					{
						myName.add(detailInfo);
					}
					else
					{
						jiarName.add(detailInfo);
					}
				}
			}
			// All three keys are put back after the clear, so each section has a non-null list,
			// even an empty one.
			infor.clear();

			infor.put(vulse[0], className);
			infor.put(vulse[1], myName);
			infor.put(vulse[2], jiarName);
			notifyDataSetChanged();
		}

		/**
		 * 按群主分类并追加群数据
		 * 
		 * @param vule
		 */
		public void All(List<TIMGroupDetailInfo> vule)
		{

			// Sorts like replaceAll but appends to the existing section lists. Nothing is
			// deduplicated, so a group passed twice is listed twice.
			List<TIMGroupDetailInfo> className = new ArrayList<TIMGroupDetailInfo>();
			List<TIMGroupDetailInfo> myName = new ArrayList<TIMGroupDetailInfo>();
			List<TIMGroupDetailInfo> jiarName = new ArrayList<TIMGroupDetailInfo>();
			if (vule != null && vule.size() > 0)
			{
				for (TIMGroupDetailInfo detailInfo : vule)
				{
					if (isClassGroupOwner(detailInfo.getGroupOwner()))
					{
						className.add(detailInfo);
					}
					else if (detailInfo.getGroupOwner().equals(String.valueOf(getUsetIfor().getFK_USERID())))
					{
						myName.add(detailInfo);
					}
					else
					{
						jiarName.add(detailInfo);
					}
				}
			}

			List<TIMGroupDetailInfo> classNames = infor.get(vulse[0]);
			List<TIMGroupDetailInfo> myNames = infor.get(vulse[1]);
			List<TIMGroupDetailInfo> jiarNames = infor.get(vulse[2]);
			if (classNames != null)
			{
				classNames.addAll(className);
			}
			else
			{
				infor.put(vulse[0], className);
			}

			if (myNames != null)
			{
				myNames.addAll(myName);
			}
			else
			{
				infor.put(vulse[1], myName);
			}
			if (jiarNames != null)
			{
				jiarNames.addAll(jiarName);
			}
			else
			{
				infor.put(vulse[2], jiarName);
			}

			notifyDataSetChanged();
		}

		public GroupExpandableListAdapter()
		{

		}

		public Object getGroup(int groupPosition)
		{
			return vulse[groupPosition].toString();
		}

		public int getGroupCount()
		{
			return vulse.length;
		}

		/**
		 * Ids are constant 0; hasStableIds returns false, so the list does not rely on them.
		 */
		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			GroupViewHolder viewHolder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_group_item, null);
				viewHolder = new GroupViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(getGroup(groupPosition).toString());
			// The header shows the child count in parentheses, for example "(3)" for three groups.
			viewHolder.tv_number.setText("(" + getChildrenCount(groupPosition) + ")");
			ImageView icon = (ImageView) convertView.findViewById(R.id.my_group_icon);
			if (icon != null)
			{
				// The arrow is recomputed from isExpanded, so recycled headers match the state
				// that onGroupClick changed.
				icon.setImageResource(isExpanded ? R.drawable.ico_else_bottom : R.drawable.ico_else_right);
			}
			return convertView;
		}

		public int getChildrenCount(int groupPosition)

		{

			return infor.get(vulse[groupPosition]) != null ? infor.get(vulse[groupPosition]).size() : 0;
		}

		public Object getChild(int group, int child)
		{
			// Only called for positions below getChildrenCount, which is nonzero only when the
			// section's list exists.
			return infor.get(vulse[group]).get(child);
		}

		public long getChildId(int group, int child)
		{
			return 0;
		}

		public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ViewHdoer hoder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_item, null);
				hoder = new ViewHdoer(convertView);
				convertView.setTag(hoder);
			}
			else
			{
				hoder = (ViewHdoer) convertView.getTag();
			}
			TIMGroupDetailInfo vule = (TIMGroupDetailInfo) getChild(group, child);
			hoder.setVule(vule);
			return convertView;
		}

		public boolean hasStableIds()
		{
			return false;
		}

		/**
		 * Children are not selectable through the list; taps are handled by the row listener in
		 * ViewHdoer.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return false;
		}

		class GroupViewHolder
		{
			TextView name, tv_number;

			public GroupViewHolder(View convertView)
			{
				name = (TextView) convertView.findViewById(R.id.grader_class_name_tv);
				tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			}
		}

		class ViewHdoer implements View.OnClickListener
		{

			private RelativeLayout group_name_rl;
			private CircleImageView iv_avatar;
			private TextView group_name_tv;
			private TextView unread_msg_num_tv;

			public ViewHdoer(View view)
			{
				group_name_rl = (RelativeLayout) view.findViewById(R.id.group_name_rl);
				iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
				group_name_tv = (TextView) view.findViewById(R.id.group_name_tv);
				unread_msg_num_tv = (TextView) view.findViewById(R.id.unread_msg_num_tv);
				// The listener is set once per holder; it finds its group through the tag that
				// setVule refreshes on each bind.
				group_name_rl.setOnClickListener(this);
			}

			public void setVule(TIMGroupDetailInfo vule)
			{
				// Avatar colour is looked up by group id. getBitmap builds a placeholder from the
				// name and that colour, and loadNetImage uses it while fetching the face URL.
				int colors = db.getColor(vule.getGroupId());
				Log.i("db", ">>>>>>>>>>>>>>>>>" + colors);
				Bitmap map = TeacherApplication.getBitmap(getActivity(), vule.getGroupName(), colors);
				// When no placeholder bitmap is produced, no image load starts and the avatar view
				// keeps its previous image.
				if (map != null)
				{
					AsyncLoadImage.loadNetImage(iv_avatar, vule.getFaceUrl(), map);
				}
				group_name_tv.setText(vule.getGroupName());
				// Stored on each bind, so a recycled row opens the group it currently shows, not
				// the one it was inflated for.
				group_name_rl.setTag(vule);

			}

			@Override
			public void onClick(View v)
			{
				TIMGroupDetailInfo date = (TIMGroupDetailInfo) v.getTag();
				if (date != null)
				{
					// Opens the group conversation, passing the group name as the title and the id
					// as the conversation target.
					ChatActivity.launch(getActivity(), date.getGroupName(), date.getGroupId(), TIMConversationType.Group);
				}
			}
		}

	}

}

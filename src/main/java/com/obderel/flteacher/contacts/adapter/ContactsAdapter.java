/*
 * Feeds an ExpandableListView with groups of contacts. Each ContactsParentBean is a group header
 * showing its name and member count, and each TeaAndStuBean member is a child row with a head
 * image, name and phone. Data lives in contactDatas; replaceAll swaps it wholesale and clear
 * empties it, and both notify the list to redraw. Group and child rows reuse a holder kept in the
 * view's tag. Positions double as item ids, so ids shift whenever the data changes.
 */
package com.obderel.flteacher.contacts.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.study.bean.ContactsParentBean;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ContactsAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Two-level cache: a group position maps to a SparseArray of child views keyed by child
	 * position.
	 */
	private volatile SparseArray<SparseArray<View>> childViewMap;
	private volatile SparseArray<View> groupViewMap;
	/**
	 * A LinkedList, so each get(index) made for a group or child walks the list from one end.
	 */
	private List<ContactsParentBean> contactDatas;
	ExpandableListView expandablelistview;

	public ContactsAdapter(Context context, ExpandableListView expandablelistview) {
		this.context = context;
		this.expandablelistview = expandablelistview;
		groupViewMap = new SparseArray<View>();
		childViewMap = new SparseArray<SparseArray<View>>();
		contactDatas = new LinkedList<ContactsParentBean>();
	}

	@Override
	public int getGroupCount() {
		return contactDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Guards only the empty list. With groups present, groupPosition must be in range and that
		// group's member list must be non-null.
		return contactDatas.size() == 0 ? 0 : contactDatas.get(groupPosition).getGROUPMEMEBERS().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return contactDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return contactDatas.get(groupPosition).getGROUPMEMEBERS().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false: the list cannot match
		// rows across data changes by id.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentViewHandler groupViewHandler;
		// A view is inflated only when the list offers none to recycle; otherwise the holder
		// already attached as its tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_class_contact_parent, null);
			groupViewHandler = new ParentViewHandler(convertView);
			convertView.setTag(groupViewHandler);
		} else {
			groupViewHandler = (ParentViewHandler) convertView.getTag();
		}
		ContactsParentBean groupBean = (ContactsParentBean) getGroup(groupPosition);
		if (groupBean != null) {
			groupViewHandler.setValues(groupBean, groupPosition);
		}
		return convertView;
	}

	/**
	 * Replaces any view already stored under this group position.
	 */
	private void cacheGroupView(int groupPosition, View convertView) {
		// 用来记录已经加载好的convertView
		groupViewMap.put(groupPosition, convertView);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHandler childViewHandler;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_class_contact_child, null);
			childViewHandler = new ChildViewHandler(convertView);
			convertView.setTag(childViewHandler);
		} else {
			childViewHandler = (ChildViewHandler) convertView.getTag();
		}
		TeaAndStuBean childBean = (TeaAndStuBean) getChild(groupPosition, childPosition);
		if (childBean != null) {
			childViewHandler.setValues(childBean,groupPosition, childPosition);
		}
		return convertView;
	}

	private void cacheChildView(int groupPosition, int childPosition, View convertView) {
		// 用来记录子视图已经加载好的convertView
		SparseArray<View> childV = childViewMap.get(groupPosition);
		// The first child cached for a group creates that group's inner array. Later calls add to
		// it and overwrite any entry at the same child position.
		if (childV == null) {
			childV = new SparseArray<View>();
		}
		childV.put(childPosition, convertView);
		childViewMap.put(groupPosition, childV);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 清空
	public void clear() {
		groupViewMap.clear();
		childViewMap.clear();
		contactDatas.clear();
		// The view caches are cleared with the data so no view built for the old data stays keyed
		// to a position.
		notifyDataSetChanged();
	}

	public void replaceAll(Collection<? extends ContactsParentBean> data) {
		contactDatas.clear();
		// When ValidateUtil.isEmpty reports the collection empty, the list stays empty. This acts
		// like clear, except that the view caches are left untouched.
		if (!ValidateUtil.isEmpty(data)) {
			contactDatas.addAll(data);
		}
		// Runs in both cases so the list also redraws when it has just become empty.
		notifyDataSetChanged();
	}

	class ParentViewHandler {
		public ImageView icon;
		public TextView name, count;
		public CheckBox cb_select;
		private int groupPosition;

		public ParentViewHandler(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.contacts_iv_parent_icon);
			name = (TextView) convertView.findViewById(R.id.contacts_tv_parent_name);
			count = (TextView) convertView.findViewById(R.id.contacts_tv_parent_count);
			cb_select = (CheckBox) convertView.findViewById(R.id.contacts_parent_select);
		}

		public void setValues(ContactsParentBean groupBean, int groupPosition) {
			this.groupPosition = groupPosition;
			name.setText(groupBean.getGROUPNAME());
			// The member count is turned into a String with + "" so that setText shows it as text
			// instead of treating the int as a resource id.
			count.setText(groupBean.getGROUPMEMEBERS().size() + "");
		}

	}

	class ChildViewHandler {
		public int groupPosition;
		public int childPosition;
		public CheckBox cb_select;
		public TextView name;
		public TextView phone;
		public CircularImage head;

		public ChildViewHandler(View convertView) {
			head = (CircularImage) convertView.findViewById(R.id.contacts_ci_child_head);
			name = (TextView) convertView.findViewById(R.id.contacts_tv_child_name);
			phone = (TextView) convertView.findViewById(R.id.contacts_tv_child_phone);
			cb_select = (CheckBox) convertView.findViewById(R.id.contacts_child_select);
		}

		public void setValues(TeaAndStuBean childBean,int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			// Appending "" turns the user id into a String whatever its type. The id is passed
			// with the name and photo URL to MediaUtils, which fills the round head image.
			MediaUtils.displayImageHeadicon(context, head, childBean.getFK_USERID() + "", childBean.getNAME(), childBean.getPHOTOURL());
			name.setText(childBean.getNAME());
			phone.setText(childBean.getPHONE());
		}

	}
}

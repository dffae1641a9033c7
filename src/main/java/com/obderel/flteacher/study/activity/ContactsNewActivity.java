/*
 * Shows the teacher's contact groups in an expandable list with search and refresh. loadData first
 * reads the group list saved as JSON in preferences under "contacts_data_TEA" and asks the server,
 * with code 0, only when nothing is saved. A successful reply replaces the shown data and is saved
 * back under the same key. The refresh button clears the search box and requests again, and typing
 * in the search box rebuilds the groups so they show only members whose name or phone contains the
 * text. Tapping a member opens student or teacher details according to USERTYPE.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.contacts.adapter.ContactsAdapter;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.study.bean.ContactData;
import com.obderel.flteacher.study.bean.ContactsParentBean;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录
 */
public class ContactsNewActivity extends BaseActivity implements
		OnClickListener {

	private Context context;
	private ExpandableListView expandablelistview;
	private ListView serchListView;
	private SerchAdapter serchAdapter;
	private ContactsAdapter contactsAdapter;
	/**
	 * Full, unfiltered groups; search results are built from this list, and an empty search
	 * restores it.
	 */
	private List<ContactsParentBean> allContactDatas;
	private List<ContactsParentBean> serchContactDatas;
	private EditText searchText;
	private Button btn_function;
	private TextView backTv;
	/**
	 * Caller's mode from the "target" extra: 0 when there are no extras, -1 when the key is
	 * missing, and 2 shows the notice back button.
	 */
	private int target = 0;

	private Button noticeBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_contact);
		setDefinedTitle("通讯录");
		setBackListener();
		// The calls must run in this order: findView sets context and the views, init creates the
		// lists and the adapter, and loadData needs both.
		getIntentData();
		findView();
		setListener();
		init();
		// 加载数据
		loadData();

	}

	/**
	 * Set to the latest screen in getIntentData and cleared when that screen is destroyed.
	 */
	private static ContactsNewActivity instance;

	private void getIntentData() {
		instance = this;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			target = bundle.getInt("target", -1);
		}
	}

	private void loadData() {
		// 先从本地取数据
		String parentString = PreferencesService.getSetting_Str(context, "contacts_data_TEA", "");
		// A saved string that parses to an empty list shows nothing and does not fall back to the
		// server.
		if (!ValidateUtil.isEmpty(parentString)) {
			Type type = new TypeToken<List<ContactsParentBean>>() {
			}.getType();
			List<ContactsParentBean> list = gson.fromJson(parentString, type);
			if (!ValidateUtil.isEmpty(list)) {
				allContactDatas.clear();
				allContactDatas.addAll(list);
				contactsAdapter.replaceAll(list);
			}
		} else {
			loadNetworkData();
		}
	}

	public void loadNetworkData() {
		Map<String, String> event = new HashMap<String, String>();
		event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		event.put("UserType", "1");
		pushEvent(0, true, HttpURL.HTTP_GetGroupData,event);
	}

	/**
	 * Clearing the search text lets the text watcher show the full list again before the new
	 * request goes out.
	 */
	private void refreshData() {
		resetView();
		loadNetworkData();
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		// An empty reply is ignored without any message.
		if (ValidateUtil.isEmpty(event)) {
			return;
		}
		switch (code) {
			case 0:
				ContactData contactData = gson.fromJson(event,
						ContactData.class);
				if (contactData != null) {
					// Only a code of 200 with a non-empty list is accepted; anything else shows
					// the error toast and keeps the current data.
					if (200 == contactData.code
							&& !ValidateUtil.isEmpty(contactData.response)) {
						allContactDatas.clear();
						allContactDatas.addAll(contactData.response);
						contactsAdapter.replaceAll(contactData.response);
						// Saving the reply lets the next opening of this screen skip the request.
						PreferencesService.setSetting_Str(this, "contacts_data_TEA", gson.toJson(contactData.response));
					} else {
						SysUtil.showShortToast(context, R.string.back_eorr);
					}
				} else {
					SysUtil.showShortToast(context, R.string.back_eorr);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
	}

	private void setListener() {
		noticeBackBtn.setOnClickListener(this);
		btn_function.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
		// The icon is set from the state before the click, and returning false lets the list
		// expand or collapse the group itself, so an expanded group gets the right arrow as it
		// closes.
		expandablelistview
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						ImageView icon = (ImageView) v
								.findViewById(R.id.contacts_iv_parent_icon);
						if (icon != null) {
							if (expandablelistview.isGroupExpanded(groupPosition)) {
								icon.setImageResource(R.drawable.ico_else_right);
							} else {
								icon.setImageResource(R.drawable.ico_else_bottom);
							}
						}
						return false;
					}
				});
		expandablelistview
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// Looks up the child in the adapter currently set, which holds the
						// filtered groups while a search is active.
						ContactsAdapter contactsAdapter = (ContactsAdapter) parent.getExpandableListAdapter();
						TeaAndStuBean childBean = (TeaAndStuBean) contactsAdapter.getChild(groupPosition, childPosition);
						if (childBean != null) {
							Bundle pBundle = new Bundle();
							pBundle.putSerializable("userInfo", childBean);
							// USERTYPE 0 opens the student details screen by user ID, 1 opens the
							// teacher screen with the member passed as "userInfo", and other
							// values show a data error toast.
							if (childBean.getUSERTYPE() == 0) {
								HomeWorkStudentInfoDetailsActivity.luanch(ContactsNewActivity.this,childBean.getFK_USERID(),1);
							} else if (childBean.getUSERTYPE() == 1) {
								openActivity(ContactsTeacherInfoActivity.class, pBundle);
							} else {
								SysUtil.showShortToast(context, R.string.data_eorr);
							}
						}
						return false;
					}
				});
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so leading and trailing spaces do not affect matching, and
				// text of only spaces restores the full list.
				String text= searchText.getText().toString().trim();
				if(ValidateUtil.isEmpty(text)){
			           contactsAdapter.replaceAll(allContactDatas);
				}else{
					contactsAdapter.replaceAll(getSerchData(text));
				}

			}

			// Builds a copy of every group holding only the matching members; groups with no match
			// stay as empty groups. Matching is a case-sensitive substring test, so "13" matches a
			// member whose phone contains 13 anywhere.
			private List<ContactsParentBean> getSerchData(String text) {
				List<ContactsParentBean> serchContactDatas = new LinkedList<>();
				for (ContactsParentBean bean : allContactDatas) {
					ContactsParentBean parentBean = new ContactsParentBean();
					parentBean.setGROUPID(bean.getGROUPID());
					parentBean.setGROUPNAME(bean.getGROUPNAME());
					if (!ValidateUtil.isEmpty(bean.getGROUPMEMEBERS())) {
						for (TeaAndStuBean childDataBean : bean.getGROUPMEMEBERS()) {
							if (childDataBean.getNAME().contains(text)
									|| childDataBean.getPHONE().contains(text)) {
								parentBean.getGROUPMEMEBERS().add(childDataBean);
							}
						}
					}
					serchContactDatas.add(parentBean);
				}
				return serchContactDatas;
			}
		});

	}

	private void init() {
		allContactDatas = new LinkedList<>();
		serchContactDatas = new LinkedList<>();
		contactsAdapter = new ContactsAdapter(context, expandablelistview);
		expandablelistview.setAdapter(contactsAdapter);
		serchAdapter = new SerchAdapter();
		serchListView.setAdapter(serchAdapter);
		btn_function.setText(R.string.contact_update);
		btn_function.setVisibility(View.VISIBLE);
		// Only target 2 shows the notice back button.
		if (target == 2) {
			noticeBackBtn.setVisibility(View.VISIBLE);
		}
	}

	private void findView() {
		context = this;
		expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);
		serchListView = (ListView) findViewById(R.id.class_contacts_serch_lv);
		searchText = (EditText) findViewById(R.id.searchText);
		btn_function = (Button) findViewById(R.id.btn_function);
		backTv = (TextView) findViewById(R.id.back_tv);
		noticeBackBtn = (Button) findViewById(R.id.contacts_btn_notice_back);

	}

	private void resetView() {
		searchText.setText("");
	}




	/**
	 * Returns the screen stored by getIntentData, or, when none is stored, constructs a new object
	 * and stores that.
	 */
	public static ContactsNewActivity getInstance() {
		if (instance == null) {
			instance = new ContactsNewActivity();
		}
		return instance;
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only when it still points at this screen, so a newer screen's
		// reference survives the destruction of an older one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contacts_btn_notice_back:
				// -1 equals Activity.RESULT_OK, which is reported to the caller before closing.
				setResult(-1);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Row adapter for single members, showing head image, name and phone.
	 */
	private class SerchAdapter extends SetBaseAdapter<TeaAndStuBean> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHandler handler;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_class_contact_child, null);
				handler = new ChildViewHandler();
				// The position is recorded only when the row is first inflated and is not updated
				// when the row is reused.
				handler.setView(position, convertView);
				convertView.setTag(handler);
			} else {
				handler = (ChildViewHandler) convertView.getTag();
			}
			TeaAndStuBean bean = (TeaAndStuBean) getItem(position);
			if (bean != null) {
				handler.setValues(bean);
			}
			return convertView;
		}

		private class ChildViewHandler {

			public CircularImage head;
			public TextView name;
			public TextView phone;
			public CheckBox cb_select;
			int positoin;

			public void setView(int position, View convertView) {
				this.positoin = position;
				head = (CircularImage) convertView
						.findViewById(R.id.contacts_ci_child_head);
				name = (TextView) convertView
						.findViewById(R.id.contacts_tv_child_name);
				phone = (TextView) convertView
						.findViewById(R.id.contacts_tv_child_phone);
				cb_select = (CheckBox) convertView
						.findViewById(R.id.contacts_child_select);

			}

			public void setValues(TeaAndStuBean bean) {
				// The head image is loaded from the member's user ID, name and photo URL.
				MediaUtils.displayImageHeadicon(context, head, bean.getFK_USERID(), bean.getNAME(), bean.getPHOTOURL());
				name.setText(bean.getNAME());
				phone.setText(bean.getPHONE());

			}
		}
	}
}

/*
 * Shows an IM group's members as a list sorted by pinyin, with a letter side index and a search
 * box. onCreate reads groupID and the out_dissmss_group flag from the intent, inti wires the views
 * and listeners, and getUserGoupInfo builds SortModel rows from the group members, skipping those
 * for which isClassGroupOwner returns true. onSuccessDate sorts the rows and sends an HTTP event
 * chosen by the flag. onEventRunEnd merges the reply into the rows and onExceptionEolor falls back
 * to the unmerged rows. A tap opens a parent or user detail screen, and a long press with flag "2"
 * removes the member after confirmation.
 */
package com.obderel.flteacher.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.StudentToParentBean;
import com.obderel.flteacher.activity.bean.StudentToParentInfo;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.im.bean.SortModel;
import com.obderel.flteacher.im.bean.StudentEvaluteResponse;
import com.obderel.flteacher.im.utils.PinyinComparator;
import com.obderel.flteacher.jgim.listener.GroupListener;
import com.obderel.flteacher.jgim.utils.FilterStudentUtils;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.CharacterParser;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class MemberListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Every text change in this field re-filters userFile through filterData.
	 */
	private EditText search_e;
	/***成员信息列表***/
	private ListView memtner_lv;
	/***快速索引***/
	private SideBar indexing_sb;
	/***快速索引对话框***/
	private TextView dialog;
	/**
	 * Built once from the group members; after onSuccessDate, mAllItems points to this same list,
	 * so students attached through mAllItems also show up in search results.
	 */
	private List<SortModel> userFile = new ArrayList<SortModel>();
	private MemberListAdapter adapter;
	private List<SortModel> mAllItems;
	/*** 汉字转换成拼音的类 **/
	private CharacterParser characterParser;
	/*** 根据拼音来排列ListView里面的数据类 **/
	private PinyinComparator pinyin;
	private IMManager mManager;
	private Conversation mConversation;
	private GroupInfo mGroupInfo;
	/**
	 * Stays -1 when the intent carries no "groupID" extra.
	 */
	private long groupID = -1;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static MemberListActivity activity;
	/** "1": 请求学生数据；"2": 允许长按移除成员 ***/
	private String out_dissmss_group;

	// onCreate的方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_member_list);
		// Both extras must be read before inti, which uses groupID to find the conversation and,
		// through getData, the flag to pick the request.
		groupID = getIntent().getLongExtra("groupID",-1);
		out_dissmss_group = getIntent().getStringExtra("out_dissmss_group");
		inti();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points here, so destroying an older instance does not
		// wipe a newer one.
		if (activity == this) {
			activity = null;
		}
	}

	// 点击事件的回调方法
	@Override
	public void onClick(View v) {
		// 根据id来区分是哪个控件的响应事件
		switch (v.getId()) {
		// 返回
		case R.id.back_tv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Resolves the row through the list's adapter, which here is MemberListAdapter holding
		// SortModel rows.
		Object itme = arg0.getItemAtPosition(arg2);
		if(itme != null){
			SortModel model = (SortModel) itme;
			List<StudentToParentBean> students = model.students;
			UserInfo userInfo = model.geTIMUserProfile();
			// Members with attached students open the parent screen in mode "2". The model travels
			// through the static TeacherApplication.model because launch only passes strings and
			// the group id. Members without students open the user screen with their app key.
			if(students != null && students.size()>0){
				TeacherApplication.model = model;
				ChatParentInfoActivity.launch(this, userInfo.getUserName(), userInfo.getNickname(), "2",groupID);
			}else{
				String appKey = userInfo.getAppKey();
				ChatUserInforActivity.launch(this, userInfo.getUserName(), userInfo.getNickname(), appKey,groupID);
			}
		}
	}

	/**
	 * 初始化控件的方法
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void inti() {
		/*** 汉字转换成拼音的类 **/
		characterParser = CharacterParser.getInstance();
		/*** 根据拼音来排列ListView里面的数据类 **/
		pinyin = new PinyinComparator();
		intiTilet("成员列表", "", 0, this);
		mManager = IMManager.getInstance();;
		// The conversation's target is cast to GroupInfo, so groupID must name a group
		// conversation.
		mConversation = mManager.getConversation(groupID,"","");
		mGroupInfo = (GroupInfo) mConversation.getTargetInfo();
		search_e = (EditText) findViewById(R.id.search_et);
		memtner_lv = (ListView) findViewById(R.id.memtner_lv);
		// 设置ListView的Adapter
		adapter = new MemberListAdapter();
		// The adapter stays empty until getUserGoupInfo runs at the end of inti.
		memtner_lv.setAdapter(adapter);
		/*** 快速索引 **/
		indexing_sb = (SideBar) findViewById(R.id.indexing_sb);
		dialog = (TextView) findViewById(R.id.dialog);
		indexing_sb.setTextView(dialog);

		// 设置item的点击事件
		memtner_lv.setOnItemClickListener(this);
		memtner_lv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏软件盘的方法
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_e.getWindowToken(), 0);
				// Returning false lets the list still scroll and deliver clicks after the keyboard
				// is hidden.
				return false;
			}
		});

		/***** 设置右侧SideBar触摸监听 *****/
		indexing_sb
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = adapter.getPositionForSection(s.charAt(0));
						// -1 means no row starts with that letter, so the list is left where it
						// is.
						if (position != -1) {
							memtner_lv.setSelection(position);
						}
					}
				});

		/**** 搜索框改变的监听器 ****/
		search_e.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		memtner_lv.setOnItemLongClickListener(new MemtnerOnLongClickListener());
		getUserGoupInfo();
	}

	/**
	 * 为listView填充数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		// An empty query reuses userFile itself, so the sort below reorders userFile in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = userFile;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : userFile) {
				String name = sortModel.geTIMUserProfile().getNickname();;
				if (name == null) {
					continue;
				}
				// A row matches if its nickname contains the query or the nickname's spelling from
				// characterParser starts with it; the check is case-sensitive. Rows with a null
				// nickname are skipped above.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyin);
		adapter.replaceAll(filterDateList);
	}

	public static void launch(Activity activity, long groupID, String out_dissmss_group) {
		Intent intent = new Intent(activity, MemberListActivity.class);
		intent.putExtra("groupID", groupID);
		intent.putExtra("out_dissmss_group", out_dissmss_group);
		activity.startActivity(intent);
	}

	private void getUserGoupInfo() {
		List<String> class_group_owner = getUsetIfor().class_group_owner;
		List<UserInfo> infoListBase = mGroupInfo.getGroupMembers();
		for (int i = 0; i < infoListBase.size(); i++) {
			UserInfo userInfo = infoListBase.get(i);
			// The appended "" turns a null user name into the text "null" rather than passing
			// null.
			boolean owner = mManager.isClassGroupOwner(class_group_owner, userInfo.getUserName()+"");
			if(!owner){
				SortModel sortModel = new SortModel(); 
				sortModel.setTIMUserProfile(userInfo);  
				// Members with an empty nickname get no sort letters; the adapter skips them in
				// section lookup.
				if(!TextUtils.isEmpty(userInfo.getNickname())){
					// The first character of the spelling is uppercased; for example, "b..." gives
					// "B". Anything outside A to Z falls into the "#" section.
					String sortString = characterParser.getSelling(userInfo.getNickname()).substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						sortModel.setSortLetters(sortString.toUpperCase());
					} else {
						sortModel.setSortLetters("#");
					}
				}
				userFile.add(sortModel);
			}
		}
		// Passes userFile itself, not a copy.
		onSuccessDate(userFile);
	}
	protected void onSuccessDate(List<SortModel> items) {
		Collections.sort(items, pinyin);
		mAllItems = items;
		// mAllItems must be set before the request, because the reply handlers read it.
		getData(groupID+"");
	}

	/*** 获取用户学生数据
	 * @param IMGid **/
	private void getData(String IMGid) {
		// Flag "1" asks for students by IM group id. Any other value, including null, asks for
		// parents by teacher class with no parameters.
		if("1".equals(out_dissmss_group)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("IMGid", IMGid+"");
			pushEvent(1, true, HttpURL.HTTP_GetStudentByIMGid, map);
		}else{
			Map<String, String> event = new HashMap<String, String>();
			pushEvent(2, true, HttpURL.HTTP_GetParentByTeacherClass, event);
		}
	}
	@Override
	public void onEventRunEnd(int eventId, String eName) {
		super.onEventRunEnd(eventId, eName);
		if(1 == eventId){
			closeProgress();
			// The response maps user names to student lists. A member missing from the map gets
			// null students, so the row shows no names and a tap opens the user screen.
			StudentToParentInfo parentInfo = gson.fromJson(eName, StudentToParentInfo.class);
			Map<String, List<StudentToParentBean>> response = parentInfo.response;
			List<SortModel> allItem = mAllItems;
			for(int i=0; i<allItem.size();i++){
				SortModel item = allItem.get(i);
				String identifier =  item.geTIMUserProfile().getUserName()+"";
				List<StudentToParentBean> studentToParentBeans = response.get(identifier);
				allItem.get(i).students = studentToParentBeans;
			}
			adapter.replaceAll(allItem);
		}
		if(2 == eventId){
			StudentEvaluteResponse data_Stu = gson.fromJson(eName, StudentEvaluteResponse.class);
			// FilterStudentUtils builds the displayed list from the parent response and mAllItems;
			// its result replaces the adapter contents.
			FilterStudentUtils studentUtils = new FilterStudentUtils(data_Stu, mAllItems);
			List<SortModel> sortModels = studentUtils.filterStudent();
			adapter.replaceAll(sortModels);
			
		}
	}
	@Override
	public void onExceptionEolor(int eventId, String e) {
		super.onExceptionEolor(eventId, e);
		closeProgress();
		// On failure the sorted member list is still shown, without student data.
		adapter.replaceAll(mAllItems);
	}

	class MemberListAdapter extends SetBaseAdapter<SortModel> {
		/**
		 * Supplies a per-user color for the generated placeholder avatar.
		 */
		private SQLManagement db = new SQLManagement(MemberListActivity.this);

		public MemberListAdapter() {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder = null;
			// Rows are recycled: a new row gets a ViewHoder stored in its tag, and a reused row
			// reads it back.
			if (convertView == null) {
				convertView = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.item, null);
				hoder = new ViewHoder(convertView);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			SortModel model = (SortModel) getItem(position);
			hoder.setVule(model,position);
			return convertView;
		}

		class ViewHoder {
			/*** 每个条目的布局 **/
			private RelativeLayout tvTitle;
			/*** 用来显示字母掉没掉在上方的 **/
			private TextView tvLetter;

			private TextView name;

			private CircleImageView avatar_civ; 
			private UserInfo boundUser;
			//第一个学生
			private final TextView student_name_0;
			//第二个学生
			private final TextView student_name_1;
			//第三个学生
			private final TextView student_name_2;
			//第四个学生
			private final TextView student_name_3;
			//第五个学生
			private final TextView student_name_4;

			public ViewHoder(View view) {
				// 实例化item上的view
				tvTitle = (RelativeLayout) view.findViewById(R.id.title);
				tvLetter = (TextView) view.findViewById(R.id.catalog);
				name = (TextView) view.findViewById(R.id.member_item_name);
				avatar_civ =(CircleImageView) view.findViewById(R.id.avatar_civ);
				student_name_0 = (TextView) view.findViewById(R.id.student_name_0);
				student_name_1 =(TextView) view.findViewById(R.id.student_name_1);
				student_name_2 = (TextView) view.findViewById(R.id.student_name_2);
				student_name_3 = (TextView) view.findViewById(R.id.student_name_3);
				student_name_4 = (TextView) view.findViewById(R.id.student_name_4);
			}

			public void setVule(SortModel model,int position) {
				int section = getSectionForPosition(position);

				// Only the first row of each letter shows the letter header; later rows with the
				// same letter hide it.
				if (position == getPositionForSection(section)) {
					tvLetter.setVisibility(View.VISIBLE);
					tvLetter.setText(model.getSortLetters());
				} else {
					tvLetter.setVisibility(View.GONE);
				}
				UserInfo userInfo = model.geTIMUserProfile();
				boundUser = userInfo;
				// The avatar callback may arrive after this recycled row has been rebound to
				// another user. Comparing the holder's current user with the captured one by
				// reference drops such stale bitmaps.
				final UserInfo bound = userInfo;
				name.setText(userInfo.getNickname());
				int colors = db.setColors(userInfo.getUserID()+"");
				// The generated placeholder is shown at once and passed again as the fallback when
				// the network avatar arrives.
				final Bitmap map = TeacherApplication.getBitmap(MemberListActivity.this, userInfo.getNickname(), colors);
				AsyncLoadImage.loadNetImage(avatar_civ, (Bitmap) null, map);
				userInfo.getAvatarBitmap( new GetAvatarBitmapCallback() {
					@Override
					public void gotResult(int status, String
							descript, Bitmap bitmap) {
						if (boundUser != bound) {
							return;
						}
						AsyncLoadImage.loadNetImage(avatar_civ, bitmap, map);
					}
				});
				List<StudentToParentBean> students = model.students;
				List<TextView> views = new ArrayList<TextView>();
				// All five slots are hidden first, because a recycled row would otherwise keep
				// names from its previous user.
				student_name_0.setVisibility(View.GONE);
				student_name_1.setVisibility(View.GONE);
				student_name_2.setVisibility(View.GONE);
				student_name_3.setVisibility(View.GONE);
				student_name_4.setVisibility(View.GONE);
				views.add(student_name_0);
				views.add(student_name_1);
				views.add(student_name_2);
				views.add(student_name_3);
				views.add(student_name_4);
				if(students != null && students.size()>0){
					// Shows at most five students. An empty name leaves its slot hidden, so the
					// visible names can have gaps.
					for(int i=0; i<students.size() && i<views.size(); i++){
						StudentToParentBean studentToParentBean = students.get(i);
						String name = studentToParentBean.NAME;
						TextView textView = views.get(i);
						if(!TextUtils.isEmpty(name)){
							textView.setVisibility(View.VISIBLE);
							textView.setText(name);
						}
					}
				}
			}

		}

		/**
		 * Linear scan for the first row whose uppercased first sort letter equals the given char
		 * code; rows without letters are skipped, and -1 means no match.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				SortModel model = (SortModel) getAllItem().get(i);
				String sortStr = model.getSortLetters();
				if(sortStr == null){
					continue;
				}
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		public int getSectionForPosition(int position) {
			SortModel model = (SortModel) getAllItem().get(position);
			// A row without sort letters uses its own position as its section instead of a letter
			// code.
			return model.getSortLetters() != null ? (int) model.getSortLetters().charAt(0) : position;
		}

	}

	class MemtnerOnLongClickListener implements android.widget.AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Removal is offered only when the screen was opened with flag "2".
			if (out_dissmss_group.equals("2")) {
				Object itme = arg0.getItemAtPosition(arg2);
				if(itme != null){
					final SortModel model = (SortModel) itme;
					AlertDialog.Builder dialog = new AlertDialog.Builder(MemberListActivity.this)
					.setTitle("系统提示").setMessage("\n确定移除该成员\n");
					dialog.setPositiveButton(" 确定 ", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							UserInfo userInfo = model.geTIMUserProfile();
							showProgress();
							// Asks the IM layer to remove the member by app key and user name. On
							// success the row is dropped from the adapter; on failure the progress
							// is closed and the message is only logged.
							mManager.removeGroupMember(groupID, userInfo.getAppKey(), userInfo.getUserName(), new GroupListener() {
								
								@Override
								public void onSuccess(long arg0) {
									closeProgress();
									adapter.removeItem(model);
								}
								
								@Override
								public void onFail(String arg0) {
									closeProgress();
									Log.e("text123", "s = "+arg0);
								}
							});
						}
					}).setNegativeButton(" 取消 ", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
				}
			}
			// Returning true consumes the long press, so no item click follows it, even when
			// removal is not allowed.
			return true;
		}

	}
}

/*
 * Hosts the OA notice list fragment under a title bar whose drop-down picks the list type.
 * onCreate stores the manager permission and teacher roles in public fields, builds the three
 * titles and the popup, resets the title bar, and then adds OAMessageHomeFragment. Picking a popup
 * row sets mTitle, resets the title bar and hands the title to the fragment's userMessageStates to
 * reload the list. mTitle is the only record of which type is current.
 */
package com.obderel.flteacher.study.messageOA;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.study.messageOA.fragment.OAMessageHomeFragment;
import com.obderel.flteacher.study.messageOA.view.OAPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * OA公告首页. 标题下拉在"全部公告""我必读的""我发布的"之间切换, 列表由 OAMessageHomeFragment 加载
 */
public class OAMessageHomeActivity extends BaseFranmetActivity {
	/** 发布成功后置为 true, 列表在 onStart 时重新加载 */
	public static boolean isGetData = false;
	public boolean isManager = false;
	public Button btn_function;
	public TextView title_text_tv;
	/**
	 * Teacher class roles, read once in onCreate.
	 */
	public List<TeacherClassRoleInfo> roleInfos;
	private OAMessageHomeFragment mFragment;
	private OAPopWindow mWindow;
	/**
	 * Titles in menu order. The position of a tapped popup row indexes this list, and the popup is
	 * built from this same list, so the two always line up.
	 */
	private List<String> mListTitle = new ArrayList<String>();
	//当前选中的标题
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageoa_oa_home_activity);
		findViewById(R.id.text_back).setOnClickListener(mClickListener);
		title_text_tv = (TextView) findViewById(R.id.title_text_tv);
		title_text_tv.setOnClickListener(mClickListener);
		View btn_popwindow = findViewById(R.id.btn_popwindow);
		btn_popwindow.setVisibility(View.VISIBLE);
		btn_popwindow.setOnClickListener(mClickListener);
		btn_function = (Button) findViewById(R.id.btn_function);

		// Runs before the permission lookup on the next line.
		authorityManagement();
		// Read by the fragment when it is attached: managers get the publish button.
		isManager = getauthorityManagement(AuthorityManagementType.OA_MESSAGE);
		roleInfos = getTeacherClassRoles();

		mListTitle.add("全部公告");
		mListTitle.add("我必读的");
		mListTitle.add("我发布的");
		// The list opens on "全部公告".
		mTitle = mListTitle.get(0);
		// The popup receives the title list itself, so its rows are in the same order as
		// mListTitle.
		mWindow = new OAPopWindow(this, mListTitle);
		mWindow.getListView().setOnItemClickListener(mItemClickListener);
		showTitleInfo();

		mFragment = new OAMessageHomeFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.messageoa_oa_home_fl, mFragment).commit();
	}

	/**
	 * 标题栏回到当前列表的状态: 标题为当前类型, 关闭下拉
	 */
	public void showTitleInfo() {
		// Picking a row leads here, so the drop-down closes itself after each pick.
		if (mWindow.mPopWindow.isShowing()) {
			mWindow.mPopWindow.dismiss();
		}
		title_text_tv.setText(mTitle);
		// btn_function is hidden every time the title bar resets.
		btn_function.setVisibility(View.GONE);
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_back:
				finish();
				break;
			case R.id.title_text_tv:
			case R.id.btn_popwindow:
				// The drop-down is anchored to the title bar layout, whichever of the two views
				// was tapped.
				mWindow.showTop(findViewById(R.id.rl_default_title_layout));
				break;
			}
		}
	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mTitle = mListTitle.get(position);
			// The title is set before the reload, because the list reads it to decide whether
			// delete shows on its rows.
			showTitleInfo();
			// The fragment gets the title text itself, not an index, and decides from that text
			// what to load.
			mFragment.userMessageStates.getTitleType(mTitle);
		}
	};
}
